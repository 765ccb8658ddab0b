// Stand-in for ManasCore's KeybindingCategory: only the members Tempest Interface calls.
package io.github.manasmods.manascore.keybind.api;

public class KeybindingCategory {
    private final String id;

    private KeybindingCategory(String id) {
        this.id = id;
    }

    public static KeybindingCategory of(String id) {
        return new KeybindingCategory(id);
    }

    public String getCategoryString() {
        return "key.category." + id;
    }
}
