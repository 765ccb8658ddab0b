// Stand-in for ManasCore's SkillAPI: the skill registry, each entity's learned skills (kept by
// entity), and the activation/release packets, applied as the server would.
package io.github.manasmods.manascore.skill.api;

import dev.architectury.networking.NetworkManager;
import dev.architectury.registry.registries.Registrar;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class SkillAPI {
    private static final Registrar<ManasSkill> REGISTRY = Registrar.create();
    private static final Map<LivingEntity, Storage> SKILLS = new WeakHashMap<>();
    private static int ticks;
    private static boolean hooked;

    private SkillAPI() {}

    public static Registrar<ManasSkill> getSkillRegistry() {
        return REGISTRY;
    }

    public static Skills getSkillsFrom(LivingEntity entity) {
        if (!hooked) {
            hooked = true;
            // Cooldowns count down in seconds, one every 20 client ticks.
            NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, e -> {
                if (++ticks % 20 == 0) for (Storage s : SKILLS.values()) s.skills.values().forEach(ManasSkillInstance::tickCoolDowns);
            });
        }
        return SKILLS.computeIfAbsent(entity, e -> new Storage());
    }

    public static void skillActivationPacket(ResourceLocation skill, int keyNumber, int mode) {
        NetworkManager.sendToServer(new SkillPacket(skill, keyNumber, mode, false));
    }

    public static void skillReleasePacket(ResourceLocation skill, int keyNumber, int mode) {
        NetworkManager.sendToServer(new SkillPacket(skill, keyNumber, mode, true));
    }

    private static final class Storage implements Skills {
        final Map<ResourceLocation, ManasSkillInstance> skills = new LinkedHashMap<>();

        public Collection<ManasSkillInstance> getLearnedSkills() {
            return new ArrayList<>(skills.values());
        }

        public Optional<ManasSkillInstance> getSkill(ResourceLocation id) {
            return Optional.ofNullable(id == null ? null : skills.get(id));
        }

        public void learnSkill(ManasSkillInstance instance) {
            skills.put(instance.getSkillId(), instance);
        }
    }

    /** A skill key press or release sent to the server. */
    public record SkillPacket(ResourceLocation skill, int keyNumber, int mode, boolean release)
            implements CustomPacketPayload, NetworkManager.ServerHandled {
        public static final Type<SkillPacket> TYPE =
                new Type<>(ResourceLocation.fromNamespaceAndPath("manascore", "skill_activation"));

        public Type<SkillPacket> type() {
            return TYPE;
        }

        public void handle(Player player) {
            Optional<ManasSkillInstance> instance = getSkillsFrom(player).getSkill(skill);
            if (instance.isEmpty() || !instance.get().canInteractSkill(player)) return;
            ManasSkillInstance i = instance.get();
            if (release) i.getSkill().onRelease(i, player, keyNumber, mode);
            else if (!i.onCoolDown(mode) || i.canIgnoreCoolDown(player, mode)) i.getSkill().onPressed(i, player, keyNumber, mode);
        }
    }
}
