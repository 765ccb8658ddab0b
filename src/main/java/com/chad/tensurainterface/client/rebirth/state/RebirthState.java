package com.chad.tensurainterface.client.rebirth.state;

import javax.annotation.Nullable;

/**
 * The rebirth screen's UI state, shared by every view so it carries over when
 * the window moves between tiers.
 */
public class RebirthState {
    /** The main race view, or the Evolution Paths view of the selected race. */
    public enum View { MAIN, PATHS }

    /** The survival tier's pages: the race list, then the chosen race. */
    public enum SurvivalPage { LIST, RACE }

    public View view = View.MAIN;
    public SurvivalPage survivalPage = SurvivalPage.LIST;
    /** Race-list search text; never null. */
    public String search = "";
    public boolean searchFocused;
    /** The race list's sort menu is open. */
    public boolean listMenuOpen;
    /** The list sorts by name instead of the menu's order. */
    public boolean sortByName;
    /** The selected race's id; null is the random pick. */
    @Nullable public String selectedId;
    /** The Evolution Paths view's chosen road race, or null for none. */
    @Nullable public String pathId;
    /** Side columns, per view: race list and Revelation (MAIN), race list and road (PATHS). */
    public boolean listOpen;
    public boolean infoOpen;
    public boolean pathsListOpen;
    public boolean pathsInfoOpen;
    /** List and info scroll, in pixels. */
    public int listScroll;
    public int infoScroll;
}
