// Stand-in for Tensura's Alignment: a character's moral leaning, with its name and colour.
package io.github.manasmods.tensura.storage;

import java.util.Locale;

import net.minecraft.network.chat.Component;

public enum Alignment {
    GOOD(0x55FF55), NEUTRAL(0xAAAAAA), EVIL(0xFF5555);

    private final int color;

    Alignment(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public Component getName() {
        return Component.translatable("tensura.alignment." + name().toLowerCase(Locale.ROOT));
    }
}
