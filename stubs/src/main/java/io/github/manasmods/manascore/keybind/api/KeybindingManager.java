// Stand-in for ManasCore's KeybindingManager: holds registered keybindings and, once a client tick,
// fires their press and release actions from the key state.
package io.github.manasmods.manascore.keybind.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.Util;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public class KeybindingManager {
    public static final List<ManasKeybinding> KEYBINDINGS = new ArrayList<>();
    private static boolean hooked;

    @SafeVarargs
    public static <T extends ManasKeybinding> void register(T... keybindings) {
        for (T k : keybindings) if (k != null && !KEYBINDINGS.contains(k)) KEYBINDINGS.add(k);
        if (!hooked) {
            hooked = true;
            NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, e -> tick());
        }
    }

    static void tick() {
        long now = Util.getMillis();
        for (ManasKeybinding k : KEYBINDINGS) {
            boolean down = k.isDown();
            if (down && k.pressedAt < 0) {
                k.pressedAt = now;
                if (k.action != null) k.action.onPress();
            } else if (!down && k.pressedAt >= 0) {
                long held = now - k.pressedAt;
                k.pressedAt = -1;
                if (k.release != null) k.release.onRelease(held);
            }
        }
    }
}
