// Stand-in for Tensura's ReincarnationMenu: the races offered for a reincarnation, the selection,
// and the skill pool; a submit gives the player the selected race, as the server would.
package io.github.manasmods.tensura.menu;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ReincarnationMenu extends AbstractContainerMenu {
    public static final int SUBMIT_BUTTON_ID = -1, CHANGE_RACE_ONLY_SUBMIT_ID = -2;
    // Filled from the save's "skillPool"; empty means every registered skill.
    public static final List<ManasSkill> SKILL_POOL = new ArrayList<>();
    private final List<ManasRace> racePool = new ArrayList<>(), randomRacePool = new ArrayList<>();
    private final boolean changeRaceOnly;
    public final Changeable<Integer> selectedManasRaceIndex = Changeable.of(0);

    public ReincarnationMenu(int containerId, Inventory inventory, List<ManasRace> racePool,
                             List<ManasRace> randomRacePool, boolean changeRaceOnly) {
        super(containerId);
        this.racePool.addAll(racePool);
        this.randomRacePool.addAll(randomRacePool);
        this.changeRaceOnly = changeRaceOnly;
    }

    public static List<ManasSkill> getSkillPool() {
        if (!SKILL_POOL.isEmpty()) return new ArrayList<>(SKILL_POOL);
        List<ManasSkill> all = new ArrayList<>();
        SkillAPI.getSkillRegistry().forEach(all::add);
        return all;
    }

    public List<ManasRace> getRacePool() {
        return racePool;
    }

    public List<ManasRace> getRandomRacePool() {
        return randomRacePool;
    }

    public boolean isChangeRaceOnly() {
        return changeRaceOnly;
    }

    // 0..size-1 picks a race, size the random pick; the submit ids give the race.
    public boolean clickMenuButton(Player player, int id) {
        if (id >= 0 && id <= racePool.size()) {
            selectedManasRaceIndex.set(id);
            return true;
        }
        if (id != SUBMIT_BUTTON_ID && id != CHANGE_RACE_ONLY_SUBMIT_ID) return false;
        int index = selectedManasRaceIndex.get();
        List<ManasRace> from = index < racePool.size() ? List.of(racePool.get(index)) : randomRacePool;
        if (from.isEmpty()) return false;
        ManasRace race = from.get(ThreadLocalRandom.current().nextInt(from.size()));
        RaceAPI.getRaceFrom(player).setRace(race.createDefaultInstance());
        return true;
    }
}
