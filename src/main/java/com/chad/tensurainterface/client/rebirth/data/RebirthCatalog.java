package com.chad.tensurainterface.client.rebirth.data;

import com.chad.tensurainterface.client.rebirth.tree.EvolutionTree;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.tensura.menu.ReincarnationMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.player.LocalPlayer;

/**
 * The races one rebirth screen offers, built once per screen from the menu's
 * pools. Button i picks pool race i; button {@code pool.size()} is the random
 * pick among the random pool. A browse catalog (the Race Compendium) lists the
 * pool, or every registered race when the pool is empty, and submits nothing.
 */
public final class RebirthCatalog {
    /** Why the screen opened; each has its own pill colour. MAGIC is a change of race only. */
    public enum Mode { FIRST, RESET, MAGIC, BROWSE }

    private final List<RaceFacts> races;
    private final List<RaceFacts> randomPool;
    private final Map<String, RaceFacts> byId = new LinkedHashMap<>();
    private final Map<String, List<RaceFacts>> next = new HashMap<>();
    private final LocalPlayer player;
    private final Mode mode;
    private final boolean changeRaceOnly;
    @Nullable private final String initialId;
    private final int poolSize;

    private RebirthCatalog(LocalPlayer player, List<ManasRace> pool, List<ManasRace> random, Mode mode,
                           boolean changeRaceOnly, int selected) {
        this.player = player;
        this.mode = mode;
        this.changeRaceOnly = changeRaceOnly;
        this.poolSize = pool.size();
        List<RaceFacts> list = new ArrayList<>();
        for (int i = 0; i < pool.size(); i++) {
            ManasRace r = pool.get(i);
            if (r == null || r.getRegistryName() == null) continue;
            RaceFacts f = RaceFacts.of(r, mode == Mode.BROWSE ? -1 : i);
            // A race listed twice keeps its first button.
            if (byId.putIfAbsent(f.id(), f) == null) list.add(f);
        }
        races = List.copyOf(list);
        List<RaceFacts> rnd = new ArrayList<>();
        for (ManasRace r : random) {
            if (r != null && r.getRegistryName() != null) rnd.add(facts(r));
        }
        randomPool = List.copyOf(rnd);
        // The server's current pick opens selected; an index past the pool is the random pick.
        initialId = selected >= 0 && selected < pool.size() && pool.get(selected) != null
                ? pool.get(selected).getRegistryName().toString()
                : hasRandom() || races.isEmpty() ? null : races.get(0).id();
    }

    public static RebirthCatalog build(ReincarnationMenu menu, LocalPlayer player, boolean browse) {
        List<ManasRace> pool = menu.getRacePool();
        if (browse) {
            if (pool.isEmpty()) {
                pool = new ArrayList<>();
                for (ManasRace r : RaceAPI.getRaceRegistry()) pool.add(r);
            }
            return new RebirthCatalog(player, pool, List.of(), Mode.BROWSE, false, -1);
        }
        boolean changeOnly = menu.isChangeRaceOnly();
        Mode mode = changeOnly ? Mode.MAGIC
                : RaceAPI.getRaceFrom(player).getRace().isPresent() ? Mode.RESET : Mode.FIRST;
        return new RebirthCatalog(player, pool, menu.getRandomRacePool(), mode, changeOnly,
                menu.selectedManasRaceIndex.get());
    }

    /** The offered races, in button order. */
    public List<RaceFacts> races() {
        return races;
    }

    /** The races the random pick chooses among; empty when there is no random pick. */
    public List<RaceFacts> randomPool() {
        return randomPool;
    }

    public boolean hasRandom() {
        return mode != Mode.BROWSE && !randomPool.isEmpty();
    }

    /** The button of the random pick. */
    public int randomButton() {
        return poolSize;
    }

    public Mode mode() {
        return mode;
    }

    public boolean browse() {
        return mode == Mode.BROWSE;
    }

    public boolean changeRaceOnly() {
        return changeRaceOnly;
    }

    /** The race selected when the screen opens; null is the random pick. */
    @Nullable
    public String initialId() {
        return initialId;
    }

    /** An offered race, or any race met on an evolution road; null when unknown. */
    @Nullable
    public RaceFacts get(@Nullable String id) {
        return id == null ? null : byId.get(id);
    }

    /** The races the given one evolves into, cached for the screen. */
    public List<RaceFacts> next(RaceFacts from) {
        return next.computeIfAbsent(from.id(), k -> {
            List<RaceFacts> out = new ArrayList<>();
            for (ManasRace r : EvolutionTree.next(from.race(), player)) out.add(facts(r));
            return List.copyOf(out);
        });
    }

    /** The offered races whose name or id holds the query, case-blind; all of them for an empty query. */
    public List<RaceFacts> search(String query, boolean byName) {
        String q = query.trim().toLowerCase(Locale.ROOT);
        List<RaceFacts> out = new ArrayList<>();
        for (RaceFacts f : races) {
            if (q.isEmpty() || f.name().getString().toLowerCase(Locale.ROOT).contains(q) || f.id().contains(q)) out.add(f);
        }
        if (byName) out.sort((a, b) -> a.name().getString().compareToIgnoreCase(b.name().getString()));
        return out;
    }

    private RaceFacts facts(ManasRace r) {
        return byId.computeIfAbsent(r.getRegistryName().toString(), k -> RaceFacts.of(r, -1));
    }
}
