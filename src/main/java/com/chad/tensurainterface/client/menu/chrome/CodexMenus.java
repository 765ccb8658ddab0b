package com.chad.tensurainterface.client.menu.chrome;

import com.chad.tensurainterface.TensuraInterface;
import com.chad.tensurainterface.client.compat.elitetensura.EliteTensuraCompat;
import com.chad.tensurainterface.client.compat.foxwiki.FoxWikiCompat;
import com.chad.tensurainterface.client.frontend.HudEditScreen;
import com.chad.tensurainterface.client.frontend.UserInterfaceScreen;
import com.chad.tensurainterface.client.menu.MenuTab;
import com.chad.tensurainterface.client.menu.data.CodexData;
import com.chad.tensurainterface.client.menu.data.QuestData;
import com.chad.tensurainterface.client.menu.view.PrestigeView;
import com.chad.tensurainterface.client.menu.view.prestige.PrestigeModel;
import com.chad.tensurainterface.client.rebirth.RebirthClient;
import com.chad.tensurainterface.client.rebirth.tree.EvolutionTree;
import com.chad.tensurainterface.client.ui.Sprite;
import com.chad.tensurainterface.client.ui.Sprites;
import com.chad.tensurainterface.client.ui.widget.Popover;
import com.chad.tensurainterface.compat.Mods;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * The codex's link menus: the honours (quest book, wiki, EliteTensura's codex, the evolution tree,
 * skill locks) shown in the Status tab and the tray's archives menu, and the tray's settings menu.
 */
public final class CodexMenus {
    /** The tray's settings icon, a 16×16 texture. */
    public static final ResourceLocation SETTINGS_ICON = TensuraInterface.id("textures/gui/menu/settings.png");
    /** The fox wiki mod's id. */
    private static final String FOX_WIKI = "foxwiki";

    private CodexMenus() {
    }

    /**
     * One link: an id ({@code quest_book} carries the claim badge), its texts, one icon source and
     * what it opens.
     */
    public record Honour(String id, Component title, Component desc, Component from, @Nullable Sprite glyph,
                         @Nullable ResourceLocation texture, Runnable action) {}

    /**
     * The links of the installed mods; with {@code inCodex} also the ones that stay inside the
     * codex (evolution tree, skill locks). The tray's archives hold only the former.
     */
    public static List<Honour> honours(boolean inCodex) {
        List<Honour> out = new ArrayList<>();
        if (QuestData.exists()) {
            out.add(honour("quest_book", "ftbquests", Sprites.Icon.BOOK, QuestData::openBook));
        }
        if (Mods.isLoaded(FOX_WIKI)) {
            out.add(honour("wiki", FOX_WIKI, Sprites.Icon.EYE, FoxWikiCompat::openWiki));
        }
        if (Mods.eliteTensura()) {
            out.add(honour("elite_codex", "elitetensura", Sprites.Icon.CODEX, EliteTensuraCompat::openCodex));
        }
        out.add(honour("compendium", TensuraInterface.MODID, Sprites.Icon.STAR, RebirthClient::openCompendium));
        if (inCodex) {
            out.add(honour("evolution_tree", TensuraInterface.MODID, Sprites.Icon.TREE,
                    () -> EvolutionTree.openFromCodex(null)));
            if (MenuTab.PRESTIGE.available()) {
                out.add(honour("skill_lock", "stextras", Sprites.Icon.LOCK,
                        () -> PrestigeView.open(PrestigeModel.Section.SKILL_LOCKS)));
            }
        }
        return out;
    }

    /** The archives menu: one row per outside link, usable only with an empty cursor. */
    public static Popover archives(BooleanSupplier hasSpace, int unclaimed) {
        List<Popover.Entry> rows = new ArrayList<>();
        for (Honour h : honours(false)) {
            Component label = h.id().equals("quest_book") && unclaimed > 0
                    ? h.title().copy().append(Component.literal("  (" + unclaimed + ")").withColor(0xFFF0CC6E))
                    : h.title();
            rows.add(new Popover.Entry(h.glyph(), label, hasSpace, h.action(), null));
        }
        return new Popover(rows, 18, 0);
    }

    public static List<Component> archivesTooltip(int unclaimed) {
        List<Component> out = new ArrayList<>();
        out.add(Component.translatable("tensura_interface.codex.tray.archives"));
        out.add(Component.translatable("tensura_interface.codex.tray.archives.desc").withColor(0xFF9CA4CB));
        if (unclaimed > 0) {
            out.add(Component.translatable("tensura_interface.honour.quest_book.claim", unclaimed).withColor(0xFFF0CC6E));
        }
        return out;
    }

    /** The settings menu: the in-codex options panel, the HUD editor and the interface screen. */
    public static Popover settings(BooleanSupplier hasSpace, Runnable openOptions) {
        Minecraft mc = Minecraft.getInstance();
        return new Popover(List.of(
                Popover.Entry.of(null, Component.translatable("tensura_interface.codex.settings.options"), openOptions),
                new Popover.Entry(null, Component.translatable("tensura_interface.codex.settings.hud"), hasSpace,
                        () -> mc.setScreen(new HudEditScreen(mc.screen)), null),
                new Popover.Entry(null, Component.translatable("tensura_interface.codex.settings.interface"), hasSpace,
                        () -> mc.setScreen(new UserInterfaceScreen(mc.screen, mc.options)), null)), 18, 0);
    }

    private static Honour honour(String id, String mod, Sprite glyph, Runnable action) {
        return new Honour(id, Component.translatable("tensura_interface.honour." + id),
                Component.translatable("tensura_interface.honour." + id + ".desc"),
                Component.translatable("tensura_interface.tooltip.from_mod", CodexData.modName(mod)), glyph, null, action);
    }
}
