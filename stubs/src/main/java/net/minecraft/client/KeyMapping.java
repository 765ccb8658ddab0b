// Stand-in for Minecraft's KeyMapping: a bound key with held state and a count of clicks not yet consumed.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.settings.KeyModifier;

public class KeyMapping implements Comparable<KeyMapping> {
    private static final List<KeyMapping> ALL = new ArrayList<>();
    private final String name, category;
    private final InputConstants.Key defaultKey;
    private InputConstants.Key key;
    private KeyModifier keyModifier = KeyModifier.NONE;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.category = category;
        this.defaultKey = this.key = type.getOrCreate(keyCode);
        ALL.add(this);
    }

    // A press of the key counts one click on every mapping bound to it; release clears the held state.
    public static void click(InputConstants.Key key) {
        for (KeyMapping m : ALL) if (m.key == key) m.clickCount++;
    }

    public static void set(InputConstants.Key key, boolean down) {
        for (KeyMapping m : ALL) if (m.key == key) m.setDown(down);
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean isDown() { return isDown; }

    public void setDown(boolean down) { isDown = down; }

    public String getName() { return name; }

    public String getCategory() { return category; }

    public InputConstants.Key getDefaultKey() { return defaultKey; }

    public InputConstants.Key getKey() { return key; }

    public void setKey(InputConstants.Key key) { this.key = key; }

    public KeyModifier getKeyModifier() { return keyModifier; }

    public void setKeyModifierAndCode(KeyModifier modifier, InputConstants.Key key) {
        this.keyModifier = modifier;
        this.key = key;
    }

    public boolean isUnbound() { return key == InputConstants.UNKNOWN; }

    /**
     * The scancode is ignored here: Minecraft's version matches a SCANCODE-bound key by scancode
     * when keysym is -1, where this stub returns false.
     */
    public boolean matches(int keysym, int scancode) {
        return keysym != -1 && key.getType() == InputConstants.Type.KEYSYM && key.getValue() == keysym;
    }

    public boolean matchesMouse(int button) {
        return key.getType() == InputConstants.Type.MOUSE && key.getValue() == button;
    }

    public Component getTranslatedKeyMessage() { return key.getDisplayName(); }

    @Override
    public int compareTo(KeyMapping other) {
        // Plain string order here; Minecraft orders categories by their registered rank and names
        // by their translated text.
        int c = category.compareTo(other.category);
        return c != 0 ? c : name.compareTo(other.name);
    }
}
