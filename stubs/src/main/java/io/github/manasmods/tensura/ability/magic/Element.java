// Stand-in for Tensura's magic Element: the elements, named by their translation keys.
package io.github.manasmods.tensura.ability.magic;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public enum Element {
    UNIDENTIFIED, EARTH, FIRE, SPACE, WATER, WIND;

    public MutableComponent getName() {
        return Component.translatable("tensura.element." + name().toLowerCase(Locale.ROOT));
    }
}
