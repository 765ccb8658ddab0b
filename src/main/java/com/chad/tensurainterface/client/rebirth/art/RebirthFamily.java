package com.chad.tensurainterface.client.rebirth.art;

import java.util.Locale;

/**
 * Art families that group races for their emblem and portrait art.
 * The declaration order is the cell order in the emblem sheets.
 */
public enum RebirthFamily {
    /**
     * Declaration order is the sheet cell index, so inserting or reordering shifts every later
     * emblem cell. DICE stays last.
     */
    SLIME, GOBLIN, OGRE, LIZARDMAN, ORC, HUMAN, ELF, DWARF, VAMPIRE, DEMON, DRAGONOID,
    SPIRIT, BEAST, ANGEL, UNDEAD, INSECT, CREST, GIANT, CONSTRUCT, CRYSTAL,
    FIN, FOX, APE, HARPY, DJINN, EYE, WORM, CHIMERA, SPIDER, GHOST, STAR, GODDESS, TOME, KOBOLD, WYRM, BLOOD,
    /** Dice cell, drawn when no race is given. */
    DICE;

    /** Lower-case JSON key of the family. */
    public final String id;

    RebirthFamily() {
        // The id is the lower-cased name, e.g. DRAGONOID becomes "dragonoid".
        this.id = name().toLowerCase(Locale.ROOT);
    }

    /** Cell index in the emblem sheets (= ordinal). */
    public int cell() {
        return ordinal();
    }

    /**
     * The match is exact and case-sensitive. A null or unknown id gives CREST, never null.
     */
    public static RebirthFamily byId(String id) {
        if (id != null) {
            for (RebirthFamily f : values()) {
                if (f.id.equals(id)) return f;
            }
        }
        return CREST;
    }
}
