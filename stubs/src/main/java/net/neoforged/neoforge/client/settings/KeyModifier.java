// Stand-in for NeoForge's KeyModifier: the modifier key a key mapping needs held.
package net.neoforged.neoforge.client.settings;

public enum KeyModifier {
    CONTROL, SHIFT, ALT, NONE
}
