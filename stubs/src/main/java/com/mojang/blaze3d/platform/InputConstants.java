// Stand-in for Minecraft's InputConstants: GLFW key codes, named keys, and the keys the start holds down.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.chat.Component;

public class InputConstants {
    public static final int KEY_SPACE = 32, KEY_SLASH = 47, KEY_0 = 48, KEY_1 = 49, KEY_5 = 53,
            KEY_A = 65, KEY_C = 67, KEY_E = 69, KEY_T = 84, KEY_V = 86, KEY_X = 88,
            KEY_ESCAPE = 256, KEY_RETURN = 257, KEY_TAB = 258, KEY_BACKSPACE = 259, KEY_DELETE = 261, KEY_RIGHT = 262,
            KEY_LEFT = 263, KEY_DOWN = 264, KEY_UP = 265, KEY_HOME = 268, KEY_END = 269, KEY_NUMPADENTER = 335,
            KEY_LSHIFT = 340, KEY_LCONTROL = 341, KEY_LALT = 342, KEY_RSHIFT = 344, KEY_RCONTROL = 345, KEY_RALT = 346;
    public static final int MOUSE_BUTTON_LEFT = 0, MOUSE_BUTTON_RIGHT = 1, MOUSE_BUTTON_MIDDLE = 2;
    private static final Map<String, Key> BY_NAME = new HashMap<>();
    private static final Set<Integer> HELD = new HashSet<>();
    private static boolean named;
    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(-1);

    public static Key getKey(String name) {
        if (!named) {
            for (int code = 0; code < 350; code++) if (keyName(code) != null) Type.KEYSYM.getOrCreate(code);
            for (int button = 0; button < 8; button++) Type.MOUSE.getOrCreate(button);
            named = true;
        }
        // A name with no key gives UNKNOWN in this stub, unlike Minecraft, whose getKey throws
        // IllegalArgumentException for a name it cannot parse.
        return BY_NAME.getOrDefault(name, UNKNOWN);
    }

    // Keyboard keys held down by the start (key codes; mouse buttons are not tracked here).
    public static boolean isKeyDown(long window, int key) {
        // The window handle is ignored. Minecraft asks GLFW for the live key state of that window,
        // while here only codes passed to setKeyDown count as held.
        return HELD.contains(key);
    }

    public static void setKeyDown(int key, boolean down) {
        if (down) HELD.add(key); else HELD.remove(key);
    }

    static String keyName(int code) {
        if (code >= 65 && code <= 90) return String.valueOf((char) (code + 32));
        if (code >= 48 && code <= 57) return String.valueOf((char) code);
        if (code >= 290 && code <= 314) return "f" + (code - 289);
        if (code >= 320 && code <= 329) return "keypad." + (code - 320);
        return switch (code) {
            case 32 -> "space"; case 39 -> "apostrophe"; case 44 -> "comma"; case 45 -> "minus"; case 46 -> "period";
            case 47 -> "slash"; case 59 -> "semicolon"; case 61 -> "equal"; case 91 -> "left.bracket";
            case 92 -> "backslash"; case 93 -> "right.bracket"; case 96 -> "grave.accent"; case 256 -> "escape";
            case 257 -> "enter"; case 258 -> "tab"; case 259 -> "backspace"; case 260 -> "insert"; case 261 -> "delete";
            case 262 -> "right"; case 263 -> "left"; case 264 -> "down"; case 265 -> "up"; case 266 -> "page.up";
            case 267 -> "page.down"; case 268 -> "home"; case 269 -> "end"; case 280 -> "caps.lock";
            case 335 -> "keypad.enter"; case 340 -> "left.shift"; case 341 -> "left.control"; case 342 -> "left.alt";
            case 343 -> "left.win"; case 344 -> "right.shift"; case 345 -> "right.control"; case 346 -> "right.alt";
            case 347 -> "right.win"; default -> null;
        };
    }

    public enum Type {
        KEYSYM, MOUSE;

        private final Map<Integer, Key> keys = new HashMap<>();

        public Key getOrCreate(int value) {
            Key key = keys.get(value);
            if (key != null) return key;
            String name;
            if (this == MOUSE) {
                name = "key.mouse." + (value == 0 ? "left" : value == 1 ? "right" : value == 2 ? "middle" : String.valueOf(value + 1));
            } else {
                String n = keyName(value);
                name = "key.keyboard." + (n == null ? "unknown" : n);
            }
            key = new Key(name, this, value);
            keys.put(value, key);
            if (value >= 0) BY_NAME.putIfAbsent(name, key);
            return key;
        }
    }

    public static final class Key {
        private final String name;
        private final Type type;
        private final int value;

        Key(String name, Type type, int value) {
            this.name = name;
            this.type = type;
            this.value = value;
        }

        public String getName() { return name; }

        public Type getType() { return type; }

        public int getValue() { return value; }

        // A single letter or digit shows as itself, other keys as their translation key's text.
        public Component getDisplayName() {
            // Minecraft asks GLFW for a keyboard key's printable name, so punctuation shows as its
            // character. This stub shows only single letters and digits literally.
            String tail = name.substring(name.lastIndexOf('.') + 1);
            return type == Type.KEYSYM && tail.length() == 1 && !name.contains("keypad")
                    ? Component.literal(tail.toUpperCase()) : Component.translatable(name);
        }

        @Override
        public String toString() { return name; }
    }
}
