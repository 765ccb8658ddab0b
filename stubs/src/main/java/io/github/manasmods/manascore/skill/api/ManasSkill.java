// Stand-in for ManasCore's ManasSkill: a registered skill with its name, modes, mastery cap,
// cooldowns and toggle, as loaded from the player save.
package io.github.manasmods.manascore.skill.api;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class ManasSkill {
    private final ResourceLocation id;
    // Texts from the save; null means the translation key.
    public String name, description;
    public int modes = 1, maxMastery = 100;
    public boolean toggleable;
    // Cooldown in seconds started by an activation, per mode (the last entry covers higher modes).
    public int[] cooldowns = {0};

    public ManasSkill(ResourceLocation id) {
        this.id = id;
    }

    public ResourceLocation getRegistryName() {
        return id;
    }

    public MutableComponent getName() {
        return name != null ? Component.literal(name)
                : Component.translatable(id.getNamespace() + ".skill." + id.getPath());
    }

    public MutableComponent getChatDisplayName(boolean withDescription) {
        MutableComponent out = Component.literal("[").append(getName()).append("]");
        return withDescription ? out.append(" ").append(getSkillDescription()) : out;
    }

    public MutableComponent getSkillDescription() {
        return description != null ? Component.literal(description)
                : Component.translatable(id.getNamespace() + ".skill." + id.getPath() + ".description");
    }

    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "textures/skill/" + id.getPath() + ".png");
    }

    public int cooldownFor(int mode) {
        return cooldowns.length == 0 ? 0 : cooldowns[Math.max(0, Math.min(mode, cooldowns.length - 1))];
    }

    // Server side of an activation: a skill off cooldown starts its cooldown for the mode.
    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        instance.setCoolDown(mode, cooldownFor(mode));
    }

    public void onRelease(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
    }
}
