package com.chad.tensurainterface.client.menu;

import com.chad.tensurainterface.client.ui.Gem;
import com.chad.tensurainterface.client.ui.Sprite;
import com.chad.tensurainterface.client.ui.Sprites;
import com.chad.tensurainterface.compat.Mods;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;

/**
 * The codex tabs, in strip order. Quests and Prestige share the last strip slot: with
 * SlimeThroneExtras the Prestige tab takes it and carries its own quest-book button.
 */
public enum MenuTab {
    INVENTORY("character", 0, Gem.TOPAZ, Sprites.Icon.BACKPACK),
    STATUS("status", 1, Gem.AMETHYST, Sprites.Icon.CROWN),
    SKILLS("abilities", 2, Gem.SAPPHIRE, Sprites.Icon.STAR),
    EVOLUTION("evolution", 3, Gem.AQUAMARINE, Sprites.Icon.TREE),
    QUESTS("quests", 4, Gem.RUBY, Sprites.Icon.BOOK),
    PRESTIGE("prestige", 4, Gem.RUBY, Sprites.Icon.HOURGLASS);

    /** The gem seated on the tab. */
    public final Gem gem;
    /** The rail icon. */
    public final Sprite icon;
    private final String id;
    private final int slot;

    MenuTab(String id, int slot, Gem gem, Sprite icon) {
        this.id = id;
        this.slot = slot;
        this.gem = gem;
        this.icon = icon;
    }

    /** Whether the tab exists with the mods present. */
    public boolean available() {
        return switch (this) {
            case QUESTS -> Mods.ftbQuests() && !Mods.slimeThroneExtras();
            case PRESTIGE -> Mods.slimeThroneExtras();
            default -> true;
        };
    }

    /** The strip slot, 0 to 4. */
    public int stripSlot() {
        return slot;
    }

    public Component codexTitle() {
        return Component.translatable("tensura_interface.codex.tab." + id);
    }

    /** The Sage's idle line while the tab is open. */
    public Component idleHint() {
        return Component.translatable("tensura_interface.sage.idle." + id);
    }

    /** The available tab in a strip slot, or null. */
    @Nullable
    public static MenuTab inSlot(int slot) {
        for (MenuTab t : values()) {
            if (t.slot == slot && t.available()) {
                return t;
            }
        }
        return null;
    }
}
