// Stand-in for Tensura's HUD SettingsScreen: which HUD element it is editing (-1 for none).
package io.github.manasmods.tensura.client.screen;

public class SettingsScreen {
    // No Tensura settings screen runs under the stand-in host, so nothing is being edited.
    private static int editingElement = -1;

    public static int getEditingElement() {
        return editingElement;
    }
}
