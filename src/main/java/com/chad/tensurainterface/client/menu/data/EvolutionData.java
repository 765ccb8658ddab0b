package com.chad.tensurainterface.client.menu.data;

import dev.architectury.networking.NetworkManager;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.tensura.network.c2s.RequestAwakeningPacket;
import io.github.manasmods.tensura.network.c2s.RequestEvolutionPacket;
import io.github.manasmods.tensura.network.c2s.RequestEvolutionTrackPacket;
import io.github.manasmods.tensura.race.RaceUtils;
import io.github.manasmods.tensura.race.TensuraRace;
import io.github.manasmods.tensura.race.template.EvolutionRequirement;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.player.ITensuraPlayer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ServerboundClientCommandPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/**
 * The player's race and next evolutions as Tensura reports them, and the evolution requests the
 * codex sends (track, evolve, awaken). {@code EvoModel} builds its scoring on top of this.
 */
public final class EvolutionData {
    private EvolutionData() {
    }

    /** One next evolution; progress on the 0–100 scale, ready at 100. */
    public record Evolution(ResourceLocation id, Component name, boolean ready, float progress) {}

    /** One requirement of an evolution: progress 0–1 and its text. */
    public record Requirement(float progress, Component text) {}

    /** The race name (a placeholder without a race), the tracked evolution, awakenings and next evolutions. */
    public record Snapshot(Component raceName, @Nullable ResourceLocation trackedId, boolean canAwakenDemonLord,
                           boolean canAwakenHero, List<Evolution> evolutions) {}

    public static Snapshot of(Player player) {
        Optional<ManasRaceInstance> race = RaceAPI.getRaceFrom(player).getRace();
        Component raceName = race.map(r -> (Component) r.getDisplayName())
                .orElse(Component.translatable("tensura_interface.menu.status.no_race"));
        List<Evolution> out = new ArrayList<>();
        if (race.isPresent()) {
            ManasRaceInstance r = race.get();
            for (ManasRace next : r.getNextEvolutions(player)) {
                ResourceLocation id = next == null ? null : next.getRegistryName();
                // Unnamed or repeated entries cannot be shown or told apart.
                if (id == null || next.getName() == null || out.stream().anyMatch(e -> e.id().equals(id))) continue;
                float progress;
                try {
                    progress = r.getEvolutionProgress(player, next);
                } catch (RuntimeException e) {
                    progress = 0f;
                }
                out.add(new Evolution(id, next.getName(), progress >= 100f, progress));
            }
        }
        return new Snapshot(raceName, tracked(player), canAwaken(player, true), canAwaken(player, false), List.copyOf(out));
    }

    /** The requirements of one next evolution, unfinished first; empty when it is not a next step. */
    public static List<Requirement> requirements(Player player, ResourceLocation raceId) {
        List<Requirement> out = new ArrayList<>();
        Optional<ManasRaceInstance> race = RaceAPI.getRaceFrom(player).getRace();
        if (race.isEmpty()) return out;
        for (ManasRace next : race.get().getNextEvolutions(player)) {
            if (!(next instanceof TensuraRace tr) || !raceId.equals(next.getRegistryName())) continue;
            try {
                for (Map.Entry<EvolutionRequirement, Float> e : tr.getEvolutionRequirements(race.get(), player).entrySet()) {
                    float p = e.getKey().getProgress(race.get(), player);
                    Component text = e.getKey().getRequirementComponent(race.get(), player);
                    out.add(new Requirement(Float.isNaN(p) ? 0f : Math.max(0f, Math.min(1f, p)),
                            text == null ? Component.empty() : text));
                }
            } catch (RuntimeException ignored) {
                // A broken requirement map reads as no requirements.
            }
            break;
        }
        out.sort(Comparator.comparing((Requirement r) -> r.progress() >= 1f));
        return out;
    }

    /** Asks the server for fresh statistics (the item-use counts evolution requirements read). */
    public static void requestStats() {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        if (connection != null) {
            connection.send(new ServerboundClientCommandPacket(ServerboundClientCommandPacket.Action.REQUEST_STATS));
        }
    }

    /** Tracks an evolution; shown at once, confirmed by the server. */
    public static void track(Player player, ResourceLocation raceId) {
        ITensuraPlayer data = player == null ? null : TensuraStorages.getPlayerDataFrom(player);
        if (data != null) {
            data.setTrackedEvolution(raceId);
        }
        send(new RequestEvolutionTrackPacket(raceId));
    }

    public static void evolve(ResourceLocation raceId) {
        send(new RequestEvolutionPacket(raceId));
    }

    /** Awakens as a true hero, or as a true demon lord. */
    public static void awaken(boolean hero) {
        send(new RequestAwakeningPacket(hero));
    }

    @Nullable
    private static ResourceLocation tracked(Player player) {
        ITensuraPlayer data = TensuraStorages.getPlayerDataFrom(player);
        return data == null ? null : data.getTrackedEvolution();
    }

    /** Tensura's awakening check, false when it fails. */
    static boolean canAwaken(Player player, boolean demonLord) {
        try {
            return RaceUtils.canAwaken(player, demonLord);
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static void send(CustomPacketPayload packet) {
        NetworkManager.sendToServer(packet);
    }
}
