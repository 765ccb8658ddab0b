/*
 * Static helpers draw the frontend's controls by layering Draw fills inside SpriteBatch.run, so
 * each later fill covers the ones before it. frame is the shared base: slider and checkbox call it
 * first and then draw a track and grip or a tick on top, while field and panel draw their own
 * layers. frame ends by handing the same rectangle and state to MenuImageArt.buttonFrame after its
 * batch. key and primary read a component's translation key so callers can give done, create and
 * select buttons the gold primary style, and textColor matches the label to that style.
 */
package com.chad.tensurainterface.client.frontend;

import com.chad.tensurainterface.client.ui.Draw;
import com.chad.tensurainterface.client.ui.MenuImageArt;
import com.chad.tensurainterface.client.ui.Palette;
import com.chad.tensurainterface.client.ui.SpriteBatch;
import com.chad.tensurainterface.client.ui.Ui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;

/**
 * Draws the frontend's styled controls: button frames, sliders, text fields, checkboxes
 * and panels.
 */
public final class MenuControls {
	private MenuControls() {
	}

	public static final int CYAN = 0xFF69D5E8;

	/**
	 * Any non-translatable content yields an empty string, so literal text never matches a key in
	 * primary.
	 */
	public static String key(Component text) {
		var contents = text.getContents();
		return contents instanceof TranslatableContents t
				? t.getKey() : "";
	}

	public static boolean primary(Component text) {
		return switch (key(text)) {
			case "gui.done", "selectWorld.create", "selectWorld.select", "selectServer.select" -> true;
			default -> false;
		};
	}

	/**
	 * Inactive wins over primary, and primary over hover, so an inactive primary button still gets
	 * the grey text.
	 */
	public static int textColor(boolean active, boolean hovered, boolean primary) {
		return !active ? 0xFF5D6386 : primary ? 0xFF2A1A04 : hovered ? 0xFFFFFFFF : 0xFFEFE6CF;
	}

	/** One frame: a drop shadow, a casing, a gradient face and rim highlights. */
	public static void frame(GuiGraphics g, int x, int y, int w, int h, boolean active,
			float hover, boolean focused, boolean primary, float alpha) {
		SpriteBatch.run(g, () -> {
			// hover only feeds Palette.mix for active, non-primary frames; inactive and primary
			// casings ignore it.
			int casing = !active ? 0xFF3A4052 : primary ? 0xFFE5BE5E : Palette.mix(0xFF6E5A34, CYAN, hover);

			// The shadow is offset one pixel right and two down, at 80% of the given alpha.
			Draw.fill(g, x + 1, y + 2, x + w + 1, y + h + 2,
					Palette.alpha(0xFF05040C, alpha * 0.80f));
			Draw.fill(g, x, y, x + w, y + h, Palette.alpha(casing, alpha));

			int faceTop = !active ? 0xFF171D2B : primary ? 0xFFE5BE5E : Palette.mix(0xFF19253A, 0xFF204454, hover);
			int faceBottom = !active ? 0xFF0D1220 : primary ? 0xFFB18A3D : 0xFF0B1425;
			Draw.vGradient(g, x + 1, y + 1, x + w - 1, y + h - 1,
					Palette.alpha(faceTop, alpha), Palette.alpha(faceBottom, alpha));

			int highlight = primary ? 0xFFFFF1BF : 0xFF42546A;
			int lowlight = primary ? 0xFF7A5418 : 0xFF05040C;
			Draw.fill(g, x + 2, y + 1, x + w - 2, y + 2, Palette.alpha(highlight, alpha * 0.75f));
			Draw.fill(g, x + 2, y + h - 2, x + w - 2, y + h - 1, Palette.alpha(lowlight, alpha));
			if (active && !primary) {
				// Frames narrower than 35 pixels, such as small checkboxes, skip the gold corner
				// accents.
				if (w >= 35) {
					Draw.fill(g, x, y, x + 5, y + 1, Palette.alpha(0xFFE5BE5E, alpha));
					Draw.fill(g, x, y, x + 1, y + 5, Palette.alpha(0xFFE5BE5E, alpha));
					Draw.fill(g, x + w - 5, y + h - 1, x + w, y + h, Palette.alpha(0xFFE5BE5E, alpha));
					Draw.fill(g, x + w - 1, y + h - 5, x + w, y + h, Palette.alpha(0xFFE5BE5E, alpha));
				}
			}
			// The small threshold skips the cyan outline once hover has faded to about zero.
			if (hover > 0.001f) {
				if (active) {
					Draw.outline(g, x - 1, y - 1, w + 2, h + 2, Ui.px(),
							Palette.alpha(CYAN, alpha * hover * 0.50f));
				}
			}
			// Focus is drawn last, as a quarter-alpha dark overlay over the face.
			if (focused) {
				Draw.fill(g, x + 1, y + 1, x + w - 1, y + h - 1,
						Palette.alpha(0xFF05040C, alpha * 0.25f));
			}
		});
		MenuImageArt.buttonFrame(g, x, y, w, h, active, hover, focused, alpha);
	}

	public static void slider(GuiGraphics g, int x, int y, int w, int h, double position,
			boolean active, float hover, float alpha) {
		frame(g, x, y, w, h, active, hover, false, false, alpha);

		SpriteBatch.run(g, () -> {
			float left = x + 4;
			float right = x + w - 4;
			// position is clamped to 0..1; with x = 0 and w = 100, left is 4 and right 96, so grip
			// runs from 7 to 93 and the 6-pixel knob stays inside the track.
			float grip = left + 3 + (right - left - 6) * (float) Math.clamp(position, 0.0, 1.0);
			Draw.fill(g, left, y + h - 5, right, y + h - 3,
					Palette.alpha(0xFF05040C, alpha));
			Draw.fill(g, left, y + h - 5, grip, y + h - 3,
					Palette.alpha(active ? CYAN : 0xFF5D6386, alpha));
			Draw.fill(g, grip - 3, y + h - 7, grip + 3, y + h - 2,
					Palette.alpha(active ? 0xFFFFF1BF : 0xFF5D6386, alpha));
		});
	}

	public static void field(GuiGraphics g, int x, int y, int w, int h, boolean focused,
			boolean hover) {
		SpriteBatch.run(g, () -> {
			Draw.fill(g, x, y, x + w, y + h, focused ? CYAN : 0xFF6E5A34);
			Draw.fill(g, x + 1, y + 1, x + w - 1, y + h - 1, 0xFF091325);
			Draw.fill(g, x + 2, y + 2, x + w - 2, y + 3, 0xFF040A16);
		});
	}

	public static void checkbox(GuiGraphics g, int x, int y, int size, boolean checked,
			boolean active, boolean hovered) {
		// The boolean hover becomes 0 or 1, and a checkbox frame is never focused or primary.
		frame(g, x, y, size, size, active, hovered ? 1.0f : 0.0f, false, false, 1.0f);
		if (checked) {
			SpriteBatch.run(g, () -> {
				int mark = active ? CYAN : 0xFF5D6386;
				// The tick is two 2-pixel lines: from the left middle down to x + 7, then up to
				// the top-right corner inset by 4.
				Draw.line(g, x + 4, y + size / 2f, x + 7, y + size - 5, 2.0f, mark);
				Draw.line(g, x + 7, y + size - 5, x + size - 4, y + 4, 2.0f, mark);
			});
		}
	}

	public static void panel(GuiGraphics g, int x, int y, int w, int h) {
		// Zero or negative sizes draw nothing, not even the shadow.
		if (w <= 0 || h <= 0) {
			return;
		}
		SpriteBatch.run(g, () -> {
			Draw.fill(g, x + 2, y + 3, x + w + 2, y + h + 3, 0x7803040C);
			Draw.vGradient(g, x, y, x + w, y + h, 0xF2111D31, 0xF20B1224);
			Draw.outline(g, x, y, w, h, Ui.px(), 0xFF4A3D22);
			Draw.hline(g, x + 1, y + 1, w - 2, Ui.px(), 0xFF29384B);
		});
	}
}
