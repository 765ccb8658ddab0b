/*
 * Enumerates the HUD style ids, giving each constant a string key equal to its own name in
 * lowercase, for example SLIME_DOME with the key "slime_dome".
 */
package com.chad.tensurainterface.client.hud.view;

/**
 * The HUD style ids.
 */
public enum HudStyle {

    TEMPEST("tempest"),
    SLIME("slime"),
    DEMON_LORD("demon_lord"),
    TRUE_HERO("true_hero"),
    STORM_DRAGON("storm_dragon"),
    PREDATOR("predator"),
    GREAT_SAGE("great_sage"),
    SLIME_DOME("slime_dome"),
    DEMON_LORD_CREST("demon_lord_crest"),
    TRUE_HERO_SWORD("true_hero_sword"),
    STORM_DRAGON_HORNS("storm_dragon_horns"),
    PREDATOR_MAW("predator_maw"),
    GREAT_SAGE_RETICLE("great_sage_reticle");

    /** The string id of this style. */
    public final String key;

    /**
     * The key is stored as given in a public final field, so it is fixed for each constant.
     */
    HudStyle(String key) {
        this.key = key;
    }
}
