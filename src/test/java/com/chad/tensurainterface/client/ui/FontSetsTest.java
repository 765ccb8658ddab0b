/*
 * Reads the Font's font-set lookup through the FontAccessor mixin. It checks which set the lookup
 * returns for the default and mini fonts under each face choice, then with a resource pack that
 * adds scale variants. Each test saves UiFonts.choice() first and restores it in finally. The pack
 * test also restores the enabled packs and reloads.
 */
package com.chad.tensurainterface.client.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.chad.tensurainterface.Host;
import com.chad.tensurainterface.mixin.client.FontAccessor;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Function;

import net.minecraft.client.gui.font.FontSet;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

// U4: the game's font looks each string's font up through the FontManager, which hands the default font (and the
// mini one) to the chosen face's set, loaded from its font definition; PIXEL keeps the game's own.
class FontSetsTest {
    @Test
    void gameTextDrawsInTheChosenFacesSet() {
        // The lookup is taken once, and it reflects each later set() call.
        Function<ResourceLocation, FontSet> lookup = ((FontAccessor) Host.mc().font).tempest$fontSets();
        UiFonts.Choice was = UiFonts.choice();
        try {
            UiFonts.set(UiFonts.Choice.SMOOTH);
            assertEquals("tensura_interface:sans_10", lookup.apply(Style.DEFAULT_FONT).name().toString());
            assertEquals("tensura_interface:sans_8", lookup.apply(TextStyles.MINI).name().toString());
            UiFonts.set(UiFonts.Choice.ENGRAVED);
            assertEquals("tensura_interface:serif_10", lookup.apply(Style.DEFAULT_FONT).name().toString());
            UiFonts.set(UiFonts.Choice.PIXEL);
            // PIXEL hands the default font back to the game's own set, minecraft:default.
            assertEquals("minecraft:default", lookup.apply(Style.DEFAULT_FONT).name().toString());
        } finally {
            UiFonts.set(was);
        }
    }

    @Test
    void aPackWithScaleVariantsIsUsedAfterTheReload() throws Exception {
        Function<ResourceLocation, FontSet> lookup = ((FontAccessor) Host.mc().font).tempest$fontSets();
        UiFonts.Choice was = UiFonts.choice();
        try {
            UiFonts.set(UiFonts.Choice.SMOOTH);
            assertEquals("tensura_interface:sans_10", lookup.apply(Style.DEFAULT_FONT).name().toString());
            // A pack that adds the _g2 and _g3 variants of the default face, enabled and reloaded (GUI scale 2).
            Path pack = Host.GAME_DIR.resolve("resourcepacks/scaled_fonts");
            Path font = pack.resolve("assets/tensura_interface/font");
            Files.createDirectories(font);
            Files.writeString(pack.resolve("pack.mcmeta"), "{\"pack\": {\"pack_format\": 34, \"description\": \"\"}}");
            for (String g : new String[]{"_g2", "_g3"}) {
                // Each variant only references the game's default font, so it loads with no glyphs
                // of its own; only its name is checked.
                Files.writeString(font.resolve("sans_10" + g + ".json"),
                        "{\"providers\": [{\"type\": \"reference\", \"id\": \"minecraft:default\"}]}");
            }
            List<String> enabled = List.copyOf(Host.mc().options.resourcePacks);
            Host.mc().options.resourcePacks.add("file/scaled_fonts");
            try {
                Host.run("reload");
                // With both _g2 and _g3 present, the reload makes the lookup return _g2 under the
                // host's GUI scale.
                assertEquals("tensura_interface:sans_10_g2", lookup.apply(Style.DEFAULT_FONT).name().toString());
            } finally {
                // Putting the copied list back and reloading removes the pack, so plain sans_10
                // returns.
                Host.mc().options.resourcePacks = enabled;
                Host.run("reload");
            }
            assertEquals("tensura_interface:sans_10", lookup.apply(Style.DEFAULT_FONT).name().toString());
        } finally {
            UiFonts.set(was);
        }
    }
}
