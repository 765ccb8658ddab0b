// Stand-in for Tensura's TensuraSkill: a ManasSkill with a name colour, mode names, magicule and
// aura costs per mode, and whether it fits an ability slot.
package io.github.manasmods.tensura.ability;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.storage.TensuraStorages;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class TensuraSkill extends ManasSkill {
    // RGB name colour, or -1 for none.
    public int color = -1;
    public final List<String> modeNames = new ArrayList<>();
    public double[] magiculeCost = {0}, auraCost = {0};
    public boolean slottable = true;

    public TensuraSkill(ResourceLocation id) {
        super(id);
    }

    public MutableComponent getColoredName() {
        return color < 0 ? null : getName().withColor(color);
    }

    public Component getModeName(ManasSkillInstance instance, int mode) {
        return mode >= 0 && mode < modeNames.size() ? Component.literal(modeNames.get(mode)) : Component.empty();
    }

    public boolean canBeSlotted(ManasSkillInstance instance, LivingEntity entity, int mode) {
        return slottable;
    }

    public double getMagiculeCost(LivingEntity entity, ManasSkillInstance instance, int mode) {
        return perMode(magiculeCost, mode);
    }

    public double getAuraCost(LivingEntity entity, ManasSkillInstance instance, int mode) {
        return perMode(auraCost, mode);
    }

    private static double perMode(double[] values, int mode) {
        return values.length == 0 ? 0 : values[Math.max(0, Math.min(mode, values.length - 1))];
    }

    /** The mode after (or before) the given one, wrapping round; -1 when there is only one. */
    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int mode, boolean forward) {
        int modes = instance.getModes();
        if (modes <= 1) return -1;
        return Math.floorMod(mode + (forward ? 1 : -1), modes);
    }

    public boolean shouldShowCoolDown(ManasSkillInstance instance, LivingEntity entity, int mode) {
        return instance.onCoolDown(mode) && !instance.canIgnoreCoolDown(entity, mode);
    }

    // An activation costs magicules and aura first; without enough it does nothing.
    @Override
    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        TensuraStorages.PlayerData data = TensuraStorages.data(entity);
        double mp = getMagiculeCost(entity, instance, mode), ap = getAuraCost(entity, instance, mode);
        if (data.magicule < mp || data.aura < ap) return;
        data.magicule -= mp;
        data.aura -= ap;
        super.onPressed(instance, entity, keyNumber, mode);
    }
}
