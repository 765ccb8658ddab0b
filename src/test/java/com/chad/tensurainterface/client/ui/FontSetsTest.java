package com.chad.tensurainterface.client.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.chad.tensurainterface.Host;
import com.chad.tensurainterface.mixin.client.FontAccessor;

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
        Function<ResourceLocation, FontSet> lookup = ((FontAccessor) Host.mc().font).tempest$fontSets();
        UiFonts.Choice was = UiFonts.choice();
        try {
            UiFonts.set(UiFonts.Choice.SMOOTH);
            assertEquals("tensura_interface:sans_10", lookup.apply(Style.DEFAULT_FONT).name().toString());
            assertEquals("tensura_interface:sans_8", lookup.apply(TextStyles.MINI).name().toString());
            UiFonts.set(UiFonts.Choice.ENGRAVED);
            assertEquals("tensura_interface:serif_10", lookup.apply(Style.DEFAULT_FONT).name().toString());
            UiFonts.set(UiFonts.Choice.PIXEL);
            assertEquals("minecraft:default", lookup.apply(Style.DEFAULT_FONT).name().toString());
        } finally {
            UiFonts.set(was);
        }
    }
}
