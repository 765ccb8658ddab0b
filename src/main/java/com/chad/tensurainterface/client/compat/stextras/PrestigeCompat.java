/*
 * Turns SlimeThroneExtras' client-side storage into the immutable snapshot the Prestige tab draws,
 * and builds that tab's quest and race tooltips. requestSync only asks the server for new data.
 * snapshot then reads whatever the storage holds at that moment, with its synced flag as stored.
 * build takes the soul level from the thresholds SoulGradeSync caches, groups quests into sections
 * and per-race lists, and turns essence, boss kills, required quests and two flags into
 * requirements. Any runtime or linkage failure while reading gives the UNAVAILABLE snapshot, so
 * the tab does not break.
 */
package com.chad.tensurainterface.client.compat.stextras;

import com.chad.tensurainterface.TensuraInterface;
import com.chad.tensurainterface.client.menu.view.prestige.FitText;
import com.chad.tensurainterface.client.menu.view.prestige.PrestigeFmt;
import com.chad.tensurainterface.client.menu.view.prestige.PrestigeModel;
import com.chad.tensurainterface.client.menu.view.prestige.PrestigeModel.Condition;
import com.chad.tensurainterface.client.menu.view.prestige.PrestigeModel.Quest;
import com.chad.tensurainterface.client.menu.view.prestige.PrestigeModel.Section;
import com.chad.tensurainterface.client.ui.Fmt;
import com.chad.tensurainterface.compat.Mods;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.crypticdev.stextras.network.STExtrasNetwork;
import org.crypticdev.stextras.storage.STExtarsStorage;
import org.crypticdev.stextras.storage.STExtarsStorage.PrestigeQuest;

/**
 * SlimeThroneExtras' prestige data for the Prestige tab: the rate-limited sync request on its own
 * channel, the snapshot built from what the client holds, and the quest and race tooltips.
 * Without the mod, or after a failing read, the snapshot is {@link PrestigeModel.Snapshot#UNAVAILABLE}.
 */
public final class PrestigeCompat {

    /** Half of MIN_VALUE, so the first gap check cannot overflow and always sends. */
    private static long lastSync = Long.MIN_VALUE / 2;

    private PrestigeCompat() {}

    /** Asks the server for fresh prestige data, unless the last request is under {@code minGapMs} old. */
    public static void requestSync(long minGapMs) {
        if (!Mods.slimeThroneExtras()) return;
        long now = Util.getMillis();
        if (now - lastSync < minGapMs) return;
        // The time is stored before the request goes out, so a request that throws still starts a
        // new gap and is not retried before the gap has passed.
        lastSync = now;
        try {
            STExtrasNetwork.requestSync();
        } catch (RuntimeException | LinkageError e) {
            TensuraInterface.LOG.debug("STExtras prestige sync request failed", e);
        }
    }

    public static PrestigeModel.Snapshot snapshot(LocalPlayer player) {
        if (!Mods.slimeThroneExtras() || player == null) return PrestigeModel.Snapshot.UNAVAILABLE;
        try {
            return build(player);
        } catch (RuntimeException | LinkageError e) {
            TensuraInterface.LOG.debug("STExtras prestige data unreadable", e);
            return PrestigeModel.Snapshot.UNAVAILABLE;
        }
    }

    private static PrestigeModel.Snapshot build(LocalPlayer player) {
        // Whether the client has received a sync; a prestige is reported as ready only once this
        // is true.
        boolean synced = STExtarsStorage.Player.hasSynced();
        int grade = STExtarsStorage.Player.getSoulGrade();
        // The soul level needs the thresholds STExtras syncs apart; until then it is unknown.
        List<Integer> t = SoulGradeSync.thresholds();
        boolean levelKnown = t != null && !t.isEmpty();
        int level = 0, next = -1;
        double levelProgress = 0;
        if (levelKnown) {
            // The level is the last index whose threshold the grade reaches, so ascending
            // thresholds give the highest level reached; a grade below the first threshold leaves
            // level 0.
            for (int i = 0; i < t.size(); i++) if (grade >= t.get(i)) level = i;
            // At the last level next is -1 and progress is full. The clamp keeps a grade below its
            // level's threshold at 0.
            next = level + 1 < t.size() ? t.get(level + 1) : -1;
            // For example, thresholds 0, 100, 300 and grade 150 give level 1, next 300 and 0.25.
            levelProgress = next < 0 ? 1 : Math.max(0, Math.min(1, (grade - t.get(level)) / (double) (next - t.get(level))));
        }
        List<Integer> slots = STExtarsStorage.Player.getLockSlots();
        // Lock slots are listed by soul level. A level past the list's end takes the last entry,
        // so slots 1, 2 at level 3 give 2. An unknown level or an empty list gives 0.
        int maxLocks = levelKnown && !slots.isEmpty() ? slots.get(Math.min(level, slots.size() - 1)) : 0;

        // Quests by section; race quests by their race, in the order synced.
        Map<Section, List<Quest>> lists = new EnumMap<>(Section.class);
        Map<ResourceLocation, List<Quest>> byRace = new LinkedHashMap<>();
        // Daily, weekly, repeatable and required quests go to their section, and race quests with
        // a race id go to that race; any other quest is left out.
        for (PrestigeQuest q : STExtarsStorage.Player.getQuests()) {
            Quest m = new Quest(q.id(), Component.literal(q.title()), q.progress(), q.goal(), q.completed(), q.cooldownSeconds());
            Section s = switch (q.type()) {
                case "daily" -> Section.DAILY;
                case "weekly" -> Section.WEEKLY;
                case "repeatable" -> Section.REPEATABLE;
                case "required" -> Section.REQUIRED;
                default -> null;
            };
            if (s != null) lists.computeIfAbsent(s, k -> new ArrayList<>()).add(m);
            else if ("race".equals(q.type()) && q.race() != null) byRace.computeIfAbsent(q.race(), k -> new ArrayList<>()).add(m);
        }
        // The player's current race from ManasCore, or null when they have none; it marks the
        // matching list entry as current.
        ResourceLocation raceId = RaceAPI.getRaceFrom(player).getRace().map(ManasRaceInstance::getRaceId).orElse(null);
        List<PrestigeModel.Race> races = new ArrayList<>();
        for (Map.Entry<ResourceLocation, List<Quest>> e : byRace.entrySet()) {
            races.add(new PrestigeModel.Race(e.getKey(), raceName(e.getKey()),
                    PrestigeModel.done(e.getValue()) == e.getValue().size(), e.getKey().equals(raceId)));
        }
        PrestigeModel.RaceBlock race = PrestigeModel.RaceBlock.NONE;
        if (raceId != null) {
            List<Quest> mine = byRace.getOrDefault(raceId, List.of());
            int done = PrestigeModel.done(mine);
            // A race counts as started when any quest has progress, even if none is finished yet.
            boolean started = done > 0 || mine.stream().anyMatch(q -> q.progress() > 0);
            // Completion needs at least one quest, so a race without quests is never shown as
            // completed.
            race = new PrestigeModel.RaceBlock(raceId, raceName(raceId), !mine.isEmpty(), started,
                    !mine.isEmpty() && done == mine.size(), done, List.copyOf(mine), STExtarsStorage.Player.getRaceReward(raceId));
        }

        // The requirements: counted goals first, then the two flags STExtras checks.
        int essence = STExtarsStorage.Player.getEssence(), essenceCost = STExtarsStorage.Player.getEssenceCost();
        int kills = STExtarsStorage.Player.getBossKills(), bosses = STExtarsStorage.Player.getBossesNeeded();
        List<Quest> required = lists.getOrDefault(Section.REQUIRED, List.of());
        List<PrestigeModel.Requirement> reqs = new ArrayList<>();
        // A counted goal is added only when its need is above zero, so counted never divides by
        // zero. The two flags are always added, so the list is never empty when the percent is
        // taken below.
        if (essenceCost > 0) reqs.add(counted(Condition.ESSENCE, essence, essenceCost));
        if (bosses > 0) reqs.add(counted(Condition.BOSSES, kills, bosses));
        if (!required.isEmpty()) reqs.add(counted(Condition.REQUIRED_QUESTS, PrestigeModel.done(required), required.size()));
        reqs.add(flag(Condition.AWAKENED, STExtarsStorage.Player.isAwakened()));
        reqs.add(flag(Condition.MAX_EVOLUTION, STExtarsStorage.Player.isMaxEvolution()));
        double sum = 0;
        boolean allMet = true;
        for (PrestigeModel.Requirement r : reqs) {
            sum += r.progress();
            allMet &= r.met();
        }

        List<Component> categories = new ArrayList<>();
        for (String c : STExtarsStorage.Player.getBoostCategories()) categories.add(Component.literal(c));
        List<ResourceLocation> locked = List.copyOf(STExtarsStorage.Player.getLockedSkills());
        // Locked skills hold places at a rebirth, so fewer new unique skills come while any is locked.
        PrestigeModel.Locks locks = new PrestigeModel.Locks(locked, List.copyOf(STExtarsStorage.Player.getAdminLockedSkills()),
                Set.copyOf(STExtarsStorage.Player.getLockableSkills()), Set.copyOf(STExtarsStorage.Player.getFreshLockSkills()),
                List.copyOf(slots), STExtarsStorage.Player.getUnlockSoulGradeCost(),
                STExtarsStorage.Player.getUnlockMagiculeCost(), STExtarsStorage.Player.getUnlockEpRequired(), !locked.isEmpty());

        // Each section's list is copied into an EnumMap, which keeps the sections in declaration
        // order.
        Map<Section, List<Quest>> frozen = new EnumMap<>(Section.class);
        lists.forEach((k, v) -> frozen.put(k, List.copyOf(v)));
        // Ready needs both a sync and every requirement met. The percent is the floored mean
        // progress: for example, essence 50/100, awakened and not max evolution give (0.5 + 1 + 0)
        // / 3, which is 50.
        return new PrestigeModel.Snapshot(true, synced, synced && allMet, levelKnown,
                STExtarsStorage.Player.getPrestige(), (int) Math.floor(sum / reqs.size() * 100), grade, level, next,
                levelProgress, maxLocks, STExtarsStorage.Player.getDailyReset(), STExtarsStorage.Player.getWeeklyReset(),
                essence, essenceCost, kills, bosses, null, STExtarsStorage.Player.getRebirthBoost(),
                STExtarsStorage.Player.getRebirthBoostPer(), List.copyOf(categories), frozen, race, List.copyOf(races),
                List.copyOf(reqs), locks);
    }

    private static PrestigeModel.Requirement counted(Condition c, int have, int need) {
        boolean met = have >= need;
        // Both numbers pass through Fmt.shortNum and PrestigeFmt.trim before they are joined as
        // have / need.
        Component value = Component.literal(PrestigeFmt.trim(Fmt.shortNum(have)) + " / " + PrestigeFmt.trim(Fmt.shortNum(need)));
        // An unmet goal's progress is have/need, at least 0 and below 1 because have is under
        // need; a met goal is exactly 1, even when have exceeds need.
        return new PrestigeModel.Requirement(c, value, met, met ? 1f : Math.max(0f, (float) have / need), tip(c));
    }

    private static PrestigeModel.Requirement flag(Condition c, boolean met) {
        return new PrestigeModel.Requirement(c, Component.translatable("tensura_interface.prestige.req." + (met ? "yes" : "no")),
                met, met ? 1f : 0f, tip(c));
    }

    private static List<Component> tip(Condition c) {
        // Locale.ROOT makes the lowercasing independent of the user's locale, so MAX_EVOLUTION
        // always gives the suffix max_evolution; the description key adds .desc.
        String key = "tensura_interface.prestige.req." + c.name().toLowerCase(java.util.Locale.ROOT);
        return List.of(Component.translatable(key), Component.translatable(key + ".desc").withStyle(ChatFormatting.GRAY));
    }

    private static Component raceName(ResourceLocation id) {
        ManasRace race = RaceAPI.getRaceRegistry().get(id);
        // A race missing from the registry, or one without a name, shows its id's path instead.
        return race != null && race.getName() != null ? race.getName() : Component.literal(id.getPath());
    }

    /** A race of the race list: its name and where the player stands with its quests. */
    public static List<Component> raceTooltip(PrestigeModel.Race race, boolean currentAndStarted) {
        // Done wins over started, and started wins over current; a race that is neither finished
        // nor the player's own is other.
        String state = race.completed() ? "done" : currentAndStarted ? "started" : race.current() ? "current" : "other";
        return List.of(race.name(), Component.translatable("tensura_interface.prestige.race." + state)
                .withStyle(ChatFormatting.GRAY));
    }

    /** A quest card's tooltip: title, description, state; shift adds the quest id. */
    public static List<Component> questTooltip(Quest q, int prestige, boolean shift, int wrapWidth) {
        List<Component> out = new ArrayList<>();
        out.add(q.title());
        // The model quest carries no description or type, so the stored quest with the same id
        // supplies them. Without one, the tooltip holds only the title, the state and, with shift,
        // the id.
        PrestigeQuest source = source(q.id());
        if (source != null && !source.description().isEmpty()) {
            out.addAll(FitText.wrap(Component.literal(source.description()).withStyle(ChatFormatting.GRAY), wrapWidth));
        }
        if (q.completed()) {
            // A finished quest still on cooldown shows the countdown in gold; otherwise it shows
            // done in green.
            out.add(q.cooldown() > 0
                    ? Component.translatable("tensura_interface.prestige.quest.cooldown", PrestigeFmt.countdown(q.cooldown()))
                            .withColor(0xF0CC6E)
                    : Component.translatable("tensura_interface.prestige.quest.done").withColor(0x6EF0A0));
        } else {
            out.add(Component.translatable("tensura_interface.prestige.quest.progress", q.progress(), q.goal())
                    .withStyle(ChatFormatting.GRAY));
        }
        if (source != null && "required".equals(source.type())) {
            // Required quests name the prestige they unlock, one above the current prestige.
            out.add(Component.translatable("tensura_interface.prestige.quest.required", prestige + 1)
                    .withStyle(ChatFormatting.GRAY));
        }
        if (shift) out.add(Component.literal(q.id().toString()).withStyle(ChatFormatting.DARK_GRAY));
        return out;
    }

    @Nullable
    private static PrestigeQuest source(ResourceLocation id) {
        if (!Mods.slimeThroneExtras()) return null;
        // A linear search over the synced quests; it gives null when no id matches.
        for (PrestigeQuest q : STExtarsStorage.Player.getQuests()) if (Objects.equals(q.id(), id)) return q;
        return null;
    }
}
