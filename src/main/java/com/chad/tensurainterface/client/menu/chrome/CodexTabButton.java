/*
 * Paints one codex tab and keeps its click area matched to the layout. On each frame renderWidget
 * asks the caller-supplied selected supplier whether this tab is active, moves the hit rect from
 * MenuLayout, chooses the hanging or rail look from the layout variant, overlays a badge from the
 * badge supplier and queues a tooltip. The button stores no selection or badge state of its own;
 * the owner changes those through the suppliers, and the press runnable is its only output. The
 * label is cached per client Language instance.
 */
package com.chad.tensurainterface.client.menu.chrome;

import com.chad.tensurainterface.client.layout.Rect;
import com.chad.tensurainterface.client.menu.MenuTab;
import com.chad.tensurainterface.client.menu.layout.MenuLayout;
import com.chad.tensurainterface.client.ui.Draw;
import com.chad.tensurainterface.client.ui.Gem;
import com.chad.tensurainterface.client.ui.Glow;
import com.chad.tensurainterface.client.ui.Motion;
import com.chad.tensurainterface.client.ui.Palette;
import com.chad.tensurainterface.client.ui.Sheets;
import com.chad.tensurainterface.client.ui.SpriteFamilies;
import com.chad.tensurainterface.client.ui.Sprites;
import com.chad.tensurainterface.client.ui.TextStyles;
import com.chad.tensurainterface.client.ui.widget.Badge;
import com.chad.tensurainterface.client.ui.widget.ThemedTooltip;

import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;

/**
 * One codex tab: paints itself as a hanging tab or a rail button depending on the
 * layout variant, with a gem seal, an optional corner notification badge and a
 * themed tooltip. Its hit rect follows the layout and the selected state.
 */
public final class CodexTabButton extends AbstractButton {

    /** What the notification badge shows on this tab */
    public enum BadgeKind { NONE, COUNT, EVO, CLAIM }

    /**
     * Badge payload; count is read only for COUNT, and NONE is the shared "no badge" value.
     */
    public record BadgeState(BadgeKind kind, int count) {
        public static final BadgeState NONE = new BadgeState(BadgeKind.NONE, 0);
    }

    private final MenuTab tab;
    private final int index;
    private final MenuLayout layout;
    /**
     * Polled on every frame and in hitRect, so selection changes show up without the owner
     * notifying the button.
     */
    private final BooleanSupplier selected;
    private final Supplier<BadgeState> badge;
    private final Runnable action;
    /**
     * The selected glow's fade-in is measured from this construction time, not from the moment the
     * tab became selected.
     */
    private final long shownAt;

    /** Language the cached uppercase label was built for */
    @Nullable private Language labelLang;
    /**
     * Stays empty until label() first runs and finds labelLang different from the current
     * Language.
     */
    private Component labelText = Component.empty();

    /**
     * The 1x1 size passed to super is a placeholder that hitRect replaces at once; setRectangle
     * takes width and height before x and y.
     */
    public CodexTabButton(MenuLayout layout, MenuTab tab, int index, BooleanSupplier selected, Supplier<BadgeState> badge, Runnable action) {
        super(0, 0, 1, 1, tab.codexTitle());
        this.layout = layout;
        this.tab = tab;
        this.index = index;
        this.selected = selected;
        this.badge = badge;
        this.action = action;
        this.shownAt = Motion.now();
        Rect r = hitRect();
        this.setRectangle(r.w(), r.h(), r.x(), r.y());
    }

    /**
     * The selected tab uses its own rect from layout.selectedTab, which can differ in size (the
     * selected hanging sprite is 26 high, the plain one 20); index must be within layout.tabs().
     */
    private Rect hitRect() {
        return selected.getAsBoolean() ? layout.selectedTab(index) : layout.tabs()[index];
    }

    @Override
    public void onPress() {
        action.run();
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float pt) {
        // The rect is set again every frame so that a resize or a selection change also moves the
        // clickable area.
        Rect r = hitRect();
        this.setRectangle(r.w(), r.h(), r.x(), r.y());
        boolean active = selected.getAsBoolean();
        // The selected tab never shows the hover or pressed look
        boolean hov = this.isHovered() && !active;
        // The pressed look needs the left button held over a hovered, unselected tab.
        boolean press = hov && Minecraft.getInstance().mouseHandler.isLeftPressed();

        // REGULAR and TALL draw hanging tabs; the rail forms pass compact=true only for SURVIVAL,
        // so COMPACT gets the larger icon with a gem and glow.
        switch (layout.variant()) {
            case REGULAR, TALL: paintHanging(g, r, active, hov, press);
                break;
            case COMPACT: paintRail(g, r, active, hov, false);
                break;
            case SURVIVAL: paintRail(g, r, active, hov, true);
                break;
            default: 
                break;
        }

        // Notification badge, top-right corner of the tab
        BadgeState bs = badge.get();
        if (bs != null && bs.kind() != BadgeKind.NONE) {
            int bx;
            int by;
            // Full variants put the badge 76 px in from the tab's left edge; the rail forms pin it
            // 8 px inside the right edge and 1 px above the top.
            if (layout.variant().full()) {
                bx = r.x() + 76;
                by = r.y() + 2;
            } else {
                bx = r.right() - 8;
                by = r.y() - 1;
            }
            switch (bs.kind()) {
                // Count badges sit further left than the other kinds: 2 px in full variants, 3 px
                // in rail ones.
                case COUNT: Badge.count(g, bs.count(), layout.variant().full() ? bx - 2 : bx - 3, by);
                    break;
                // The evolution badge pulses between 0.55 and 1 over 1500 ms, or stays at 1 when
                // reduced motion is on.
                case EVO: Badge.evo(g, bx, by, Motion.reduced() ? 1f : Motion.pulse(1500L, 0.55f, 1f));
                    break;
                case CLAIM: Badge.claim(g, bx, by);
                    break;
                default: 
                    break;
            }
        }

        // Unlike hov, this also fires on the selected tab; the second line shows the one-based tab
        // key.
        if (isHovered())
            ThemedTooltip.defer(java.util.List.of(tab.codexTitle(),
                    Component.translatable("tensura_interface.codex.tab_key", index + 1)), mouseX, mouseY);
    }

    /** Cached uppercase tab name, rebuilt only when the client language changes */
    private Component label() {
        // Compared by identity, so the label is rebuilt when the Language instance is replaced;
        // uppercasing with Locale.ROOT avoids locale-specific case rules.
        Language lang = Language.getInstance();
        if (lang != labelLang) {
            labelLang = lang;
            labelText = Component.literal(tab.codexTitle().getString().toUpperCase(Locale.ROOT));
        }
        return labelText;
    }

    /** Full-width hanging tab: selected variant (glow, lifted seal) vs plain */
    private void paintHanging(GuiGraphics g, Rect r, boolean sel, boolean hov, boolean press) {
        int x = r.x();
        int y = r.y();
        Gem gem = tab.gem;
        Component label = label();
        if (sel) {
            Draw.sprite(g, Sprites.Menu.TAB_SELECTED, x, y, 88, 26);
            // t runs from 0 toward 1 over 150 ms after shownAt and scales the glow alpha up to
            // 0.6.
            float t = Motion.progress(shownAt, 150L);
            // Gem-coloured glow fading in after the tab is shown
            Glow.forGem(gem).draw(g, x + 12, y + 15, 9, 0.6f * Motion.out(t));
            gem.drawSeated(g, x + 6, y + 9, 8, true);
            TextStyles.heading(g, label, x + 21, y + 18.5f, -3649, 9, true);
        } else {
            Draw.sprite(g, SpriteFamilies.tab(press ? SpriteFamilies.State.PRESSED
                    : (hov ? SpriteFamilies.State.HOVER : SpriteFamilies.State.NORMAL)), x, y, 88, 20);
            gem.drawSeated(g, x + 6, y + 4, 8, hov);
            // A pressed tab drops its label by 1 px to read as pushed in.
            TextStyles.heading(g, label, x + 21, y + 13.5f + (press ? 1 : 0),
                    hov ? -1055025 : Palette.muted(), 9, true);
        }
    }

    /** Rail button with the tab icon; the compact form has a smaller icon and no gem or glow */
    private void paintRail(GuiGraphics g, Rect r, boolean sel, boolean hov, boolean compact) {
        int x = r.x();
        int y = r.y();
        SpriteFamilies.State state = sel ? SpriteFamilies.State.SELECTED : (hov ? SpriteFamilies.State.HOVER : SpriteFamilies.State.NORMAL);
        // The cyan glow appears only behind a selected tab in the larger rail form.
        if (sel && !compact) Glow.CYAN.draw(g, x + 11, y + 11, 16, 0.35f);
        Draw.sprite(g, SpriteFamilies.railTab(state, compact), x, y);
        // Tab icons that are neither selected nor hovered are dimmed to 60% alpha.
        float alpha = sel || hov ? 1f : 0.6f;
        if (compact) {
            Draw.sprite(g, tab.icon, x + 1, y + 1, 14, 14, alpha);
        } else {
            Draw.sprite(g, tab.icon, x + 3, y + 3, 16, 16, alpha);
            Draw.cell(g, Sheets.GEMS_6, tab.gem.cell(sel), x + 15.5f, y + 15.5f, 6);
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput out) {
        // Narrates the tab title with its one-based position.
        out.add(NarratedElementType.TITLE,
                Component.translatable("tensura_interface.codex.narrate.tab", tab.codexTitle(), index + 1));
    }
}
