/*
 * Opens the wiki screen through Tensura's screen helper, so the wiki classes are referenced only
 * here.
 */
package com.chad.tensurainterface.client.compat.foxwiki;

import com.foxablazeaqzl.wiki.client.FoxWikiScreen;

import io.github.manasmods.tensura.util.client.ScreenHelper;

/**
 * Isolates the wiki dependency.
 */
public final class FoxWikiCompat {

    private FoxWikiCompat() {
    }

    public static void openWiki() {
        ScreenHelper.openScreen(new FoxWikiScreen());
    }
}
