/*
 * Checks that a skill slot key saved in options.txt on the same key as Tensura's next-ability-mode
 * key is ignored. The test adds the entry and reloads the options, then presses the key twice. It
 * expects one clash warning on System.err and no new packets, and it restores the file afterwards.
 */
package com.chad.tensurainterface.client.skills;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.chad.tensurainterface.Host;

import dev.architectury.networking.NetworkManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

// S2: slot 6 bound in options.txt to Tensura's Next Ability Mode key is ignored, with one warning.
class OptionsKeyClashTest {
    @Test
    void aSlotKeyOnTheModeKeyInOptionsTxtIsIgnoredWithOneWarning() throws IOException {
        SkillKeysTest.fresh();
        Path file = Host.GAME_DIR.resolve("options.txt");
        String was = Files.readString(file);
        try {
            Files.writeString(file, was + "key_tensura_interface.keybinding.ability.slot_6:key.keyboard.right.bracket\n");
            // The options only take up the added entry once load() runs after the write.
            Host.mc().options.load();
            int sent = NetworkManager.SENT.size();
            String log = SkillKeysTest.logged(() -> {
                Host.run("key right.bracket");
                Host.run("key right.bracket");
            });
            // split with limit -1 returns one more piece than there are matches, so a length of 2
            // means exactly one warning over both presses.
            assertEquals(2, log.split("Skill slot 6 key \\(key.keyboard.right.bracket\\) is the same key", -1).length, log);
            assertEquals(sent, NetworkManager.SENT.size());
        } finally {
            Files.writeString(file, was);
            Host.mc().options.load();
            Host.leave();
        }
    }
}
