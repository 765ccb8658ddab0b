package com.chad.tensurainterface.client.rebirth.data;

import com.chad.tensurainterface.client.rebirth.art.RebirthFamily;

import io.github.manasmods.manascore.race.api.ManasRace;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.network.chat.Component;

/**
 * One race as the rebirth screens show it.
 *
 * @param id     registry id, e.g. {@code tensura:slime} (the key into the portrait manifest)
 * @param race   the registered race
 * @param name   display name
 * @param family art family, from the words of the id
 * @param button the menu button that picks it (its pool index), or -1 when this menu cannot
 */
public record RaceFacts(String id, ManasRace race, Component name, RebirthFamily family, int button) {
    /** Words of a race id that name a family other than by the family's own id. */
    private static final Map<String, RebirthFamily> WORDS = new HashMap<>();
    private static final Map<String, RebirthFamily> CACHE = new HashMap<>();

    static {
        word(RebirthFamily.OGRE, "oni", "kijin");
        word(RebirthFamily.LIZARDMAN, "lizard", "dragonewt");
        word(RebirthFamily.DEMON, "daemon", "devil", "archdemon");
        word(RebirthFamily.DRAGONOID, "dragon");
        word(RebirthFamily.UNDEAD, "skeleton", "zombie", "lich", "ghoul", "wight", "revenant");
        word(RebirthFamily.BEAST, "wolf", "direwolf", "tiger", "bear");
        word(RebirthFamily.CONSTRUCT, "golem", "doll");
        word(RebirthFamily.GHOST, "wraith", "specter", "spectre", "phantom");
        word(RebirthFamily.FIN, "fish", "merfolk", "mermaid");
        word(RebirthFamily.SPIDER, "arachne");
        word(RebirthFamily.WYRM, "wyvern");
        word(RebirthFamily.FOX, "kitsune");
        word(RebirthFamily.INSECT, "beetle", "bee", "insectar");
        word(RebirthFamily.HUMAN, "humans");
    }

    private static void word(RebirthFamily family, String... words) {
        for (String w : words) WORDS.put(w, family);
    }

    public static RaceFacts of(ManasRace race, int button) {
        String id = race.getRegistryName().toString();
        return new RaceFacts(id, race, race.getName(), familyOf(id), button);
    }

    /**
     * The art family named by the words of the id's path ("tensura:metal_slime" is SLIME):
     * an alias word, a family id, or a word holding a family id of four letters or more
     * ("hobgoblin" is GOBLIN). CREST when nothing matches. Cached per id.
     */
    public static RebirthFamily familyOf(String raceId) {
        return CACHE.computeIfAbsent(raceId, id -> {
            String path = id.substring(id.indexOf(':') + 1).toLowerCase(Locale.ROOT);
            String[] words = path.split("[_/.\\-]");
            for (String w : words) {
                RebirthFamily f = WORDS.get(w);
                if (f != null) return f;
                for (RebirthFamily fam : RebirthFamily.values()) {
                    if (fam != RebirthFamily.DICE && (w.equals(fam.id) || (fam.id.length() >= 4 && w.contains(fam.id)))) {
                        return fam;
                    }
                }
            }
            return RebirthFamily.CREST;
        });
    }
}
