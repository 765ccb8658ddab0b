package com.chad.tensurainterface.mixin.client;

import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.searchtree.SearchTree;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.CreativeModeTabSearchRegistry;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Keeps the creative item search from blocking while the tab's search tree is still being built:
 * the refresh is skipped until the tree's future is done, then retried from the container tick.
 * Queries starting with {@code #} use the tag tree, others the name tree, as vanilla does.
 */
@Mixin(value = CreativeModeInventoryScreen.class, remap = false)
public abstract class MixinCreativeSearchResponsive {

    @Shadow(remap = false)
    private static CreativeModeTab selectedTab;

    @Shadow(remap = false)
    private EditBox searchBox;

    /** Set while a refresh was skipped because its search tree was not ready yet. */
    @Unique
    private boolean tensura_interface$searchPending;

    /**
     * Shadow of vanilla's method; calls reach the real method, and this body never runs.
     */
    @Shadow(remap = false)
    private void refreshSearchResults() {
        throw new AssertionError();
    }

    @Inject(
            method = "refreshSearchResults()V",
            at = @At("HEAD"),
            cancellable = true,
            require = 1,
            remap = false
    )
    private void tensura_interface$deferIndexWait(CallbackInfo ci) {
        // Cleared on every refresh and set again below only when this call is skipped, so a stale
        // flag cannot outlive the skip.
        tensura_interface$searchPending = false;
        // An empty query, or a tab without a search bar, needs no tree, so vanilla runs.
        boolean searching = selectedTab != null && selectedTab.hasSearchBar()
                && searchBox != null && !searchBox.getValue().isEmpty();

        if (!searching) {
            return;
        }

        // No server connection: leave the refresh to vanilla.
        if (Minecraft.getInstance().getConnection() == null) {
            return;
        }

        // The tree is still building, so the refresh is cancelled rather than letting vanilla wait
        // on it, and it is marked for retry.
        if (!tensura_interface$currentIndex().isDone()) {
            tensura_interface$searchPending = true;
            ci.cancel();
        }
    }

    /** Retries a skipped refresh once its tree is ready, or drops it when the search went away. */
    @Inject(method = "containerTick()V", at = @At("TAIL"), require = 1, remap = false)
    private void tensura_interface$finishDeferredSearch(CallbackInfo ci) {
        if (!tensura_interface$searchPending) {
            return;
        }

        Minecraft mc = Minecraft.getInstance();
        // These are the same checks as the head hook, plus a check that this screen is still open.
        // If any fails, the pending refresh is dropped.
        boolean searching = mc.screen == (Object) this
                && mc.getConnection() != null
                && selectedTab != null
                && selectedTab.hasSearchBar()
                && searchBox != null
                && !searchBox.getValue().isEmpty();

        if (searching) {
            // If the tree is not ready, the flag stays set and the next tick retries. Once it is
            // ready, the refresh re-enters the head hook, which clears the flag.
            if (tensura_interface$currentIndex().isDone()) {
                refreshSearchResults();
            }
            return;
        }

        tensura_interface$searchPending = false;
    }

    /** The tree the current query is matched against, on the selected tab. */
    @Unique
    private CompletableFuture<SearchTree<ItemStack>> tensura_interface$currentIndex() {
        // Keyed on the currently selected tab, so a tab change between ticks switches which tree
        // is awaited.
        if (this.searchBox.getValue().startsWith("#")) {
            return CreativeModeTabSearchRegistry.getTagSearchTree(CreativeModeTabSearchRegistry.getTagSearchKey(selectedTab));
        }

        return CreativeModeTabSearchRegistry.getNameSearchTree(CreativeModeTabSearchRegistry.getNameSearchKey(selectedTab));
    }
}
