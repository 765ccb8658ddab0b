/*
 * Paints a fixed gallery of the Tempest HUD widgets in many states on one screen that does not
 * pause the game. render fills the whole window, then translates the pose so an 800x500 board sits
 * centred, and board draws six lettered sections top to bottom: orbs, tubes, chips, skill slots,
 * medallion and sockets, then ledger and toast. Each widget is fed look objects filled with
 * literal values rather than live player data. All animated parts read one timestamp taken at the
 * start of board, and section, label and left draw the headings and grey captions.
 */
package com.chad.tensurainterface.client.hud.tempest;

import com.chad.tensurainterface.client.hud.layout.HudLayout;
import com.chad.tensurainterface.client.layout.Rect;
import com.chad.tensurainterface.client.ui.Draw;
import com.chad.tensurainterface.client.ui.HudTier;
import com.chad.tensurainterface.client.ui.Motion;
import com.chad.tensurainterface.client.ui.Sprites;
import com.chad.tensurainterface.client.ui.TextStyles;
import com.chad.tensurainterface.client.ui.widget.Medallion;
import com.chad.tensurainterface.client.ui.widget.SkillSlot;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * The dev board. One screen, every HUD component in every state. Coordinates are GUI pixels of the
 * 800x500 board, centred on the screen.
 */
public class HudBoardScreen extends Screen {
	/**
	 * Board size in GUI pixels; every coordinate inside board is relative to the top-left of this
	 * area.
	 */
	private static final int W = 800;
	private static final int H = 500;

	public HudBoardScreen() {
		super(Component.literal("Tempest HUD board"));
	}

	@Override
	public boolean isPauseScreen() {
		// Returning false keeps the game running while the board is open in singleplayer, so
		// animated widgets keep moving.
		return false;
	}

	@Override
	public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partial) {
		// Replaces the default background with an opaque flat fill over the whole window, not just
		// the board area.
		g.fill(0, 0, width, height, 0xFF05060F);
	}

	private static ResourceLocation skill(String path) {
		// Maps a short path into the tensura namespace, e.g. "skill/unique/predator" becomes
		// tensura:textures/skill/unique/predator.png.
		return ResourceLocation.fromNamespaceAndPath("tensura", "textures/" + path + ".png");
	}

	@Override
	public void render(GuiGraphics g, int mouseX, int mouseY, float partial) {
		// Drawn before the translation so the fill covers the entire window rather than the
		// shifted board.
		renderBackground(g, mouseX, mouseY, partial);
		// Worked example: width 1000 gives ox 100; width 700 gives (700-800)/2 = -50, clamped to
		// 0, so the board stays pinned left and its right side runs off-screen.
		int ox = Math.max(0, (width - W) / 2);
		int oy = Math.max(0, (height - H) / 2);
		// The push and pop must stay paired so the offset applies only to what board draws.
		g.pose().pushPose();
		g.pose().translate(ox, oy, 0);
		board(g);
		g.pose().popPose();
	}

	private void board(GuiGraphics g) {
		// One timestamp per frame is handed to the orbs, tubes and ready flash, so every animation
		// is evaluated at the same instant.
		long now = Motion.now();
		// Board backdrop, filled before the cloud motif so the clouds land on top of it.
		Draw.fill(g, 0.0F, 0.0F, (float) W, (float) H, 0xFF0A0D1F);
		clouds(g);
		TextStyles.heading(g, "TEMPEST INTERFACE  \u00b7  HUD COMPONENTS & STATES", 12, 17, 0xFFE5BE5E, 10);
		TextStyles.right(g, Component.literal("All sizes GUI px  \u00b7  orbs & tubes at 2x zoom  \u00b7  slots at 4x zoom"),
				788, 9, 0xFF9CA4CB, true);

		section(g, 12, 28, "A  ORB  (84x84 housing, liquid r26, SHP ring 308 deg)");
		String[] orbLabels = {
				"Normal 71%", "Low HP <25% (pulse)", "Absorption film", "Severance hatch",
				"Poison liquid", "Wither liquid", "Frozen liquid", "Low SHP ring 22%"};
		// Eight orbs 97 px apart from x 58, giving centres 58, 155, ... 737, all on the row y 92.
		for (int i = 0; i < 8; i++) {
			int cx = 58 + i * 97;
			int cy = 92;
			// Each orb starts from the same baseline (71% liquid, 90% SHP, "142" of "/200"); the
			// switch overrides only the fields its state needs, and case 0 keeps the baseline.
			TempestVitals.OrbLook look = new TempestVitals.OrbLook();
			look.level = 0.71F;
			look.shp = 0.9F;
			look.hpText = "142";
			look.maxText = "/200";
			look.t = 0.8F + i;
			switch (i) {
				case 1 -> { look.level = 0.18F; look.low = true; look.hpText = "36"; }
				case 2 -> { look.absorption = 0.2F; look.absorbText = " +8"; }
				case 3 -> { look.severance = 0.3F; look.hpText = "98"; }
				case 4 -> { look.liquid = TempestVitals.Liquid.POISON; look.hpText = "120"; }
				case 5 -> { look.liquid = TempestVitals.Liquid.WITHER; look.hpText = "88"; }
				case 6 -> { look.liquid = TempestVitals.Liquid.FROZEN; look.hpText = "130"; }
				case 7 -> look.shp = 0.22F;
			}
			// Scratch layout just for painting this demo orb at (cx, cy).
			HudLayout.Vitals vitals = new HudLayout.Vitals(new Rect(cx - 42, cy - 42, 84, 84),
					cx, cy, 26, 27.8F, 31, 31.8F, 35.4F, new Rect(cx - 11, cy - 50, 22, 12),
					Rect.EMPTY, Rect.EMPTY, Rect.EMPTY, Rect.EMPTY, 0, 0, Rect.EMPTY, Rect.EMPTY, 0, 0, 2, 0, 0, 0);
			// Every orb is painted at tier L with its own scratch layout, so no shared layout
			// state is touched.
			TempestVitals.orb(g, HudTier.L, cx, cy, vitals, look, now);
			label(g, cx, 140, orbLabels[i]);
		}

		section(g, 12, 158, "B  TUBES  (164x12, fill from the collar, value outlined, never on a boundary)");
		// The four tube arrays are parallel: index i picks the fill, magicule flag, text, ghost
		// top and caption of tube i.
		float[] fr = {0.62F, 0.45F, 1.0F, 0.07F};
		boolean[] mg = {true, true, false, false};
		String[] tubeText = {"620K / 1.00M", "450K / 1.00M", "240K / 240K", "16.8K / 240K"};
		float[] ghost = {-1, 0.58F, -1, -1};
		String[] tubeLabels = {"Magicule normal", "Damage ghost (400 ms hold)", "Full (cap gem glint every 3 s)", "Near empty <10% (red rim pulse)"};
		for (int i = 0; i < 4; i++) {
			// Two tubes per row: i % 2 picks the column x 16 or 406, i / 2 picks the row y 176 or
			// 202.
			int tx = 16 + (i % 2) * 390;
			int ty = 176 + (i / 2) * 26;
			TempestVitals.TubeLook look = new TempestVitals.TubeLook();
			look.magicule = mg[i];
			look.frac = fr[i];
			look.value = tubeText[i];
			look.ghostTop = ghost[i];
			// Only a positive ghost top gets full ghost alpha, so only tube 1 (ghost at 0.58 above
			// a 0.45 fill) shows a ghost; the -1 entries get alpha 0.
			look.ghostAlpha = ghost[i] > 0 ? 1.0F : 0.0F;
			// Offsets step by 1000 per tube: 0, 1000, 2000, 3000.
			look.shimmerOffset = i * 1000L;
			// The extra arguments derive from the tube rect; for tx 16 they are 28 and 172, a
			// 16x16 cap rect at (172, 174), then 32 and 169.
			TempestVitals.tube(g, HudTier.L, new Rect(tx, ty, 164, 12), tx + 12, tx + 156,
					new Rect(tx + 156, ty - 2, 16, 16), tx + 16, tx + 164 - 8 - 3, 2, look, now);
			TextStyles.draw(g, Component.literal(tubeLabels[i]), tx + 190, ty + 3, 0xFF9CA4CB, true);
		}

		section(g, 12, 222, "C  CHIP ROW  (9x9 glyph + outlined value; one row only)");
		TempestVitals.chips(g, 16, 236, 400, List.of(
				new TempestVitals.Chip(Sprites.Hud.CHIP_SOUL, "1.8K/2.0K", 0xFFC9B6FF, "", 0, -1, false, -1),
				new TempestVitals.Chip(Sprites.Hud.CHIP_FOOD, "18", 0xFFFFD8A0, "", 0, 0.6F, false, -1),
				new TempestVitals.Chip(Sprites.Hud.CHIP_ARMOR, "12", 0xFFDDE4FF, "", 0, -1, false, -1),
				new TempestVitals.Chip(Sprites.Hud.CHIP_AIR, "3", 0xFFFF7A6A, "", 0, -1, true, 1),
				new TempestVitals.Chip(Sprites.Hud.CHIP_BARRIER, "2", 0xFF9FEFFF, "", 0, -1, false, 2),
				new TempestVitals.Chip(Sprites.Hud.CHIP_MOUNT, "34", 0xFFFF9A8A, "", 0, -1, false, 3)));
		// A second chip call, placed separately, shows the hunger food glyph next to its caption.
		TempestVitals.chips(g, 300, 236, 330, List.of(
				new TempestVitals.Chip(Sprites.Hud.CHIP_FOOD_HUNGER, "5", 0xFFFFB060, "", 0, -1, true, -1)));
		TextStyles.draw(g, Component.literal("SHP (soul glyph, never a heart) \u00b7 food \u00b7 armor \u00b7 air <=3 red \u00b7 barrier \u00b7 mount"),
				16, 248, 0xFF9CA4CB, true);
		TextStyles.draw(g, Component.literal("<- hunger swaps the glyph; food <=6 pulses"), 330, 237, 0xFF9CA4CB, true);

		section(g, 12, 262, "D  SKILL SLOT STATES  (22x22: ink 1, rim 1, ink 1, icon 16 at +3)  \u00b7  4x zoom");
		// The key, icon and caption arrays are parallel over the 16 slots.
		String[] keys = {"Z", "X", "C", "M5", "M4", "~", "CAP", "U", "Z", "X", "C", "M5", "M4", "~", "CAP", "U"};
		String[] icons = {"skill/unique/predator", "skill/extra/shadow_motion", "skill/extra/black_lightning",
				"skill/common/water_blade", "skill/extra/magic_sense", "skill/extra/heat_wave", null,
				"skill/extra/thought_acceleration", "battlewill/ogre_flame", "skill/unique/predator",
				"skill/unique/gluttony", null, "skill/unique/wrath", "skill/extra/haki", "skill/extra/sage",
				"skill/intrinsic/body_armor"};
		String[] slotLabels = {"Ready", "Pressed", "Cooldown", "CD <=3 s", "Toggled", "No magicule", "Empty",
				"Learning", "Charging", "Multi-mode", "Unusable", "Drop target", "Invalid drop", "Ready flash",
				"Awaiting bind", "Bind pending"};
		// Two rows of eight: x = 30 + (i % 8) * 98, y is 276 for i < 8 and 338 otherwise.
		for (int i = 0; i < 16; i++) {
			int sx = 30 + (i % 8) * 98;
			int sy = 276 + (i / 8) * 62;
			SkillSlot.Look look = new SkillSlot.Look();
			look.key = keys[i];
			// The null entries (indexes 6 and 11) leave the slot without an icon.
			look.icon = icons[i] == null ? null : skill(icons[i]);
			switch (i) {
				case 1 -> look.flag(SkillSlot.Flag.PRESSED, true);
				case 2 -> { look.cooldown = 0.7F; look.cooldownSeconds = 12; }
				case 3 -> { look.cooldown = 0.1F; look.cooldownSeconds = 2; }
				case 4 -> look.flag(SkillSlot.Flag.TOGGLED, true);
				case 5 -> look.flag(SkillSlot.Flag.NO_ENERGY, true);
				case 7 -> { look.mastery = 0.35F; look.learning = true; }
				case 8 -> look.charge = 0.6F;
				case 9 -> { look.modes = 3; look.mode = 2; }
				case 10 -> look.flag(SkillSlot.Flag.LOCKED, true);
				case 11 -> look.flag(SkillSlot.Flag.DROP_TARGET, true);
				case 12 -> look.flag(SkillSlot.Flag.INVALID, true);
				// readyAt is set 125 before now so this slot is caught partway into its ready
				// flash.
				case 13 -> look.readyAt = now - 125;
				case 14 -> look.flag(SkillSlot.Flag.AWAITING, true);
				case 15 -> look.flag(SkillSlot.Flag.PENDING, true);
			}
			g.pose().pushPose();
			g.pose().translate(sx, sy, 0);
			// Scaling by 2 makes the 22x22 slot cover 44x44 GUI px, which is why the caption is
			// centred at sx + 22 and placed 50 px lower.
			g.pose().scale(2, 2, 1);
			SkillSlot.paint(g, 0, 0, look);
			g.pose().popPose();
			label(g, sx + 22, sy + 50, slotLabels[i]);
		}

		section(g, 12, 402, "E  MEDALLION \u00b7 SOCKETS \u00b7 DEEP \u00b7 ATTACK  (4x)");
		String[] ilabels = {"Preset 2", "Evo ready", "Race R", "Dodge V", "Deep F", "Deep G CD"};
		for (int i = 0; i < 6; i++) {
			// Six items 62 px apart from x 16; each is drawn at 2x inside its own pose, so its 0,0
			// is the item's top-left.
			int ix = 16 + i * 62;
			g.pose().pushPose();
			g.pose().translate(ix, 416, 0);
			g.pose().scale(2, 2, 1);
			switch (i) {
				case 0 -> Medallion.paint(g, 0, 0, 2, false, Long.MIN_VALUE, false);
				case 1 -> Medallion.paint(g, 0, 0, 7, false, Long.MIN_VALUE, true);
				case 2 -> TempestActionBlock.raceSocket(g, HudTier.L, new Rect(0, 0, 22, 22), "tensura:slime", 38, 61, "R");
				case 3 -> TempestActionBlock.dodgeSocket(g, HudTier.L, new Rect(0, 0, 22, 22), 0, 0, "V");
				case 4, 5 -> {
					SkillSlot.Look look = new SkillSlot.Look();
					look.deep = true; look.key = i == 4 ? "F" : "G";
					look.icon = skill(i == 4 ? "battlewill/aura_slash" : "skill/extra/black_flame");
					if (i == 5) { look.cooldown = 0.35F; look.cooldownSeconds = 3; }
					// Deep slots are painted at (1, 1) within the scaled frame, one scaled pixel
					// in from the sockets' origin.
					SkillSlot.paint(g, 1, 1, look);
				}
			}
			g.pose().popPose();
			label(g, ix + 22, 464, ilabels[i]);
		}
		g.pose().pushPose();
		g.pose().translate(392, 418, 0);
		g.pose().scale(2, 2, 1);
		// 0.5714286 is 4/7, a part-filled indicator.
		TempestActionBlock.attackIndicator(g, new Rect(0, 0, 18, 18), 0.5714286F);
		g.pose().popPose();
		label(g, 410, 464, "Attack");

		section(g, 452, 402, "F  LEFT-ALT LEDGER  \u00b7  PRESET TOAST");
		g.pose().pushPose();
		g.pose().translate(452, 416, 0);
		// Scaling by 1.1 makes the 150x28 ledger sprite cover 165 x 30.8 GUI px; the row
		// coordinates below are in the unscaled sprite space.
		g.pose().scale(1.1F, 1.1F, 1);
		Draw.sprite(g, Sprites.Hud.MODE_LEDGER, 0, 0, 150, 28);
		String[][] rows = {{"Z", "Predator", "Devour"}, {"X", "Water Blade", "Blade"}};
		for (int i = 0; i < 2; i++) {
			// Rows sit at y 5 and 16, each with an 8 px tall key box.
			int ry = 5 + i * 11;
			Draw.fill(g, 5.0F, ry, 20.0F, ry + 8, 0xFF05040C);
			Draw.outline(g, 5.25F, ry + 0.25F, 14.5F, 7.5F, 0.5F, 0xFF6E5A34);
			TextStyles.miniCentered(g, rows[i][0], 12.5F, ry + 1.5F, 0xFFFFF1BF);
			TextStyles.draw(g, Component.literal(rows[i][1]), 24, ry, 0xFFEFE6CF, true);
			TextStyles.right(g, Component.literal(rows[i][2]), 145, ry, 0xFFE5BE5E, true);
		}
		g.pose().popPose();
		// Drawn after the pop, so the toast uses plain board coordinates, not the 1.1 scale.
		TempestOverlays.toast(g, 715, 444, 1.0F, 2, "Gathering");
		left(g, 452, 454, "Mode ledger, 300 x 50 (2 x 4)");
		left(g, 452, 464, "replaces the item name");
		left(g, 640, 454, "Preset toast, 150 x 22");
		left(g, 640, 464, "shows 1.8 s per change");
	}

	private static void clouds(GuiGraphics g) {
		// Tiles the same low-alpha cloud and star motif on a 48x24 grid: x runs 0 to 768 (17
		// columns) and y 0 to 480 (21 rows).
		for (int y = 0; y < H; y += 24) {
			for (int x = 0; x < W; x += 48) {
				Draw.fill(g, x + 2, y + 4, x + 16, y + 6, 0x0F6F8BD6);
				Draw.fill(g, x + 6, y + 3, x + 12, y + 4, 0x0F6F8BD6);
				Draw.fill(g, x + 26, y + 15, x + 42, y + 17, 0x0C6F8BD6);
				Draw.fill(g, x + 30, y + 14, x + 37, y + 15, 0x0C6F8BD6);
				Draw.fill(g, x + 18, y + 9, x + 19, y + 10, 0x4DDDE6FF);
				Draw.fill(g, x + 41, y + 5, x + 42, y + 6, 0x35DDE6FF);
				Draw.fill(g, x + 9, y + 19, x + 10, y + 20, 0x2DDDE6FF);
			}
		}
	}

	private static void section(GuiGraphics g, int x, int y, String text) {
		// The fleuron sits 1 px lower than the text, and the heading starts 9 px to its right.
		Draw.sprite(g, Sprites.Menu.FLEURON, x, y + 1);
		TextStyles.draw(g, Component.literal(text), x + 9, y, 0xFFF0CC6E, true);
	}

	private static void label(GuiGraphics g, float cx, int y, String text) {
		// cx is the centre of the caption, so callers pass the widget's middle, not its left edge.
		TextStyles.centered(g, Component.literal(text), cx, y, 0xFF9CA4CB, true);
	}

	private static void left(GuiGraphics g, int x, int y, String text) {
		TextStyles.draw(g, Component.literal(text), x, y, 0xFF9CA4CB, true);
	}

	@SuppressWarnings("unused")
	static int poison() {
		return 1;
	}
}
