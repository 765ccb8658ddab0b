package com.chad.tensurainterface.client.frontend;

import com.chad.tensurainterface.client.compat.ftbchunks.FtbChunksMinimap;
import com.chad.tensurainterface.client.config.InterfaceClientConfig;
import com.chad.tensurainterface.client.hud.HudFrame;
import com.chad.tensurainterface.client.hud.layout.HudLayout;
import com.chad.tensurainterface.client.hud.layout.HudLayoutProvider;
import com.chad.tensurainterface.client.hud.tempest.HudPieces;
import com.chad.tensurainterface.client.hud.tempest.HudPieces.Piece;
import com.chad.tensurainterface.client.layout.Rect;
import com.chad.tensurainterface.client.ui.EditorGrid;
import com.chad.tensurainterface.client.ui.EditorGridOverlay;
import com.chad.tensurainterface.client.ui.HudTier;
import com.chad.tensurainterface.client.ui.TextStyles;
import com.chad.tensurainterface.client.ui.widget.TButton;
import com.chad.tensurainterface.compat.Mods;
import com.mojang.blaze3d.platform.InputConstants;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class HudEditScreen extends Screen {
	private static final String KEY = "tensura_interface.frontend.ui.edit";
	/**
	 * Half-size of a map corner handle: each handle is drawn as a square 2 * CORNER pixels wide.
	 */
	private static final int CORNER = 4;
	/**
	 * Hit radius for corner handles. It is wider than the drawn square so the corners are easier
	 * to grab.
	 */
	private static final int CORNER_REACH = 7;
	/**
	 * Padding between the map's own square and the box the editor draws and hit-tests around it.
	 */
	private static final int BEZEL = 6;
	private static final int TAG = 0xD905040C;

	private final Screen parent;

	// Drag state in GUI pixels: either a part or the minimap is being dragged.
	// mapDrag is -2 when idle, -1 for the map's body, 0-3 for one of its corners.
	@Nullable
	private Piece dragging;
	private double grabX;
	private double grabY;
	private int startDx;
	private int startDy;
	// The part's position with no offset, from the box last drawn before the grab, which was drawn
	// with startDx/startDy. Later drag events can come before the next frame redraws that box.
	private int baseX;
	private int baseY;
	private int mapDrag = -2;
	private int mapX;
	private int mapY;
	private int mapSize;

	private EditorGrid grid;
	private boolean snapping;
	private TButton snapButton;
	private Rect toolbar = Rect.EMPTY;
	/**
	 * Scratch output for toGui, shared by render and partAt. Each call overwrites it, so read it
	 * before the next call.
	 */
	private final int[] rect = new int[4];

	public HudEditScreen(Screen parent) {
		super(Component.translatable(KEY + ".title"));
		this.parent = parent;
		// The 1x1 size is only a placeholder; init rebuilds the grid with the window's size.
		this.grid = EditorGrid.of(1, 1, InterfaceClientConfig.get(InterfaceClientConfig.HUD_EDITOR_GRID));
		this.snapping = InterfaceClientConfig.get(InterfaceClientConfig.HUD_EDITOR_SNAPPING);
	}

	@Override
	protected void init() {
		// The grid adopts the window's size on each init.
		grid = EditorGrid.of(width, height, grid.mode());
		// A resize calls init again, so any drag in progress is dropped instead of continuing
		// against the old layout.
		dragging = null;
		mapDrag = -2;
		// Each button is half the width left after a 32px margin, kept between 60 and 150. For
		// example, width 200 gives 84.
		int bw = Math.min(150, Math.max(60, (width - 32) / 2));
		int gap = 8;
		int left = (width - (bw * 2 + gap)) / 2;
		int right = left + bw + gap;
		// The toolbar spans y 5 to 101, covering the title (9), both button rows (26, 50) and both
		// hint lines (76, 88).
		toolbar = new Rect(left - BEZEL, 5, bw * 2 + gap + BEZEL * 2, 96);

		TButton gridButton = addRenderableWidget(new TButton(new Rect(left, 26, bw, 20),
				gridLabel(), () -> {
					grid = EditorGrid.of(width, height, grid.mode().next());
					InterfaceClientConfig.HUD_EDITOR_GRID.set(grid.mode());
					updateSnapButton();
				}).label(this::gridLabel));
		gridButton.setTooltip(Tooltip.create(Component.translatable(KEY + ".grid.tip")));

		snapButton = addRenderableWidget(new TButton(new Rect(right, 26, bw, 20),
				snapLabel(), () -> {
					snapping = !snapping;
					InterfaceClientConfig.HUD_EDITOR_SNAPPING.set(snapping);
				}).label(this::snapLabel).enabled(() -> grid.visible()).selected(this::snaps));
		updateSnapButton();

		addRenderableWidget(new TButton(new Rect(left, 50, bw, 20),
				Component.translatable(KEY + ".reset"), HudPieces::reset));
		addRenderableWidget(new TButton(new Rect(right, 50, bw, 20),
				CommonComponents.GUI_DONE, this::onClose).primary());
		HudPieces.adoptMinimap();
	}

	private Component gridLabel() {
		String mode = switch (grid.mode()) {
			case ODD -> "odd";
			case EVEN -> "even";
			case OFF -> "off";
		};
		return Component.translatable(KEY + ".grid", Component.translatable(KEY + ".grid." + mode));
	}

	private boolean snaps() {
		return snapping && grid.visible();
	}

	private Component snapLabel() {
		return Component.translatable(KEY + ".snap", snaps() ? CommonComponents.OPTION_ON : CommonComponents.OPTION_OFF);
	}

	private void updateSnapButton() {
		snapButton.active = grid.visible();
		// When the grid is hidden, the tooltip key gets an ".off" suffix.
		String tip = KEY + ".snap.tip" + (grid.visible() ? "" : ".off");
		snapButton.setTooltip(Tooltip.create(Component.translatable(tip)));
	}

	@Override
	public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		// No background: the HUD stays visible behind the editor.
	}

	// Maps an element's HUD-space bounds (x, y, w, h) to GUI-pixel corners (x0, y0, x1, y1).
	private static void toGui(HudLayout layout, int[] bounds, int[] out) {
		float s = layout.hudScale();
		// The HUD is anchored to the bottom of the GUI. With guiHeight 240, scale 2 and hudHeight
		// 100, oy is 40, so HUD y 10 maps to GUI y 60.
		float oy = layout.guiHeight() - s * layout.hudHeight();
		out[0] = Math.round(s * bounds[0]);
		out[1] = Math.round(oy + s * bounds[1]);
		out[2] = Math.round(s * (bounds[0] + bounds[2]));
		out[3] = Math.round(oy + s * (bounds[1] + bounds[3]));
	}

	private @Nullable Piece partAt(HudLayout layout, double mouseX, double mouseY) {
		Piece best = null;
		long bestArea = Long.MAX_VALUE;
		for (Piece piece : Piece.values()) {
			if (!HudPieces.shown(piece)) continue;
			toGui(layout, HudPieces.bounds(piece), rect);
			long area = (long) (rect[2] - rect[0]) * (rect[3] - rect[1]);
			// The smallest shown box under the cursor wins.
			if (mouseX >= rect[0] && mouseX < rect[2] && mouseY >= rect[1] && mouseY < rect[3] && area < bestArea) {
				bestArea = area;
				best = piece;
			}
		}
		return best;
	}

	private static boolean mapShown() {
		try {
			return Mods.ftbChunks() && FtbChunksMinimap.movable();
		} catch (RuntimeException | LinkageError ignored) {
			return false;
		}
	}

	// Which corner of the map sits under the cursor (-1 = the body, -2 = not the map).
	// Order is top-left, top-right, bottom-left, bottom-right.
	private static int mapAt(HudLayout.Minimap map, double mouseX, double mouseY) {
		int left = map.x() - BEZEL;
		int top = map.y() - BEZEL;
		int right = map.x() + map.size() + BEZEL;
		int bottom = map.y() + map.size() + BEZEL;
		// Corners are tested before the body, so a corner wins up to CORNER_REACH outside the box.
		// Overlapping corners go to the lower index.
		for (int i = 0; i < 4; i++) {
			int x = (i & 1) == 0 ? left : right;
			int y = i < 2 ? top : bottom;
			if (Math.abs(mouseX - x) <= CORNER_REACH && Math.abs(mouseY - y) <= CORNER_REACH) return i;
		}
		return mouseX >= left && mouseX < right && mouseY >= top && mouseY < bottom ? -1 : -2;
	}

	@Override
	public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		// The editor's text uses the default face.
		TextStyles.pushFace(null);
		try {
			EditorGridOverlay.render(graphics, grid);

			HudLayout layout = HudFrame.layout(width, height);
			boolean withMap = mapShown();
			boolean overChrome = toolbar.contains(mouseX, mouseY);
			// During a map drag the grabbed corner stays lit. Parts only light up when the map is
			// not under the cursor, and nothing lights up over the toolbar.
			int mapHotCorner = mapDrag != -2 ? mapDrag
					: (withMap && dragging == null && !overChrome) ? mapAt(layout.minimap(), mouseX, mouseY) : -2;
			Piece hot = dragging != null ? dragging
					: (mapHotCorner == -2 && !overChrome) ? partAt(layout, mouseX, mouseY) : null;

			boolean any = withMap;
			for (Piece piece : Piece.values()) {
				if (!HudPieces.shown(piece)) continue;
				any = true;
				toGui(layout, HudPieces.bounds(piece), rect);
				handle(graphics, rect[0], rect[1], rect[2], rect[3], piece == hot,
						Component.translatable(KEY + ".part." + piece.key));
			}
			if (withMap) {
				// The map's padded box plus four corner handles for resizing.
				HudLayout.Minimap map = layout.minimap();
				int x0 = map.x() - BEZEL;
				int y0 = map.y() - BEZEL;
				int x1 = map.x() + map.size() + BEZEL;
				int y1 = map.y() + map.size() + BEZEL;
				handle(graphics, x0, y0, x1, y1, mapHotCorner != -2,
						Component.translatable(KEY + ".part.minimap"));
				for (int i = 0; i < 4; i++) {
					int cx = (i & 1) == 0 ? x0 : x1;
					int cy = i < 2 ? y0 : y1;
					graphics.fill(cx - CORNER, cy - CORNER, cx + CORNER, cy + CORNER,
							mapHotCorner == i ? 0xFFFFF1BF : mapHotCorner != -2 ? 0xFFF3CF6A : 0xFF6FD9EE);
					graphics.renderOutline(cx - CORNER, cy - CORNER, CORNER * 2, CORNER * 2, 0xFF05040C);
				}
			}

			graphics.fill(toolbar.x(), toolbar.y(), toolbar.right(), toolbar.bottom(), TAG);
			TextStyles.centered(graphics, title, width / 2f, 9, 0xFFFFFFFF, true);
			drawHint(graphics, Component.translatable(KEY + (any ? ".hint" : ".none")), 76);
			if (withMap) drawHint(graphics, Component.translatable(KEY + ".hint.map"), 88);
			// Widgets are drawn last, so the buttons sit above the handles and the toolbar.
			super.render(graphics, mouseX, mouseY, partialTick);
		} finally {
			// Popping in finally keeps the face stack balanced even if drawing throws.
			TextStyles.popFace();
		}
	}

	private void drawHint(GuiGraphics graphics, Component hint, int y) {
		int usable = toolbar.w() - BEZEL * 2;
		int hintWidth = TextStyles.width(hint);
		TextStyles.clipped(graphics, hint, toolbar.x() + BEZEL + Math.max(0, (usable - hintWidth) / 2f), y,
				usable, 0xFFC9D0EC, false);
	}

	// The part's label sits above its box, or below it when the toolbar leaves no room above.
	private void handle(GuiGraphics graphics, int x0, int y0, int x1, int y1, boolean hot,
			Component name) {
		int edge = hot ? 0xFFF3CF6A : 0xFF6FD9EE;
		graphics.fill(x0, y0, x1, y1, hot ? 0x33F3CF6A : 0x1A6FD9EE);
		graphics.renderOutline(x0 - 1, y0 - 1, x1 - x0 + 2, y1 - y0 + 2, edge);
		// The label needs 14px of room below the toolbar to sit above the box. Above, it is
		// left-aligned at x0 + 2; below, it is right-aligned to x1 - 2. Either way it is clamped
		// 5px inside the screen.
		int ny = y0 >= toolbar.bottom() + 14 ? y0 - 13 : y1 + 3;
		int nx = Math.max(5, Math.min(y0 >= toolbar.bottom() + 14 ? x0 + 2 : x1 - TextStyles.font().width(name) - 2,
				width - TextStyles.font().width(name) - 5));
		graphics.fill(nx - 3, ny - 1, nx + TextStyles.font().width(name) + 3, ny + 10, TAG);
		TextStyles.draw(graphics, name, nx, ny, edge, false);
	}

	@Override
	public boolean mouseClicked(double mouseX, double mouseY, int button) {
		// Widgets get the click first; only then does the toolbar swallow the rest.
		if (super.mouseClicked(mouseX, mouseY, button)) return true;
		// The toolbar belongs to its buttons, not to whatever lies beneath it.
		if (toolbar.contains(mouseX, mouseY)) return true;
		if (button == InputConstants.MOUSE_BUTTON_RIGHT) {
			// Right-click resets the map or the part under the cursor.
			HudLayout layout = HudFrame.layout(width, height);
			if (mapShown() && mapAt(layout.minimap(), mouseX, mouseY) != -2) {
				// Any hit on the map or its corners restores its default offsets and scale 1.0.
				HudPieces.setMinimap(6, 0, 1.0);
				return true;
			}
			Piece hit = partAt(layout, mouseX, mouseY);
			if (hit == null) return false;
			// A zero offset returns the part to its base position.
			HudPieces.set(hit, 0, 0);
			return true;
		}
		if (button != InputConstants.MOUSE_BUTTON_LEFT) return false;
		HudLayout layout = HudFrame.layout(width, height);
		grabX = mouseX;
		grabY = mouseY;
		// The map is tested before parts, matching the hover order in render.
		if (mapShown()) {
			HudLayout.Minimap map = layout.minimap();
			int corner = mapAt(map, mouseX, mouseY);
			if (corner != -2) {
				mapDrag = corner;
				mapX = map.x();
				mapY = map.y();
				mapSize = map.size();
				return true;
			}
		}
		Piece hit = partAt(layout, mouseX, mouseY);
		if (hit == null) return false;
		dragging = hit;
		// The starting offset is kept so the drag adds the cursor's travel to it, rather than
		// accumulating per-event deltas.
		startDx = HudPieces.dx(hit);
		startDy = HudPieces.dy(hit);
		baseX = HudPieces.bounds(hit)[0] - startDx;
		baseY = HudPieces.bounds(hit)[1] - startDy;
		return true;
	}

	// Dragging moves a part by the cursor's travel, converted to HUD pixels.
	@Override
	public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
		if (button != InputConstants.MOUSE_BUTTON_LEFT) return false;
		if (mapDrag != -2) {
			dragMap(mouseX, mouseY);
			return true;
		}
		Piece drag = dragging;
		if (drag == null) return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
		HudLayout layout = HudFrame.layout(width, height);
		float s = layout.hudScale();
		// At hudScale 2, an 11 GUI-pixel move becomes round(5.5) = 6 HUD pixels.
		int dx = startDx + (int) Math.round((mouseX - grabX) / s);
		int dy = startDy + (int) Math.round((mouseY - grabY) / s);
		int[] bounds = HudPieces.bounds(drag);
		// The limits -base and hudSize - size - base keep the box between 0 and the HUD's far edge.
		// Keep the part within the HUD area; the grid snaps its GUI position when snapping is on.
		dx = grid.offset(s * baseX, dx, s, -baseX, layout.hudWidth() - bounds[2] - baseX, true, snaps());
		double oy = layout.guiHeight() - s * layout.hudHeight();
		dy = grid.offset(oy + s * baseY, dy, s, -baseY, layout.hudHeight() - bounds[3] - baseY, false, snaps());
		HudPieces.set(drag, dx, dy);
		return true;
	}

	// Both map gestures, whole and by corner, answer to the one screen grid.
	private void dragMap(double mouseX, double mouseY) {
		int guiScale = HudFrame.layout(width, height).guiScale();
		HudTier tier = HudTier.of(width);
		int x;
		int y;
		double scale = HudPieces.minimapScale();
		int size = mapSize;
		if (mapDrag == -1) {
			// Moving the whole map: the padded box's corner snaps to the grid.
			x = mapX + (int) Math.round(mouseX - grabX);
			y = mapY + (int) Math.round(mouseY - grabY);
			if (snaps()) {
				// The padded box's edge is snapped rather than the map's own edge: BEZEL is
				// removed before snapping and added back after.
				x = (int) Math.round(grid.snapX(x - BEZEL)) + BEZEL;
				y = (int) Math.round(grid.snapY(y - BEZEL)) + BEZEL;
			}
		} else {
			// A corner sets the size from the fixed opposite corner and the grid; the
			// position then follows the corner the box grows from.
			boolean left = (mapDrag & 1) == 0;
			boolean up = mapDrag < 2;
			// Dragging a left corner pins the right edge (mapX + mapSize); dragging a top corner
			// pins the bottom edge.
			int fixedX = left ? mapX + mapSize : mapX;
			int fixedY = up ? mapY + mapSize : mapY;
			int bottom = minimapBottom(guiScale, tier);
			// One size serves both axes, so it must fit the room on both sides of the fixed corner.
			int cap = Math.min(left ? fixedX - BEZEL - 1
					: width - 5 - fixedX,
					up ? fixedY - BEZEL - 9
					: bottom - fixedY);
			int reach = Math.min(cap, HudLayoutProvider.minimapSize(width, guiScale,
					3.0));
			// Floor is capped at reach. Both are forced to at least 1, so resize gets a valid
			// range even when there is no room.
			int floor = Math.min(reach, HudLayoutProvider.minimapSize(width, guiScale,
					0.5));
			// The snapped size is turned back into a scale and clamped to 0.5..3.0. For example,
			// width 400 and size 80 give 80.25 * 10 / 400 ≈ 2.006.
			scale = Math.max(0.5, Math.min(3.0,
					(grid.resize(mapDrag, mapX, mapY, mapSize, mouseX, mouseY,
							BEZEL, Math.max(1, floor), Math.max(1, reach), snaps()).size()
							+ 0.25) * 10.0 / width));
			// The size is recomputed from the stored scale, so the placement below matches what
			// the scale will draw.
			size = HudLayoutProvider.minimapSize(width, guiScale, scale);
			x = left ? fixedX - size : fixedX;
			y = up ? fixedY - size : fixedY;
		}
		// Left edge at least 7, right edge at most width - 5, top at least 15, bottom at most
		// minimapBottom.
		x = Math.max(7, Math.min(x, width - size - 5));
		y = Math.max(15, Math.min(y, minimapBottom(guiScale, tier) - size));
		int[] origin = HudLayoutProvider.minimapOffsets(width, height, guiScale, tier, size, x, y);
		HudPieces.setMinimap(origin[0], origin[1], scale);
	}

	// The lowest y the map's bottom may reach for the given GUI scale and tier.
	private int minimapBottom(int guiScale, HudTier tier) {
		// Outside XS, guiScale 2 leaves 2 * (11 + 1) + 1 = 25 pixels. At guiScale 4 and up, the 11
		// halves to 5, leaving 13.
		return tier == HudTier.XS ? height - 9
				: height - 2 * ((int) (11.0F * (guiScale >= 4 ? 0.5F : 1.0F)) + 1) - 1;
	}

	@Override
	public boolean mouseReleased(double mouseX, double mouseY, int button) {
		// The release is consumed only if a part or the map was being dragged; both states are
		// cleared together.
		if (button == InputConstants.MOUSE_BUTTON_LEFT && (dragging != null || mapDrag != -2)) {
			dragging = null;
			mapDrag = -2;
			return true;
		}
		return super.mouseReleased(mouseX, mouseY, button);
	}

	@Override
	public void onClose() {
		// Edits are made live during drags and persisted here when the editor closes.
		HudPieces.save();
		if (minecraft != null) minecraft.setScreen(parent);
	}

	@Override
	public boolean isPauseScreen() {
		// The game keeps running behind the editor.
		return false;
	}
}
