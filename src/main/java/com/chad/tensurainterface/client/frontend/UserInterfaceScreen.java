package com.chad.tensurainterface.client.frontend;

import com.chad.tensurainterface.client.config.InterfaceClientConfig;
import com.chad.tensurainterface.client.hud.tempest.HudPieces;
import com.chad.tensurainterface.client.hud.tempest.HudPreview;
import com.chad.tensurainterface.client.hud.view.HudStyle;
import com.chad.tensurainterface.client.ui.TextStyles;
import com.chad.tensurainterface.client.ui.UiFonts;
import com.chad.tensurainterface.client.ui.UiSkins;
import com.mojang.serialization.Codec;

import java.util.List;

import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;
import net.minecraft.network.chat.Component;

/**
 * Frontend page for cosmetic UI options: HUD type, HUD piece editing and the
 * UI font, with a zoomable, pannable live HUD preview below the options.
 */
public class UserInterfaceScreen extends OptionsSubScreen {
    /**
     * Base translation key. Every label, tooltip and section key on this page is built by
     * appending to it.
     */
    public static final String BUTTON_KEY = "tensura_interface.frontend.ui";

    private static final String HUD_TYPE = BUTTON_KEY + ".hud_type";
    private static final String FONT = BUTTON_KEY + ".font";

    /** Number of 25px list rows reserved above the preview. */
    private static final int ROWS = 5;

    // Live preview placement, recomputed in placePreview() and drawn in render();
    // zoom and pan state live in HudPreview.
    private int previewX;
    private int previewY;
    private int previewW;
    private Button zoomOut;
    private Button zoomAll;
    private Button zoomIn;
    /** True while a left-drag pans the preview. */
    private boolean panning;

    /**
     * Passes the parent through as lastScreen, so the font rebuild can reopen this page with the
     * same parent.
     */
    public UserInterfaceScreen(Screen parent, Options options) {
        super(parent, options, Component.translatable(BUTTON_KEY + ".title"));
    }

    @Override
    protected void addOptions() {
        if (list == null) return; // no option list to fill
        list.addSmall(section("hud"), null);
        list.addBig(hudType());

        // Open the drag-anywhere editor. It needs a world to move the real
        // pieces, so the button is disabled off-world with the reason in the
        // tooltip.
        boolean inWorld = minecraft != null && minecraft.level != null && minecraft.player != null;
        // The tooltip key changes with inWorld, so off-world the tooltip gives the reason the
        // button is disabled.
        Button edit = Button.builder(Component.translatable(BUTTON_KEY + ".edit"),
                        b -> minecraft.setScreen(new HudEditScreen(this)))
                .tooltip(Tooltip.create(Component.translatable(BUTTON_KEY
                        + (inWorld ? ".edit.tip" : ".edit.tip.title"))))
                .build();
        edit.active = inWorld;
        // Always available offline: shifting pieces is local cosmetics.
        Button reset = Button.builder(Component.translatable(BUTTON_KEY + ".reset"), b -> {
                    HudPieces.reset();
                    HudPieces.save();
                })
                .tooltip(Tooltip.create(Component.translatable(BUTTON_KEY + ".reset.tip")))
                .build();
        list.addSmall(edit, reset);

        list.addSmall(section("font"), null);
        list.addBig(fontChoice());
    }

    private StringWidget section(String key) {
        // Plain left-aligned heading, 310 by 20 px, placed as a small list row with an empty
        // partner slot.
        return new StringWidget(310, 20, Component.translatable(BUTTON_KEY + ".section." + key), this.font)
                .alignLeft().setColor(0xE5BE5E);
    }

    @Override
    protected void init() {
        super.init(); // lays out + re-creates the list (and its rows) on resize
        // Zoom cluster on the preview's top edge. Positions and visibility are
        // set in placePreview(), enabled states in render().
        zoomOut = addRenderableWidget(Button.builder(Component.literal("-"),
                        b -> HudPreview.zoomBy(0.8F))
                .tooltip(Tooltip.create(Component.translatable(BUTTON_KEY + ".preview.zoom_out")))
                .bounds(0, 0, 14, 14).build());
        // Starts as "100%". render() rewrites this label every frame from the current zoom.
        zoomAll = addRenderableWidget(Button.builder(Component.literal("100%"),
                        b -> HudPreview.showAll())
                .tooltip(Tooltip.create(Component.translatable(BUTTON_KEY + ".preview.zoom_all")))
                .bounds(0, 0, 38, 14).build());
        zoomIn = addRenderableWidget(Button.builder(Component.literal("+"),
                        b -> HudPreview.zoomBy(1.25F))
                .tooltip(Tooltip.create(Component.translatable(BUTTON_KEY + ".preview.zoom_in")))
                .bounds(0, 0, 14, 14).build());
        // Must run after the three buttons exist, because it positions them.
        placePreview();
    }

    @Override
    protected void repositionElements() {
        super.repositionElements(); // lays out the list
        placePreview();
    }

    /** The preview block + its right-aligned zoom cluster. Width fits the space
     *  below the list at a 960:505 aspect, capped at 460; under 160 it is hidden. */
    private void placePreview() {
        if (zoomIn == null) return; // called from super before init created buttons
        int width2 = width;
        // The y just below the five 25px rows, with 4px padding above and below. For example, a
        // 33px header gives 33 + 4 + 125 + 4 = 166.
        int guiWidth = layout.getHeaderHeight() + 4 + ROWS * 25 + 4;
        int toY2 = height - layout.getFooterHeight() - 8;
        // The 20px band above the preview holds the zoom cluster and the caption. For example,
        // height 480 with a 33px footer gives toY2 = 439, and natural = round((439 - 166 - 20) *
        // 960 / 505) = 481.
        int natural = Math.round((toY2 - guiWidth - 20) * 960f / 505f);
        // The 48px margin keeps 24px free on each side. At width 854 this is min(460, 806, 481) =
        // 460, centred at x = 197.
        int w = Math.min(Math.min(460, width2 - 48), natural);
        // w is still used below for positions even when the preview is hidden, and the buttons are
        // hidden then too.
        previewW = w < 160 ? 0 : w;
        previewX = (width2 - w) / 2;
        // The cluster row sits at previewY - 20 and is 14px high, which leaves 6px above the
        // preview.
        previewY = guiWidth + 20;

        // Zoom cluster on the top-right, above the preview.
        int cy = guiWidth;
        int right = previewX + w;
        zoomIn.setPosition(right - 14, cy);
        zoomAll.setPosition(right - 14 - 2 - 38, cy);
        // The cluster is 14 + 2 + 38 + 2 + 14 = 70px wide. The caption is clipped to previewW -
        // 80, so it stops 10px before the cluster.
        zoomOut.setPosition(right - 14 - 2 - 38 - 2 - 14, cy);
        zoomIn.visible = zoomAll.visible = zoomOut.visible = previewW > 0;
    }

    private boolean overPreview(double mx, double my) {
        // Half-open bounds, and the height tracks HudPreview.height, so the hit area always
        // matches the drawn preview.
        return previewW > 0 && mx >= previewX && mx < previewX + previewW
                && my >= previewY && my < previewY + HudPreview.height(previewW);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float a) {
        // Keep the zoom label and button states in step with the current zoom.
        if (zoomAll != null) {
            // For example, zoom 1.5625 shows "156%".
            zoomAll.setMessage(Component.literal(Math.round(HudPreview.zoom() * 100) + "%"));
            // The buttons only step within 1.0 to 4.0. Since 0.8 * 1.25 = 1, one step out and one
            // step in return to the same zoom.
            zoomOut.active = HudPreview.zoom() > 1.0F;
            zoomIn.active = HudPreview.zoom() < 4.0F;
        }
        super.render(g, mouseX, mouseY, a);
        // Checked after super.render, so the list and the buttons are still drawn when the preview
        // is hidden.
        if (previewW <= 0) return; // too little room: no preview
        TextStyles.clipped(g, Component.translatable(HudPreview.live()
                        ? BUTTON_KEY + ".preview.live" : BUTTON_KEY + ".preview.sample")
                .append("  \u00b7  ")
                .append(Component.translatable(BUTTON_KEY + ".preview.hint")),
                previewX, previewY - 16, previewW - 80, 0xFF9CA4CB, true);

        // Panel behind the preview.
        MenuControls.panel(g, previewX - 4, previewY - 4,
                previewW + 8, HudPreview.height(previewW) + 8);
        HudPreview.draw(g, previewX, previewY, previewW);
    }

    /** Scroll-zoom toward the cursor while over the preview. */
    @Override
    public boolean mouseScrolled(double mx, double my, double hAmt, double vAmt) {
        if (vAmt != 0 && overPreview(mx, my)) {
            // Scrolling up zooms in by 1.25 and scrolling down zooms out by 0.8, both around the
            // cursor.
            HudPreview.zoomAt(previewX, previewY, previewW, mx, my,
                    vAmt > 0 ? 1.25F : 0.8F);
            return true;
        }
        return super.mouseScrolled(mx, my, hAmt, vAmt);
    }

    /** A left click on the preview starts a drag pan. */
    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // Consumes the click so the widgets underneath never see a press that starts a pan.
        if (button == 0 && overPreview(mx, my)) {
            panning = true;
            return true;
        }
        return super.mouseClicked(mx, my, button);
    }

    @Override
    public boolean mouseDragged(double mx, double my, int button, double dx, double dy) {
        // Keeps panning even after the cursor leaves the preview, until the left button is
        // released.
        if (panning && button == 0) {
            HudPreview.pan(previewW, dx, dy);
            return true;
        }
        return super.mouseDragged(mx, my, button, dx, dy);
    }

    @Override
    public boolean mouseReleased(double mx, double my, int button) {
        if (panning && button == 0) {
            panning = false;
            return true;
        }
        return super.mouseReleased(mx, my, button);
    }

    /** The HUD style picker; re-skins the HUD immediately. */
    private static OptionInstance<HudStyle> hudType() {
        // The Codec stores the enum constant name. Renaming a constant breaks stored values,
        // because valueOf throws on unknown names.
        return new OptionInstance<>(HUD_TYPE,
                style -> Tooltip.create(Component.translatable(HUD_TYPE + "." + style.key + ".tip")),
                (component, style) -> Component.translatable(HUD_TYPE + "." + style.key),
                new OptionInstance.Enum<>(List.of(HudStyle.values()),
                        Codec.STRING.xmap(HudStyle::valueOf, HudStyle::name)),
                InterfaceClientConfig.get(InterfaceClientConfig.HUD_STYLE),
                style -> {
                    InterfaceClientConfig.HUD_STYLE.set(style);
                    InterfaceClientConfig.HUD_STYLE.save();
                    UiSkins.apply(); // live, no restart
                });
    }

    /** The UI font picker; rebuilds this screen after a change. */
    private OptionInstance<UiFonts.Choice> fontChoice() {
        return new OptionInstance<>(FONT,
                choice -> Tooltip.create(Component.translatable(FONT + "." + choice.key + ".tip")),
                (component, choice) -> Component.translatable(FONT + "." + choice.key),
                new OptionInstance.Enum<>(List.of(UiFonts.Choice.values()),
                        Codec.STRING.xmap(UiFonts.Choice::valueOf, UiFonts.Choice::name)),
                UiFonts.choice(),
                choice -> {
                    if (choice == UiFonts.choice()) return; // unchanged: nothing to do
                    UiFonts.set(choice);
                    // Rebuild this screen on a later task, not inside the
                    // widget's own callback.
                    if (minecraft != null) minecraft.execute(() -> {
                        if (minecraft.screen == this) {
                            // lastScreen is passed on, so Back from the rebuilt page still returns
                            // to the original parent.
                            minecraft.setScreen(new UserInterfaceScreen(lastScreen, options));
                        }
                    });
                });
    }
}
