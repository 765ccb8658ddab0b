package com.chad.tensurainterface;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.MixinEnvironment;

// The README's start applies the mod's mixins before it loads the game, as the mod loader does: every handler of the
// self-check is found and no mixin fails to apply.
class StartMixinsTest {
    @Test
    void theStartAppliesEveryMixin() throws Exception {
        Path script = Files.writeString(Path.of("target", "start-mixins.script"), "join\ntick 2\nquit\n");
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                System.getProperty("java.class.path"), Main.class.getName(), "--player", "stubs/sample-player.json",
                "--gameDir", "target/test-game-start", "--script", script.toString()).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(p.waitFor(120, TimeUnit.SECONDS));
        assertTrue(out.contains("INFO TensuraInterface - 8-slot self-check: AbilityPreset size=11 (want 11) | M2 bounds=true"
                + " | M3 command=true | M4 reserved-clear=true"), out);
        assertTrue(out.contains("8-slot client self-check: C1 scroll=true numberKey=true") && out.contains("bye"), out);
        assertFalse(out.contains("ERROR") || out.contains("SEVERE") || out.contains("Exception") || out.contains("Error"), out);
        // In this JVM too: the audit loads every target the configs name, with their mixins.
        MixinEnvironment.getCurrentEnvironment().audit();
    }
}
