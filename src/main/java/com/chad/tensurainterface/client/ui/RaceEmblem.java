package com.chad.tensurainterface.client.ui;

import com.chad.tensurainterface.client.rebirth.art.RebirthEmblems;
import com.chad.tensurainterface.client.rebirth.art.RebirthFamily;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/**
 * A race's emblem: the cell of its art family in the race sheets ({@link Sheets#RACE_16} /
 * 28 / 56, picked by draw size). {@link #CREST} is the fallback.
 */
public final class RaceEmblem {
    private static final RaceEmblem[] BY_FAMILY = new RaceEmblem[RebirthFamily.values().length];

    static {
        for (RebirthFamily f : RebirthFamily.values()) BY_FAMILY[f.ordinal()] = new RaceEmblem(f);
    }

    public static final RaceEmblem CREST = BY_FAMILY[RebirthFamily.CREST.ordinal()];

    private final RebirthFamily family;

    private RaceEmblem(RebirthFamily family) {
        this.family = family;
    }

    /**
     * The family whose id the race id's path holds, the longest such id winning
     * ({@code tensura:hobgoblin} is GOBLIN); CREST for null or no match.
     */
    public static RaceEmblem of(@Nullable ResourceLocation raceId) {
        if (raceId == null) return CREST;
        String path = raceId.getPath();
        RebirthFamily best = null;
        for (RebirthFamily f : RebirthFamily.values()) {
            if (f != RebirthFamily.DICE && path.contains(f.id) && (best == null || f.id.length() > best.id.length())) best = f;
        }
        return best == null ? CREST : BY_FAMILY[best.ordinal()];
    }

    public void draw(GuiGraphics g, int x, int y, int size) {
        draw(g, x, y, size, 1f);
    }

    /** Scaled to size x size; alpha multiplies the current colour. */
    public void draw(GuiGraphics g, int x, int y, int size, float alpha) {
        if (alpha <= 0.002f || size <= 0) return;
        Sheets.SpriteSheet sheet = RebirthEmblems.sheetFor(size);
        boolean faded = alpha < 0.999f;
        if (faded) g.setColor(1f, 1f, 1f, alpha);
        if (sheet.cellW() == size) Draw.cell(g, sheet, family.cell(), x, y);
        else Draw.cell(g, sheet, family.cell(), (float) x, (float) y, size);
        if (faded) g.setColor(1f, 1f, 1f, 1f);
    }
}
