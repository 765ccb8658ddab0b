// Stand-in for Mortal Cultivation's SpiritRootType: a kind of spirit root, shown by its name.
package com.mortal_cultivation.spiritroot;

import net.minecraft.network.chat.Component;

public final class SpiritRootType {
    private final String name;

    public SpiritRootType(String name) {
        this.name = name;
    }

    public Component getDisplayName() {
        return Component.literal(name);
    }
}
