/*
 * The Prestige tab of the unified menu screen: a rail of sections on one side and a content well
 * for the selected one. The tab's buttons are built in init, which depends on data availability,
 * the selected section and whether the survival frame's sheet is open. A snapshot is pulled from
 * PrestigeCompat on show and every ten ticks, and the rail tags, header text and summary footer
 * are recomputed from it so that rendering only draws stored values. Input, rendering and tooltips
 * are routed to the overview, quest-card, race and skill-lock panes by section. Static fields keep
 * the section, its scroll and the quest selection across rebuilds, and open or preselect leave a
 * pending section for the next init to consume.
 */
package com.chad.tensurainterface.client.menu.view;

import com.chad.tensurainterface.client.compat.stextras.PrestigeCompat;
import com.chad.tensurainterface.client.compat.stextras.StExtrasCompat;
import com.chad.tensurainterface.client.layout.Rect;
import com.chad.tensurainterface.client.menu.MenuContext;
import com.chad.tensurainterface.client.menu.MenuTab;
import com.chad.tensurainterface.client.menu.MenuTabView;
import com.chad.tensurainterface.client.menu.UnifiedMenuScreen;
import com.chad.tensurainterface.client.menu.action.MenuActions;
import com.chad.tensurainterface.client.menu.data.QuestData;
import com.chad.tensurainterface.client.menu.layout.PrestigeTabLayout;
import com.chad.tensurainterface.client.menu.layout.TabFrame;
import com.chad.tensurainterface.client.menu.view.abilities.TabPaint;
import com.chad.tensurainterface.client.menu.view.prestige.FitText;
import com.chad.tensurainterface.client.menu.view.prestige.OverviewPane;
import com.chad.tensurainterface.client.menu.view.prestige.PrestigeFmt;
import com.chad.tensurainterface.client.menu.view.prestige.PrestigeModel;
import com.chad.tensurainterface.client.menu.view.prestige.QuestCards;
import com.chad.tensurainterface.client.menu.view.prestige.RacePane;
import com.chad.tensurainterface.client.menu.view.prestige.SkillLockPane;
import com.chad.tensurainterface.client.ui.Draw;
import com.chad.tensurainterface.client.ui.Fmt;
import com.chad.tensurainterface.client.ui.Motion;
import com.chad.tensurainterface.client.ui.Palette;
import com.chad.tensurainterface.client.ui.Panels;
import com.chad.tensurainterface.client.ui.Ramp;
import com.chad.tensurainterface.client.ui.Sprites;
import com.chad.tensurainterface.client.ui.TextStyles;
import com.chad.tensurainterface.client.ui.widget.Badge;
import com.chad.tensurainterface.client.ui.widget.ListRow;
import com.chad.tensurainterface.client.ui.widget.SageLine;
import com.chad.tensurainterface.client.ui.widget.TButton;
import com.chad.tensurainterface.compat.Mods;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;

import org.lwjgl.glfw.GLFW;

/**
 * The Prestige tab (Overview · Daily · Weekly · Repeatable · Required · Race · Skill locks). The
 * rail holds section rows with progress bars; the content well shows the selected section. All
 * data comes from {@link PrestigeModel}.
 */
public final class PrestigeView implements MenuTabView, TabExtras {

	/**
	 * Passed to PrestigeCompat.requestSync by shown(). The once-per-minute request in tick()
	 * passes OPEN_SYNC_GAP_MS less one second, and refresh() passes REPEATABLE_SYNC_GAP_MS when a
	 * completed repeatable has no cooldown left.
	 */
	private static final long SHOW_SYNC_GAP_MS = 3000;
	private static final long OPEN_SYNC_GAP_MS = 60000;
	private static final long REPEATABLE_SYNC_GAP_MS = 10000;
	/**
	 * Pixel width given to FitText.wrap and PrestigeCompat.questTooltip for every wrapped tooltip
	 * this view builds.
	 */
	private static final int TOOLTIP_WRAP = 240;
	/** Maximum lines of the summary's detail text; an elided detail is added to the tip. */
	private static final int SUMMARY_LINES = 3;

	// ---- deep-link + per-section memory (survive tab switches) ----
	private static PrestigeModel.Section section = PrestigeModel.Section.OVERVIEW;
	/**
	 * Written by open and preselect and read only by init, which copies it into section and clears
	 * it. Until an init runs, a preselected section simply waits here.
	 */
	private static @Nullable PrestigeModel.Section pending;
	/**
	 * One scroll offset per section, indexed by ordinal. Being static, the offsets survive
	 * rebuilds and new view instances; refresh zeroes the RACE entry whenever the player's race id
	 * changes.
	 */
	private static final int[] scroll = new int[PrestigeModel.Section.values().length];
	/**
	 * The race id that the RACE scroll offset belongs to. It starts null, so the first available
	 * snapshot always counts as a change and sets it.
	 */
	private static @Nullable ResourceLocation scrollRace;
	/**
	 * Id of the highlighted quest card. It is cleared when the section changes, when a pending
	 * section is consumed, and on RACE when the race changes.
	 */
	private static @Nullable ResourceLocation selectedQuest;
	/**
	 * One-shot request for the next card or race render to scroll the selection into view;
	 * renderContent clears it right after passing it on.
	 */
	private static boolean revealSelected;

	/**
	 * Assigned by init. Most instance methods read ctx, frame or L without a null check, so init
	 * must run before render, input or tick; only sage guards frame against null.
	 */
	private MenuContext ctx;
	private TabFrame frame;
	private PrestigeTabLayout L;

	/**
	 * Stays UNAVAILABLE until refresh finds a player, and is then replaced wholesale on every
	 * refresh.
	 */
	private PrestigeModel.Snapshot snap = PrestigeModel.Snapshot.UNAVAILABLE;
	/**
	 * Availability at the time the buttons were built. When the snapshot's availability no longer
	 * matches, tick asks for a rebuild, because init builds a different button set for each state.
	 */
	private boolean builtAvailable;
	/**
	 * Tick counter: a refresh every 10 ticks and a background sync request every 1200.
	 */
	private int age;
	/**
	 * Only consulted in the survival frame, where the rail and the content take turns. The content
	 * slides in over 140 ms from sheetOpenedAt.
	 */
	private boolean sheetOpen;
	private long sheetOpenedAt;
	/**
	 * Keeps the prestige-ready sage message to one post per showing; shown() clears it.
	 */
	private boolean readyPosted;

	private final OverviewPane overview = new OverviewPane();
	private final QuestCards cards = new QuestCards();
	private final RacePane race = new RacePane();
	private final SkillLockPane locks = new SkillLockPane();

	/**
	 * Set by showToast, which the skill-lock pane calls. sage() shows the toast as notice context
	 * until toastUntil and then drops it.
	 */
	private @Nullable Component toast;
	private long toastUntil;
	/**
	 * Reset to Rect.EMPTY on each init and set to the lock and unlock button rects only in the
	 * skill-locks branch. mouseClicked tests them before anything else to report why a blocked
	 * action is refused.
	 */
	private Rect lockRect = Rect.EMPTY;
	private Rect unlockRect = Rect.EMPTY;

	// Rail memos: tags/headers/summaries are recomputed on each refresh.
	private final String[] tags = new String[PrestigeModel.Section.values().length];
	/**
	 * The rail arrays are filled by computeTags and indexed by section ordinal, like scroll.
	 */
	private final int[] tagColors = new int[PrestigeModel.Section.values().length];
	private final double[] bars = new double[PrestigeModel.Section.values().length];
	/**
	 * Right-hand header text for the content well (outside survival) or the back-button row (in
	 * survival), built by computeHeader.
	 */
	private String headerRight = "";
	private String wellRight = "";
	/**
	 * The fitted head line of the summary footer, and the tooltip shown when hovering anywhere on
	 * the footer.
	 */
	private FitText.Line summaryHead = FitText.Line.EMPTY;
	private List<Component> summaryTip = List.of();
	/** The summary detail sentence word-wrapped to {@link #SUMMARY_LINES} — shown when non-empty. */
	private List<String> summaryLines = List.of();

	// Label memos: glyphs render every frame, fitting does not.
	private FitText.Line[] sectionTitles = new FitText.Line[0];
	/**
	 * Memo keys for lockLabel. The label is refitted only when the selected row, the blocked state
	 * or button1's width changes; init sets lockLabelW to -1 to force a refit under the new
	 * layout.
	 */
	private @Nullable SkillLockPane.Row lockLabelRow;
	private boolean lockLabelBlocked;
	private int lockLabelW = -1;
	private Component lockLabelText = Component.empty();

	// Scratch for the race pane's key scroll.
	private final int[] raceScroll = new int[1];

	// Tooltip memo.
	private @Nullable Object tipKey;
	/**
	 * Valid only while tipKey still equals the key it was built for. refresh, shown and select
	 * null tipKey so the next hover rebuilds the lines.
	 */
	private List<Component> tipLines;

	/** Switch to / open the PRESTIGE tab deep-linked to a section. */
	public static void open(PrestigeModel.Section section) {
		// pending is set first so that whichever path follows, the next init lands on the
		// requested section.
		pending = section;
		Minecraft mc = Minecraft.getInstance();
		// The screen is already open: a rebuild or a tab switch will run init again.
		if (mc.screen instanceof UnifiedMenuScreen menu) {
			// Already on this tab: rebuild so the pending section is consumed.
			if (menu.tab() == MenuTab.PRESTIGE) {
				// Rebuilding re-runs init on this tab, and init consumes the pending section.
				menu.requestRebuild();
			} else {
				menu.switchTab(MenuTab.PRESTIGE);
			}
		} else if (mc.player != null && MenuTab.PRESTIGE.available()) {
			// With no player or an unavailable tab nothing opens, and pending stays set for a
			// later init.
			mc.setScreen(new UnifiedMenuScreen(mc.player, MenuTab.PRESTIGE));
		}
	}

	/** Preselect a section to open on (consumed by the next init; does not navigate). */
	public static void preselect(PrestigeModel.Section section) {
		// Only stores the section; nothing is rebuilt, so it takes effect on the next init of this
		// tab.
		pending = section;
	}

	/** Debug projection of the view's state. */
	public String debugState() {
		// Flattens the snapshot, the static selection and each pane's own debug text into one
		// space-separated line.
		StringBuilder b = new StringBuilder();
		b.append("section=").append(section)
				.append(" sheet=").append(sheetOpen)
				.append(" available=").append(snap.available())
				.append(" synced=").append(snap.synced())
				.append(" prestige=").append(snap.prestige())
				.append(" progress=").append(snap.progress())
				.append(" ready=").append(snap.ready())
				.append(" soulGrade=").append(snap.soulGrade())
				.append(" level=").append(snap.soulLevel())
				.append(" next=").append(snap.nextLevelAt())
				.append(" essence=").append(snap.essence()).append('/').append(snap.essenceCost())
				.append(" bosses=").append(snap.bossKills()).append('/').append(snap.bossesNeeded())
				.append(" locked=").append(snap.locks().locked())
				.append(" admin=").append(snap.locks().admin())
				.append(" maxLocks=").append(snap.maxLocks());
		// Adds one entry per quest-list section, printing the two elements of count(s), which the
		// rail treats as done and total.
		for (PrestigeModel.Section s : PrestigeModel.Section.values()) {
			if (!s.questList()) continue;
			int[] c = snap.count(s);
			b.append(' ').append(s.id).append('=').append(c[0]).append('/').append(c[1]);
		}
		b.append(" race=").append(snap.race().id())
				.append(" pack=").append(snap.race().hasPack())
				.append(" races=").append(snap.races().size());
		b.append(" selectedQuest=").append(selectedQuest);
		b.append(" | cards: ").append(cards.debugState());
		b.append(" | raceList: ").append(race.debugState());
		b.append(" | locks: ").append(locks.debugState());
		return b.toString();
	}

	/** Debug: jump to a section by id. */
	public void debugSection(String id) {
		// Every section with a matching id is selected, each selection triggering a rebuild. An
		// unknown id does nothing.
		for (PrestigeModel.Section s : PrestigeModel.Section.values()) {
			if (s.id.equals(id)) select(s);
		}
	}

	/** Debug: select a skill in the locks section. */
	public boolean debugSelectSkill(String skillId) {
		return locks.debugSelect(skillId);
	}

	/** Debug: set the locks search text. */
	public String debugSearch(String query) {
		locks.debugSearch(query);
		return locks.debugState();
	}

	/** Debug: wheel over the content well N steps -> the new scroll position. */
	public String debugWheel(int steps) {
		// Feeds mouseScrolled a point at the well's centre once per step, using only the sign of
		// steps. Positive steps lower the offset by one each, so a scroll of 5 with steps 2 gives
		// 3. The clamp keeps the result within 0 and the bar's maximum.
		Rect well = L.contentWell;
		for (int i = 0; i < Math.abs(steps); i++) {
			mouseScrolled(well.x() + well.w() / 2.0, well.y() + well.h() / 2.0, 0, Math.signum(steps));
		}
		return "scroll=" + scroll[section.ordinal()];
	}

	/** Debug: the live rect center of rail section row i. */
	public double[] debugSectionCenter(int i) {
		// Reads the layout rect live, so the answer follows the current init's geometry.
		Rect r = L.section(i);
		return new double[]{r.x() + r.w() / 2.0, r.y() + r.h() / 2.0};
	}

	/** Debug: the live rect center of a sheet button by role (1/2/3). */
	public double[] debugButton(int role) {
		// Any role other than 1 or 2 maps to button3.
		Rect r = role == 1 ? L.button1 : role == 2 ? L.button2 : L.button3;
		return new double[]{r.x() + r.w() / 2.0, r.y() + r.h() / 2.0};
	}

	/** Debug: a point near the top-left of a card, or null when there is no such card. */
	public double[] debugCardCenter(int index) {
		// Points 60 px right of and 6 px below the card's top-left corner, inside the card rather
		// than at its exact centre. Indices at or beyond the box count give null.
		List<QuestCards.Box> boxes = cards.boxes();
		if (index >= boxes.size()) return null;
		Rect r = boxes.get(index).rect();
		return new double[]{r.x() + 60, r.y() + 6};
	}

	/**
	 * Builds the layout from the body rect and consumes any pending deep link. It then refreshes
	 * so the snapshot decides which buttons exist, and adds the buttons for the unavailable,
	 * skill-lock or general case, plus a back button while a survival sheet is open.
	 */
	@Override
	public void init(MenuContext ctx, Rect body) {
		this.ctx = ctx;
		frame = TabFrame.of(body);
		L = new PrestigeTabLayout(frame);
		// A deep link always drops the previous quest selection. In the survival frame it also
		// opens the sheet immediately, so the requested content shows rather than the rail.
		if (pending != null) {
			section = pending;
			pending = null;
			selectedQuest = null;
			if (frame.survival()) {
				sheetOpen = true;
				sheetOpenedAt = Motion.now();
			}
		}
		// refresh must run before the button branches below, because they test snap.available().
		// builtAvailable then records that state for tick to compare against.
		refresh();
		builtAvailable = snap.available();
		lockRect = Rect.EMPTY;
		unlockRect = Rect.EMPTY;
		// Label memos are sized to the new layout.
		lockLabelW = -1;
		PrestigeModel.Section[] secs = PrestigeModel.Section.values();
		sectionTitles = new FitText.Line[secs.length];
		for (int i = 0; i < secs.length; i++) {
			sectionTitles[i] = FitText.fit(secs[i].title(), L.secTitleW);
		}

		// True while the survival sheet is closed and only the rail shows. The skill-lock controls
		// are then not built even on SKILL_LOCKS, and the general buttons take their place.
		boolean sheet = frame.survival() && !sheetOpen;
		// Without quest data the only action left is the classic prestige screen, reached after
		// leaving this menu.
		if (!snap.available()) {
			// No quest data available — only the classic prestige menu remains.
			ctx.addWidget(new TButton(L.button2, Component.translatable("tensura_interface.prestige.classic"),
					() -> MenuActions.leaveMenuThen(StExtrasCompat::openPrestige))
					.enabled(this::notCarrying)
					.tooltip(() -> guard(List.of(
							Component.translatable("tensura_interface.prestige.classic"),
							Component.translatable("tensura_interface.prestige.classic.desc").withStyle(ChatFormatting.GRAY)))));
		} else if (section == PrestigeModel.Section.SKILL_LOCKS && !sheet) {
			// The pane is initialised, refreshed with the current snapshot and then asked to
			// scroll its selection into view, in that order, before the buttons that depend on it
			// exist.
			locks.init(ctx, L, this::showToast);
			locks.refresh(ctx.player(), snap);
			locks.revealSelected(L);
			lockRect = L.button1;
			unlockRect = L.button2;
			// The lock button is disabled whenever lockBlock returns a reason. Clicks on it are
			// still caught by mouseClicked through lockRect, so the reason reaches the player.
			ctx.addWidget(new TButton(L.button1, Component.translatable("tensura_interface.skill_lock.lock"),
					() -> locks.lock(ctx, snap))
					.primary()
					.label(this::lockLabel)
					.enabled(() -> locks.lockBlock(snap) == null)
					.tooltip(this::lockTooltip));
			ctx.addWidget(new TButton(L.button2, Component.translatable("tensura_interface.skill_lock.unlock"),
					() -> locks.unlock(ctx, snap))
					.icon(Sprites.Icon.UNLOCK)
					.label(this::unlockLabel)
					.enabled(() -> locks.unlockBlock(snap, ctx.player()) == null)
					.tooltip(this::unlockTooltip));
			Component backTitle = Component.translatable("tensura_interface.prestige.section.overview");
			// buttonLabel with a single tier either fits the title or ellipsizes it to the room
			// left after the icon.
			ctx.addWidget(new TButton(L.button3, buttonLabel(L.button3, true, false, backTitle),
					() -> select(PrestigeModel.Section.OVERVIEW))
					.icon(Sprites.Icon.BACK)
					.tooltip(() -> List.of(Component.translatable("tensura_interface.prestige.section.overview"))));
		} else {
			// 1. The quest book.
			if (Mods.ftbQuests()) {
				Component title = Component.translatable("tensura_interface.prestige.quest_book");
				// The quest-book button exists only with FTB Quests, and it stays disabled while
				// the cursor holds an item or QuestData.exists() is false.
				ctx.addWidget(new TButton(L.button1, buttonLabel(L.button1, true, false, title), QuestData::openBook)
						.icon(Sprites.Icon.BOOK)
						.enabled(() -> notCarrying() && QuestData.exists())
						.tooltip(this::questBookTooltip));
			}
			// 2. Skill locks.
			Component locksTitle = Component.translatable("tensura_interface.prestige.section.skill_locks");
			// Opening skill locks goes through select, which rebuilds; init then takes the
			// skill-lock branch above.
			ctx.addWidget(new TButton(L.button2, buttonLabel(L.button2, true, false, locksTitle),
					() -> select(PrestigeModel.Section.SKILL_LOCKS))
					.icon(Sprites.Icon.LOCK)
					.tooltip(() -> List.of(Component.translatable("tensura_interface.prestige.section.skill_locks"),
							Component.translatable("tensura_interface.prestige.section.skill_locks.desc")
									.withStyle(ChatFormatting.GRAY))));
			// 3. The world map.
			if (MenuActions.mapAvailable()) {
				Component mapTitle = Component.translatable("tensura_interface.quests.world_map");
				Component mapShort = Component.translatable("tensura_interface.prestige.map_short");
				// Two tiers: the full world-map title when it fits, else the short label, else the
				// short label ellipsized.
				ctx.addWidget(new TButton(L.button3, buttonLabel(L.button3, true, false, mapTitle, mapShort), MenuActions::openWorldMap)
						.icon(Sprites.Icon.MAP)
						.enabled(this::notCarrying)
						.tooltip(() -> guard(List.of(Component.translatable("tensura_interface.quests.world_map")))));
			}
		}
		// In survival the open sheet needs its own back control, which also sits beside the title
		// drawn in renderContent.
		if (frame.survival() && sheetOpen) {
			ctx.addWidget(new TButton(L.back, Component.translatable("tensura_interface.abilities.back"),
					this::closeSheet).icon(Sprites.Icon.BACK));
		}
	}

	/**
	 * Forgets the ready post and the tooltip memo, requests a sync when data is available, then
	 * refreshes.
	 */
	@Override
	public void shown() {
		readyPosted = false;
		tipKey = null;
		if (snap.available()) PrestigeCompat.requestSync(SHOW_SYNC_GAP_MS);
		refresh();
	}

	@Override
	public void tick() {
		// The locks pane ticks every tick, whatever section is shown.
		locks.tick();
		age++;
		// Every 10 ticks the snapshot is refreshed. If availability flipped since init, the tab is
		// rebuilt because its buttons differ. Every 1200 ticks a sync is also requested while data
		// is available.
		if (age % 10 == 0) {
			refresh();
			if (snap.available() != builtAvailable) ctx.requestRebuild();
		}
		// Background keep-fresh (~1/min).
		if (age % 1200 == 0 && snap.available()) PrestigeCompat.requestSync(OPEN_SYNC_GAP_MS - 1000);
	}

	private void refresh() {
		LocalPlayer player = ctx.player();
		// Without a player the previous snapshot and memos are kept as they are.
		if (player == null) return;
		snap = PrestigeCompat.snapshot(player);
		tipKey = null;
		// A race change makes the stored RACE scroll and any race quest selection meaningless, so
		// both are reset.
		if (snap.available() && !Objects.equals(snap.race().id(), scrollRace)) {
			scrollRace = snap.race().id();
			scroll[PrestigeModel.Section.RACE.ordinal()] = 0;
			if (section == PrestigeModel.Section.RACE) selectedQuest = null;
		}
		// The locks pane is only refreshed while its section is selected; init refreshes it when
		// the section is entered.
		if (section == PrestigeModel.Section.SKILL_LOCKS) locks.refresh(player, snap);
		// Order matters only in that all three read the new snap; computeSummary also reads L,
		// which is why refresh is first called from init after the layout exists.
		computeTags();
		computeHeader();
		computeSummary();
		// A repeatable finished with no cooldown left: ask for a sync (at most every 10s).
		for (PrestigeModel.Quest q : snap.quests(PrestigeModel.Section.REPEATABLE)) {
			// One request is enough however many repeatables qualify, hence the break.
			if (q.completed() && q.cooldown() <= 0) {
				PrestigeCompat.requestSync(REPEATABLE_SYNC_GAP_MS);
				break;
			}
		}
	}

	// ---- rail content ----

	private void computeTags() {
		for (PrestigeModel.Section s : PrestigeModel.Section.values()) {
			int i = s.ordinal();
			String tag;
			int color = Palette.muted();
			double bar;
			switch (s) {
				case OVERVIEW -> {
					// Overview shows a ready word or the percentage; a progress of 40 gives "40%"
					// and a bar of 0.4.
					tag = snap.ready() ? mini("prestige.tag.ready") : snap.progress() + "%";
					color = snap.ready() ? -9506656 : Palette.muted();
					bar = snap.progress() / 100.0;
				}
				case DAILY, WEEKLY -> {
					int[] c = snap.count(s);
					// Daily and weekly: "-" with no quests, a done word when all are complete,
					// else "done/total", so 3 of 5 gives "3/5" and a 0.6 bar.
					tag = c[1] == 0 ? "-"
							: c[0] == c[1] ? mini("prestige.tag.done") : c[0] + "/" + c[1];
					color = c[1] > 0 && c[0] == c[1] ? -9506656 : Palette.muted();
					bar = c[1] == 0 ? 0 : (double) c[0] / c[1];
				}
				case REPEATABLE -> {
					int[] c = snap.count(s);
					// Repeatables never switch to the done word, so even a full set reads as a
					// count such as "4/4".
					tag = c[1] == 0 ? "-" : c[0] + "/" + c[1];
					color = c[1] > 0 && c[0] == c[1] ? -9506656 : Palette.muted();
					bar = c[1] == 0 ? 0 : (double) c[0] / c[1];
				}
				case REQUIRED -> {
					int[] c = snap.count(s);
					tag = c[1] == 0 ? "-" : c[0] == c[1] ? mini("prestige.tag.done") : c[0] + "/" + c[1];
					color = c[1] > 0 && c[0] == c[1] ? -9506656 : Palette.muted();
					// With no required quests the bar reads full once synced and empty before, so
					// an empty list is not shown as finished too early.
					bar = c[1] == 0 ? (snap.synced() ? 1 : 0) : (double) c[0] / c[1];
				}
				case RACE -> {
					PrestigeModel.RaceBlock b = snap.race();
					int total = b.quests().size();
					// Without a race pack the tag is "-". A completed race block shows the done
					// word and a full bar whatever its quest count.
					tag = !b.hasPack() ? "-" : b.completed() ? mini("prestige.tag.done") : b.done() + "/" + total;
					color = b.completed() ? -9506656 : Palette.muted();
					bar = b.completed() ? 1 : total == 0 ? 0 : (double) b.done() / total;
				}
				default -> {
					// Skill locks: "n/max", or "n/..." until the soul level is known. The colour
					// changes only when the known limit is exceeded. The bar is capped at 1, so 3
					// locks of 2 allowed gives 1.0; with a limit of 0 the bar is full if any lock
					// exists.
					int n = snap.locks().locked().size();
					tag = snap.levelKnown() ? n + "/" + snap.maxLocks() : n + "/...";
					color = snap.levelKnown() && n > snap.maxLocks() ? -15795 : Palette.muted();
					bar = snap.maxLocks() == 0 ? (n > 0 ? 1 : 0) : Math.min(1, (double) n / snap.maxLocks());
				}
			}
			// Before the first sync every section except overview and skill locks shows "..." in
			// place of its tag, while its bar and colour stay as computed.
			if (!snap.synced() && s != PrestigeModel.Section.OVERVIEW && s != PrestigeModel.Section.SKILL_LOCKS) {
				tag = "...";
			}
			tags[i] = tag;
			tagColors[i] = color;
			bars[i] = bar;
		}
	}

	private void computeHeader() {
		String right = switch (section) {
			// The overview header gets the current prestige and the next one, e.g. 2 and 3.
			case OVERVIEW -> mini("prestige.header.overview", snap.prestige(), snap.prestige() + 1);
			case DAILY -> mini("prestige.header.resets", PrestigeFmt.countdown(snap.dailySeconds()));
			case WEEKLY -> mini("prestige.header.resets", PrestigeFmt.countdown(snap.weeklySeconds()));
			case REPEATABLE -> {
				int done = 0;
				for (PrestigeModel.Quest q : snap.quests(PrestigeModel.Section.REPEATABLE)) {
					if (q.completed()) done++;
				}
				int total = snap.quests(PrestigeModel.Section.REPEATABLE).size();
				// The repeatable header gets the remaining count before the completed count: 5
				// quests with 2 done pass 3 and 2.
				yield mini("prestige.header.repeatable", total - done, done);
			}
			case REQUIRED -> mini("prestige.header.required", snap.prestige());
			case RACE -> {
				int done = 0;
				for (PrestigeModel.Race r : snap.races()) {
					if (r.completed()) done++;
				}
				yield mini("prestige.header.race", done, snap.races().size());
			}
			case SKILL_LOCKS -> {
				int locked = snap.locks().locked().size();
				// Three cases: level unknown (locked count only), over the limit (count, soul
				// level, limit) and within it (count, limit, soul level), each with its own key
				// and argument order.
				if (!snap.levelKnown()) {
					yield mini("prestige.header.locks_syncing", locked);
				} else if (locked > snap.maxLocks()) {
					yield mini("prestige.header.locks_over", locked, snap.soulLevel(), snap.maxLocks());
				} else {
					yield mini("prestige.header.locks", locked, snap.maxLocks(), snap.soulLevel());
				}
			}
		};
		headerRight = right;
		// The rail header shows the prestige level whatever section is selected.
		wellRight = mini("prestige.header.level", snap.prestige());
	}

	private void computeSummary() {
		MutableComponent detail;
		MutableComponent head;
		// stats stays null except for a non-empty lock list, where it offers a shorter count line
		// for FitText.first when the names do not fit.
		MutableComponent stats = null;
		List<Component> tip = List.of();
		switch (section) {
			case OVERVIEW -> {
				head = Component.translatable("tensura_interface.prestige.summary.progress", snap.progress());
				detail = Component.translatable("tensura_interface.prestige.summary.overview");
			}
			case DAILY, WEEKLY, REPEATABLE, REQUIRED -> {
				int[] c = snap.count(section);
				if (section == PrestigeModel.Section.REPEATABLE) {
					// Repeatables pass remaining and total; 5 quests with 2 done give 3 and 5.
					head = Component.translatable("tensura_interface.prestige.summary.repeatable", c[1] - c[0], c[1]);
					detail = Component.translatable("tensura_interface.prestige.summary.repeatable.desc");
				} else {
					head = Component.translatable("tensura_interface.prestige.summary." + section.id, c[0], c[1]);
					// Required quests describe themselves with the prestige number; daily and
					// weekly with a countdown of their own reset seconds.
					Object arg = section == PrestigeModel.Section.REQUIRED ? snap.prestige()
							: PrestigeFmt.countdown(section == PrestigeModel.Section.DAILY ? snap.dailySeconds() : snap.weeklySeconds());
					detail = Component.translatable("tensura_interface.prestige.summary." + section.id + ".desc", arg);
				}
			}
			case RACE -> {
				int done = 0;
				for (PrestigeModel.Race r : snap.races()) {
					if (r.completed()) done++;
				}
				head = Component.translatable("tensura_interface.prestige.summary.race", done, snap.races().size());
				detail = Component.translatable("tensura_interface.prestige.summary.race.desc");
			}
			default -> {
				PrestigeModel.Locks lk = snap.locks();
				// With no locks of either kind the head is a fixed sentence, and there are no
				// stats and no extra tip.
				if (lk.locked().isEmpty() && lk.admin().isEmpty()) {
					head = Component.translatable("tensura_interface.prestige.summary.locks.none");
				} else {
					MutableComponent names = Component.empty();
					int n = 0;
					// n runs across both loops, so the first admin lock after player locks still
					// gets a ", " separator; locked A and admin B read "A, B", each wrapped in its
					// own key.
					for (ResourceLocation id : lk.locked()) {
						names.append(n++ > 0 ? ", " : "")
								.append(Component.translatable("tensura_interface.prestige.summary.locks.you", skillName(id)));
					}
					for (ResourceLocation id : lk.admin()) {
						names.append(n++ > 0 ? ", " : "")
								.append(Component.translatable("tensura_interface.prestige.summary.locks.admin", skillName(id)));
					}
					head = Component.translatable("tensura_interface.prestige.summary.locks", names);
					stats = lk.admin().isEmpty()
							? Component.translatable("tensura_interface.prestige.summary.locks.count_you", lk.locked().size())
							: Component.translatable("tensura_interface.prestige.summary.locks.count",
									lk.locked().size(), lk.admin().size());
					// The complete name list is wrapped into the tip, for when the head line has
					// to fall back or be cut.
					tip = FitText.wrap(head, TOOLTIP_WRAP);
				}
				// The detail sentence depends on lk.fewerUniques(), choosing between two
				// description keys.
				detail = Component.translatable(lk.fewerUniques()
						? "tensura_interface.prestige.summary.locks.desc"
						: "tensura_interface.prestige.summary.locks.desc_keep");
			}
		}
		// The head line is fitted to the summary width; the tip holds the full lock list when the
		// head had to fall back or be cut, else the wrapped cut head line.
		int headW = L.summary.w() - 4;
		// Leave room for the overview progress meter in the block layout.
		if (L.summaryBlock && section == PrestigeModel.Section.OVERVIEW) headW = Math.min(200, headW);
		// The head width is the summary width less 4, capped at 200 on the overview in the block
		// layout so the progress meter drawn after it has room.
		summaryHead = stats == null ? FitText.fit(head, headW) : FitText.first(headW, head, stats);
		// The head counts as cut when the fitted line is narrower than the full head, which also
		// covers the case where stats replaced the names.
		boolean headCut = summaryHead.width() < TextStyles.width(head);
		// The lock list tip wins when the head was cut. Otherwise a tip appears only when the
		// fitted line itself was cut, holding that line wrapped in full.
		summaryTip = !tip.isEmpty() && headCut ? tip
				: summaryHead.cut() ? FitText.wrap(summaryHead.full(), TOOLTIP_WRAP) : List.of();
		// The detail sentence wraps to SUMMARY_LINES in the block layout only; an elided detail
		// is appended to the tip.
		summaryLines = !L.summary.isEmpty() && L.summaryBlock
				? wrap(detail.getString(), L.summary.w() - 4, SUMMARY_LINES) : List.of();
		// A last line ending in an ellipsis means the detail sentence was cut, so the muted full
		// sentence is appended to the tip.
		if (L.summaryBlock && !summaryLines.isEmpty() && summaryLines.get(summaryLines.size() - 1).endsWith("…")) {
			List<Component> more = new ArrayList<>(summaryTip);
			// The mask keeps only the low 24 bits of the palette value, dropping its top byte
			// before it reaches withColor.
			more.addAll(FitText.wrap(detail.copy().withColor(Palette.muted() & 0xFFFFFF), TOOLTIP_WRAP));
			summaryTip = more;
		}
	}

	/**
	 * Word-wrap {@code text} to at most {@code maxLines} lines at {@code maxW} px. Lines beyond the
	 * limit are joined onto the last line, which is then ellipsized.
	 */
	private static List<String> wrap(String text, int maxW, int maxLines) {
		// maxLines must be at least 1. With five wrapped lines and a limit of three, lines one and
		// two stay, lines three to five are joined with spaces and the join is ellipsized to maxW.
		List<String> lines = new ArrayList<>();
		for (FormattedText f : TextStyles.font().getSplitter().splitLines(text, maxW, Style.EMPTY)) {
			lines.add(f.getString());
		}
		if (lines.size() > maxLines) {
			StringBuilder rest = new StringBuilder();
			for (int i = maxLines - 1; i < lines.size(); i++) {
				rest.append(i > maxLines - 1 ? " " : "").append(lines.get(i));
			}
			lines = new ArrayList<>(lines.subList(0, maxLines - 1));
			lines.add(TextStyles.ellipsize(rest.toString(), maxW));
		}
		return lines;
	}

	/** Skill display name (plain), id path fallback. */
	private static Component skillName(ResourceLocation id) {
		// Any lookup failure, a missing skill or a null name falls back to the id's path, so a
		// summary is never left without a name.
		try {
			ManasSkill skill = (ManasSkill) SkillAPI.getSkillRegistry().get(id);
			if (skill != null && skill.getName() != null) return TabPaint.plain(skill.getName());
		} catch (RuntimeException | LinkageError ignored) {
		}
		return Component.literal(id.getPath());
	}

	/** Compact cost text. */
	private static String cost(double value) {
		// Shortens the number with Fmt.shortNum and then trims it with PrestigeFmt.trim.
		return PrestigeFmt.trim(Fmt.shortNum(value));
	}

	/** The width left for a button's label after padding, icon and badge. */
	private static int labelRoom(Rect button, boolean icon, boolean badge) {
		// The room is the width less 4 px of padding, 19 px for an icon and 3 px plus the badge
		// size for a badge. The badge size is the height less 4, capped at 13. A 100×20 button
		// with both gives 100 − 4 − 19 − 16 = 61.
		return button.w() - 4 - (icon ? 19 : 0) - (badge ? 3 + Math.min(13, button.h() - 4) : 0);
	}

	/** First candidate label that fits the button; otherwise the last candidate, ellipsized. */
	private static Component buttonLabel(Rect button, boolean icon, boolean badge, Component... tiers) {
		// tiers must not be empty; they are tried in order, and when none fits, the last one is
		// ellipsized to the room.
		int room = labelRoom(button, icon, badge);
		for (Component tier : tiers) {
			if (TextStyles.width(tier) <= room) return tier;
		}
		return Component.literal(TextStyles.ellipsize(tiers[tiers.length - 1].getString(), room));
	}

	/** Pending quest-book rewards. */
	private int unclaimed() {
		// Without FTB Quests there are never pending rewards, so neither the tooltip line nor the
		// badge appears.
		return Mods.ftbQuests() ? ctx.unclaimedRewards() : 0;
	}

	private List<Component> questBookTooltip() {
		List<Component> out = new ArrayList<>(List.of(
				Component.translatable("tensura_interface.honour.quest_book"),
				Component.translatable("tensura_interface.prestige.quest_book.desc").withStyle(ChatFormatting.GRAY)));
		// The claim line is added only when rewards are waiting; guard then adds the carried-item
		// warning where it applies.
		int n = unclaimed();
		if (n > 0) out.add(Component.translatable("tensura_interface.honour.quest_book.claim", n).withColor(15780974));
		return guard(out);
	}

	/** Translated mini text. */
	private static String mini(String key, Object... args) {
		// Prefixes the key with the mod namespace and passes the translated string through
		// TextStyles.miniSafe before it is drawn in mini text.
		return TextStyles.miniSafe(Component.translatable("tensura_interface." + key, args).getString());
	}

	/** True when the player has nothing on the cursor. */
	private boolean notCarrying() {
		// False when there is no player, so actions gated on it stay disabled then.
		LocalPlayer p = ctx.player();
		return p != null && p.containerMenu.getCarried().isEmpty();
	}

	private List<Component> guard(List<Component> tip) {
		// The list is returned unchanged when nothing is carried; otherwise a copy gets one extra
		// warning line, leaving the caller's list untouched.
		if (notCarrying()) return tip;
		List<Component> out = new ArrayList<>(tip);
		out.add(Component.translatable("tensura_interface.guard.carried").withColor(-15795));
		return out;
	}

	// ---- actions ----

	private void showToast(Component message) {
		// The message shows for 3000 ms from now; sage() checks the deadline each time it runs.
		toast = message;
		toastUntil = Motion.now() + 3000;
	}

	private void select(PrestigeModel.Section next) {
		// Reselecting the current section keeps its quest selection and tooltip memo. It still
		// opens the sheet in survival, plays the click and rebuilds, so the rail button works as
		// an opener.
		if (next != section) {
			section = next;
			selectedQuest = null;
			tipKey = null;
		}
		if (frame.survival()) {
			sheetOpen = true;
			sheetOpenedAt = Motion.now();
		}
		LocalPlayer p = ctx.player();
		if (p != null) p.playSound(SoundEvents.UI_BUTTON_CLICK.value(), 0.25F, 1.1F);
		ctx.requestRebuild();
	}

	private void closeSheet() {
		// Rebuilding is needed because init adds different buttons when the sheet is closed.
		sheetOpen = false;
		ctx.requestRebuild();
	}

	private boolean contentShown() {
		// Outside survival the content is always visible; in survival only while the sheet is
		// open.
		return !frame.survival() || sheetOpen;
	}

	/** Lock button label: names the selected lockable skill, even when locking is blocked. */
	private Component lockLabel() {
		// While a lock request is pending the button shows the progress word, skipping the memo.
		if (locks.pending() && locks.pendingLock()) {
			return Component.translatable("tensura_interface.skill_lock.locking");
		}
		SkillLockPane.Row sel = locks.selectedRow();
		boolean blocked = locks.lockBlock(snap) != null;
		// Refits only when the selection, the blocked state or the button width changed, since
		// this label is requested every frame.
		if (sel != lockLabelRow || blocked != lockLabelBlocked || L.button1.w() != lockLabelW) {
			lockLabelRow = sel;
			lockLabelBlocked = blocked;
			lockLabelW = L.button1.w();
			Component base = Component.translatable("tensura_interface.skill_lock.lock");
			if (sel != null && sel.state() == SkillLockPane.State.LOCKABLE) {
				// A blocked lock reserves badge space in the room.
				int room = labelRoom(L.button1, false, blocked);
				Component named = Component.translatable("tensura_interface.skill_lock.lock_named",
						TabPaint.plain(sel.name()));
				if (TextStyles.width(named) <= room) {
					lockLabelText = named;
				} else {
					// Room left for the name once the phrase itself is accounted for.
					int budget = room - TextStyles.width(Component.translatable(
							"tensura_interface.skill_lock.lock_named", ""));
					// The budget is the room less the width of the phrase with an empty name.
					// Below 30 px the plain label is used; otherwise the name is ellipsized to the
					// budget, e.g. room 90 and phrase 40 leave 50 px for the name.
					lockLabelText = budget < 30 ? base
							: Component.translatable("tensura_interface.skill_lock.lock_named",
							TextStyles.ellipsize(sel.name().getString(), budget));
				}
			} else {
				lockLabelText = base;
			}
		}
		return lockLabelText;
	}

	/** Unlock button label swaps to the progress line while an unlock is pending. */
	private Component unlockLabel() {
		// Only an unlock in flight changes the label: the progress word if it fits, else the plain
		// label.
		if (locks.pending() && !locks.pendingLock()) {
			return buttonLabel(L.button2, true, false,
					Component.translatable("tensura_interface.skill_lock.unlocking"),
					Component.translatable("tensura_interface.skill_lock.unlock"));
		}
		return Component.translatable("tensura_interface.skill_lock.unlock");
	}

	private List<Component> lockTooltip() {
		// The head names the selected skill only when that row can be locked. A refusal replaces
		// the description line.
		Component denial = locks.lockBlock(snap);
		SkillLockPane.Row sel = locks.selectedRow();
		MutableComponent head = sel != null && sel.state() == SkillLockPane.State.LOCKABLE
				? Component.translatable("tensura_interface.skill_lock.lock_named", TabPaint.plain(sel.name()))
				: Component.translatable("tensura_interface.skill_lock.lock");
		if (denial == null) {
			return List.of(head, Component.translatable("tensura_interface.skill_lock.lock.desc").withStyle(ChatFormatting.GRAY));
		}
		return List.of(head, denial.copy().withColor(16761421));
	}

	private List<Component> unlockTooltip() {
		Component denial = locks.unlockBlock(snap, ctx.player());
		PrestigeModel.Locks lk = snap.locks();
		// The description carries the unlock costs from the snapshot's lock data, with the two
		// numeric costs compacted by cost().
		MutableComponent desc = Component.translatable("tensura_interface.skill_lock.unlock.desc",
				lk.sgCost(), cost(lk.mpCost()), cost(lk.epNeeded())).withStyle(ChatFormatting.GRAY);
		if (denial == null) return List.of(Component.translatable("tensura_interface.skill_lock.unlock"), desc);
		return List.of(Component.translatable("tensura_interface.skill_lock.unlock"), desc, denial.copy().withColor(16761421));
	}

	// ---- render ----

	@Override
	public void render(GuiGraphics g, int mx, int my, float pt) {
		// Nothing is drawn until there is a player.
		if (ctx.player() == null) return;
		// The rail shows outside survival, and in survival only while the sheet is closed.
		if (!frame.survival() || !sheetOpen) {
			renderSections(g, mx, my);
		}
		if (!frame.survival()) {
			renderContent(g, mx, my);
		} else if (sheetOpen) {
			// Progress over 140 ms is eased by Motion.out, and the content is shifted right by the
			// unfinished part of the sheet width. With a 300 px sheet at t = 0.5 it sits 150 px
			// right. The pose push and pop keep the shift from leaking into later drawing.
			float t = Motion.out(Motion.progress(sheetOpenedAt, 140));
			int slide = Math.round((1 - t) * L.sheet.w());
			g.pose().pushPose();
			g.pose().translate(slide, 0, 0);
			renderContent(g, mx, my);
			g.pose().popPose();
		}
	}

	private void renderSections(GuiGraphics g, int mx, int my) {
		TabPaint.wellWithHeader(g, L.sectionWell, L.band, MenuTab.PRESTIGE.codexTitle(),
				snap.available() ? wellRight : null);
		PrestigeModel.Section[] secs = PrestigeModel.Section.values();
		// Rows stop at L.secRows, so a short layout can show fewer sections than exist.
		for (int i = 0; i < secs.length && i < L.secRows; i++) {
			PrestigeModel.Section s = secs[i];
			Rect row = L.section(i);
			// In survival a row never reads as selected while the sheet is closed, since its
			// content is not visible.
			boolean selected = s == section && (!frame.survival() || sheetOpen);
			boolean hover = row.contains(mx, my);
			if (selected) {
				ListRow.paint(g, row, ListRow.State.SELECTED, false);
			} else if (hover) {
				ListRow.paint(g, row, ListRow.State.HOVER, false);
			}
			Draw.sprite(g, s.icon, row.x() + L.secIconDx, row.y() + L.secIconDy);
			// Guards against the title array being shorter than the section list.
			if (i < sectionTitles.length) {
				sectionTitles[i].draw(g, row.x() + L.secTitleDx, row.y() + L.secTitleDy, -1055025, true);
			}
			// Without data only icon and title are drawn, with no bar or tag.
			if (!snap.available()) continue;
			// Progress bar + right-aligned tag.
			boolean complete = bars[i] >= 1.0;
			// Skill locks always use the EVO fill; the other sections switch from AP to EVO only
			// once their bar is full.
			TabPaint.strip(g, row.x() + L.secBarDx, row.y() + L.secBarDy, L.secBarW, L.secBarH, bars[i],
					s == PrestigeModel.Section.SKILL_LOCKS ? Ramp.EVO.fill : (complete ? Ramp.EVO.fill : Ramp.AP.fill),
					-16447985);
			if (tags[i] != null) TextStyles.miniRight(g, tags[i], L.secTagRight, row.y() + L.secTagDy, tagColors[i]);
		}
	}

	private void renderContent(GuiGraphics g, int mx, int my) {
		Rect well = L.contentWell;
		// The well header carries the title outside survival; survival draws it beside the back button.
		Component title = section == PrestigeModel.Section.OVERVIEW
				? Component.translatable("tensura_interface.prestige.requirements") : section.title();
		// In survival, the skill-locks title must end before the search box and no header is drawn.
		boolean survivalLocks = section == PrestigeModel.Section.SKILL_LOCKS && frame.survival();
		// Outside survival the well header carries the title and, with data, headerRight. In
		// survival both move to the row beside the back button.
		TabPaint.wellWithHeader(g, well, L.band, frame.survival() ? null : title,
				!frame.survival() && snap.available() ? headerRight : null);

		if (frame.survival()) {
			int ti = section.ordinal();
			FitText.Line line = ti < sectionTitles.length ? sectionTitles[ti] : FitText.Line.EMPTY;
			// The survival skill-locks title must end 10 px before the search box; other survival
			// titles get 150 px. The memo is refitted only when wider than that.
			int maxW = survivalLocks ? L.lockSearch.x() - L.back.right() - 10 : 150;
			if (line.width() > maxW) line = FitText.fit(section.title(), maxW);
			line.draw(g, L.back.right() + 6, L.back.y() + 3, -996242, true);
			if (!survivalLocks && snap.available()) {
				TextStyles.miniRight(g, headerRight, well.right() - 6, L.back.y() + 4, Palette.muted());
			}
		}

		// Without data the content is a notice box alone, with no summary footer.
		if (!snap.available()) {
			sageBox(g, Component.translatable("tensura_interface.prestige.unavailable"),
					Component.translatable("tensura_interface.prestige.unavailable2"));
			return;
		}
		int cy0 = L.cardY0;
		int cy1 = L.cardsBottom;
		int ti = section.ordinal();
		switch (section) {
			case OVERVIEW -> overview.render(g, L, snap, mx, my);
			case DAILY, WEEKLY, REPEATABLE, REQUIRED -> {
				List<PrestigeModel.Quest> list = snap.quests(section);
				// An empty list reads as final only after a sync; before that a syncing notice
				// shows.
				if (list.isEmpty()) {
					// An empty list is only final once synced.
					if (snap.synced()) {
						sageBox(g, Component.translatable("tensura_interface.prestige.empty." + section.id),
								Component.translatable("tensura_interface.prestige.empty." + section.id + ".2"));
					} else {
						sageBox(g, Component.translatable("tensura_interface.prestige.syncing"),
								Component.translatable("tensura_interface.prestige.syncing2"));
					}
				} else {
					// The cards pane returns the clamped scroll it used, which is stored back, and
					// the one-shot reveal is spent.
					scroll[ti] = cards.render(g, L, list, scroll[ti], selectedQuest, revealSelected, cy0, cy1, mx, my);
					revealSelected = false;
				}
			}
			case RACE -> {
				// Syncing copy when nothing has arrived yet.
				if (!snap.synced() && snap.races().isEmpty()) {
					sageBox(g, Component.translatable("tensura_interface.prestige.syncing"),
							Component.translatable("tensura_interface.prestige.syncing2"));
				} else {
					scroll[ti] = race.render(g, L, snap, scroll[ti], selectedQuest, revealSelected, cy0, cy1, mx, my);
					revealSelected = false;
				}
			}
			case SKILL_LOCKS -> locks.render(g, L, snap, ctx.player(), mx, my);
		}
		// The summary footer is drawn last, over the bottom of the content.
		renderSummary(g);
	}

	private void sageBox(GuiGraphics g, Component head, Component line) {
		// The notice box sits at the top of the card area, 40 px tall in the regular frame and 34
		// px otherwise, with the second line placed to match.
		Rect cards = new Rect(L.cardX, L.cardY0, L.cardW, frame.regular() ? 40 : 34);
		Panels.sageBox(g, cards, null);
		TextStyles.sage(g, SageLine.Prefix.NOTICE.text(), head, cards.x() + 6, cards.y() + 6);
		FitText.fit(line, cards.w() - 12).draw(g, cards.x() + 6,
				cards.y() + (frame.regular() ? 18 : 17), -1055025, false);
	}

	/** Summary footer: rule + head line, plus meter and wrapped detail in the block layout. */
	private void renderSummary(GuiGraphics g) {
		// An empty summary rect means the layout has no footer, so nothing is drawn.
		Rect r = L.summary;
		if (r.isEmpty()) return;
		TabPaint.rule(g, r.x(), r.y(), r.w(), TabPaint.RULE, 1);
		// The compact layout draws only the fitted head, muted, with no meter or detail.
		if (!L.summaryBlock) {
			// Single clipped line.
			summaryHead.draw(g, r.x() + 2, r.y() + 5, Palette.muted(), false);
			return;
		}
		// Block: head line, overview meter, then the detail lines as far as the band allows.
		int y = r.y() + 5;
		summaryHead.draw(g, r.x() + 2, y, -1055025, true);
		if (section == PrestigeModel.Section.OVERVIEW) {
			// The meter starts 10 px after the head, measured to at most 200 px, which matches the
			// cap on the head width in computeSummary.
			int metX = r.x() + Math.min(200, summaryHead.width()) + 10;
			TabPaint.strip(g, metX, y + 2, 140, 4, snap.progress() / 100.0,
					snap.ready() ? Ramp.EVO.fill : Ramp.AP.fill, -16447985);
			if (snap.ready()) {
				TextStyles.miniRight(g, mini("prestige.tag.ready_long"), r.right() - 2, y + 1, -9506656);
			}
		}
		int row = 0;
		// Detail lines step down 9 px and stop once a line would pass the rect's bottom. With y at
		// 100 and bottom at 140 the head sits at 105 and details at 116 and 125, while 134 + 8 >
		// 140 stops the third.
		for (y += 11; row < summaryLines.size() && y + 8 <= r.bottom(); row++, y += 9) {
			TextStyles.draw(g, summaryLines.get(row), r.x() + 2, y, Palette.muted(), false);
		}
	}

	@Override
	public void renderOverlay(GuiGraphics g, int mx, int my, float pt) {
		// The claim badge is hidden without data and while the skill-lock content is shown, since
		// button1 is the lock button then.
		if (!snap.available() || (section == PrestigeModel.Section.SKILL_LOCKS && contentShown())) return;
		// The badge is drawn at button1's top-right, where the quest-book button sits in the
		// general layout.
		if (Mods.ftbQuests() && unclaimed() > 0) Badge.claim(g, L.button1.right() - 7, L.button1.y() - 2);
	}

	@Override
	public List<Component> tooltip(int mx, int my) {
		// Rail rows take precedence: the first hovered row returns its title and description, plus
		// reset, repeatable-count or over-limit lines as they apply.
		if (!frame.survival() || !sheetOpen) {
			PrestigeModel.Section[] secs = PrestigeModel.Section.values();
			for (int i = 0; i < secs.length && i < L.secRows; i++) {
				if (!L.section(i).contains(mx, my)) continue;
				List<Component> out = new ArrayList<>(List.of(secs[i].title(),
						Component.translatable("tensura_interface.prestige.section." + secs[i].id + ".desc")
								.withStyle(ChatFormatting.GRAY)));
				if (snap.available() && (secs[i] == PrestigeModel.Section.DAILY || secs[i] == PrestigeModel.Section.WEEKLY)) {
					long left = secs[i] == PrestigeModel.Section.DAILY ? snap.dailySeconds() : snap.weeklySeconds();
					out.add(Component.translatable("tensura_interface.prestige.header.resets",
							PrestigeFmt.countdown(left)).withColor(15780974));
				}
				// The repeatable line needs synced, non-empty data and passes remaining, total and
				// completed in that order.
				if (snap.available() && snap.synced() && secs[i] == PrestigeModel.Section.REPEATABLE && !snap.quests(PrestigeModel.Section.REPEATABLE).isEmpty()) {
					int[] c = snap.count(PrestigeModel.Section.REPEATABLE);
					out.add(Component.translatable("tensura_interface.prestige.row.repeatable", c[1] - c[0], c[1], c[0])
							.withColor(15780974));
				}
				if (snap.available() && secs[i] == PrestigeModel.Section.SKILL_LOCKS && snap.levelKnown() && snap.locks().locked().size() > snap.maxLocks()) {
					out.addAll(FitText.wrap(SkillLockPane.overLimitTip(snap).copy().withColor(16761421), TOOLTIP_WRAP));
				}
				return out;
			}
		}
		// Content tooltips need the content visible and data available.
		if (!contentShown() || !snap.available()) return null;
		// The summary's tip holds the full text — hovered anywhere over the summary.
		if (!summaryTip.isEmpty() && !L.summary.isEmpty() && L.summary.contains(mx, my)) return summaryTip;
		// Shift is read once and passed into the quest tooltip and its memo key, so pressing it
		// changes the text.
		boolean shift = Screen.hasShiftDown();
		switch (section) {
			case OVERVIEW -> {
				return overview.tooltip(mx, my);
			}
			case DAILY, WEEKLY, REPEATABLE, REQUIRED -> {
				PrestigeModel.Quest q = cards.at(mx, my, L.cardsBottom);
				return q == null ? null : questTip(q, shift);
			}
			case RACE -> {
				PrestigeModel.Quest q = race.questAt(mx, my, L.cardsBottom);
				if (q != null) return questTip(q, shift);
				PrestigeModel.Race r = race.raceAt(mx, my, L.cardsBottom);
				if (r != null) {
					// Race tooltips share tipKey with quest tooltips and are rebuilt only when a
					// different race is hovered. refresh clears the key, so changes to the current
					// race's state show after the next refresh.
					if (!r.id().equals(tipKey)) {
						tipKey = r.id();
						tipLines = PrestigeCompat.raceTooltip(r, r.current() && snap.race().started());
					}
					return tipLines;
				}
				return race.cardTooltip(mx, my, L.cardsBottom);
			}
			default -> {
				return locks.tooltip(L, mx, my);
			}
		}
	}

	/** Tooltip memo: keyed on quest id, shift, progress, completion and cooldown minutes. */
	private List<Component> questTip(PrestigeModel.Quest q, boolean shift) {
		// Cooldown enters the key in whole minutes, so 125 s and 170 s share a tooltip while 180 s
		// forces a rebuild.
		Object key = List.of(q.id(), shift, q.progress(), q.completed(), q.cooldown() / 60);
		if (!key.equals(tipKey)) {
			tipKey = key;
			tipLines = PrestigeCompat.questTooltip(q, snap.prestige(), shift, TOOLTIP_WRAP);
		}
		return tipLines;
	}

	// ---- input ----

	@Override
	public boolean mouseClicked(double mx, double my, int button) {
		// A blocked lock/unlock click shows the reason and is consumed.
		if (section == PrestigeModel.Section.SKILL_LOCKS && contentShown() && button == 0 && snap.available()) {
			// Runs before the rail and the buttons so that a refused lock or unlock reports its
			// reason through the pane and consumes the click.
			if (lockRect.contains(mx, my)) {
				Component denial = locks.lockBlock(snap);
				if (denial != null) { locks.deny(ctx, denial); return true; }
			} else if (unlockRect.contains(mx, my)) {
				Component denial = locks.unlockBlock(snap, ctx.player());
				if (denial != null) { locks.deny(ctx, denial); return true; }
			}
		}
		// Left clicks on a visible rail row switch section; other buttons fall through.
		if (!frame.survival() || !sheetOpen) {
			PrestigeModel.Section[] secs = PrestigeModel.Section.values();
			for (int i = 0; i < secs.length && i < L.secRows; i++) {
				if (L.section(i).contains(mx, my) && button == 0) {
					select(secs[i]);
					return true;
				}
			}
		}
		if (contentShown() && snap.available()) {
			switch (section) {
				case DAILY, WEEKLY, REPEATABLE, REQUIRED -> {
					// The scrollbar gets the click before the cards, and the view copies the bar's
					// offset into its own scroll array.
					if (cards.bar().mouseClicked(mx, my, button)) {
						scroll[section.ordinal()] = cards.bar().offset();
						return true;
					}
					// A left click on a card toggles its selection and consumes the click.
					PrestigeModel.Quest q = cards.at(mx, my, L.cardsBottom);
					if (q != null && button == 0) {
						toggle(q);
						return true;
					}
				}
				case RACE -> {
					if (race.bar().mouseClicked(mx, my, button)) {
						scroll[section.ordinal()] = race.bar().offset();
						return true;
					}
					PrestigeModel.Quest q = race.questAt(mx, my, L.cardsBottom);
					if (q != null && button == 0) {
						toggle(q);
						return true;
					}
				}
				case SKILL_LOCKS -> {
					if (locks.mouseClicked(L, mx, my, button)) return true;
				}
				default -> {
				}
			}
		}
		// Any remaining click inside either well is consumed, so it does not reach widgets behind
		// them.
		return L.sectionWell.contains(mx, my) || L.contentWell.contains(mx, my);
	}

	private void toggle(PrestigeModel.Quest q) {
		// Clicking the selected card clears the selection; any other card becomes selected and is
		// revealed on the next render.
		selectedQuest = q.id().equals(selectedQuest) ? null : q.id();
		revealSelected = selectedQuest != null;
		LocalPlayer p = ctx.player();
		if (p != null) p.playSound(SoundEvents.UI_BUTTON_CLICK.value(), 0.2F, 1.3F);
	}

	@Override
	public boolean mouseDragged(double mx, double my, int button, double dx, double dy) {
		// On skill locks every drag belongs to the locks pane, whatever it returns.
		if (section == PrestigeModel.Section.SKILL_LOCKS) return locks.mouseDragged(mx, my);
		if (section == PrestigeModel.Section.RACE && race.bar().mouseDragged(mx, my)) {
			scroll[section.ordinal()] = race.bar().offset();
			return true;
		}
		// On other sections the card scrollbar gets the drag, and its offset is stored under the
		// current section.
		if (cards.bar().mouseDragged(mx, my)) {
			scroll[section.ordinal()] = cards.bar().offset();
			return true;
		}
		return false;
	}

	@Override
	public boolean mouseReleased(double mx, double my, int button) {
		// Release every drag, whichever section is shown.
		cards.bar().mouseReleased();
		race.bar().mouseReleased();
		locks.mouseReleased();
		return true;
	}

	@Override
	public boolean mouseScrolled(double mx, double my, double dx, double dy) {
		// The wheel works only over the visible content well with data.
		if (!contentShown() || !L.contentWell.contains(mx, my) || !snap.available()) return false;
		int ti = section.ordinal();
		switch (section) {
			case DAILY, WEEKLY, REPEATABLE, REQUIRED, RACE -> {
				int max = section == PrestigeModel.Section.RACE ? race.bar().maxOffset() : cards.bar().maxOffset();
				// Each notch moves one unit against the wheel direction, clamped to 0 and the
				// bar's maximum: at offset 0 a wheel-up stays 0, at offset 3 a wheel-down gives 4
				// if the maximum allows.
				scroll[ti] = Math.max(0, Math.min(max, scroll[ti] - (int) Math.signum(dy)));
				return true;
			}
			case SKILL_LOCKS -> {
				return locks.mouseScrolled(L, mx, my, dy);
			}
			default -> {
				return false;
			}
		}
	}

	@Override
	public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
		// Escape closes an open survival sheet before any pane sees the key.
		if (keyCode == GLFW.GLFW_KEY_ESCAPE && frame.survival() && sheetOpen) {
			closeSheet();
			return true;
		}
		if (!contentShown() || !snap.available()) return false;
		if (section == PrestigeModel.Section.SKILL_LOCKS) {
			return locks.keyPressed(ctx, L, snap, keyCode);
		}
		// Up/Down move the quest selection inside the shown list.
		if (section == PrestigeModel.Section.RACE && (keyCode == GLFW.GLFW_KEY_UP || keyCode == GLFW.GLFW_KEY_DOWN)) {
			// The race pane reads and writes the scroll through a one-element array. The result is
			// copied back, and a reveal is requested only when the selection actually moved.
			raceScroll[0] = scroll[PrestigeModel.Section.RACE.ordinal()];
			ResourceLocation before = selectedQuest;
			selectedQuest = race.keyScroll(snap, selectedQuest, keyCode == GLFW.GLFW_KEY_DOWN, raceScroll);
			scroll[PrestigeModel.Section.RACE.ordinal()] = raceScroll[0];
			revealSelected = selectedQuest != null && !selectedQuest.equals(before);
			return true;
		}
		// With no selection or an unknown id the index starts at -1, so Down picks the first card
		// and Up clamps to it too. From index 2 of 5, Up gives 1 and Down gives 3, and the ends
		// hold.
		if (section.questList() && (keyCode == GLFW.GLFW_KEY_UP || keyCode == GLFW.GLFW_KEY_DOWN)) {
			List<PrestigeModel.Quest> list = snap.quests(section);
			if (list.isEmpty()) return true;
			int idx = -1;
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).id().equals(selectedQuest)) idx = i;
			}
			idx = Math.max(0, Math.min(list.size() - 1, idx + (keyCode == GLFW.GLFW_KEY_DOWN ? 1 : -1)));
			selectedQuest = list.get(idx).id();
			revealSelected = true; // scroll the keyboard selection into view
			return true;
		}
		return false;
	}

	@Override
	public void sage(SageLine line) {
		// Idle text is keyed by section id, with a shorter variant in the survival frame.
		line.setIdle(Component.translatable("tensura_interface.sage.idle.prestige." + section.id
				+ (frame != null && frame.survival() ? ".short" : "")));
		// An expired toast is dropped here, and the context line is cleared with it.
		if (toast != null && Motion.now() < toastUntil) {
			line.setContext(SageLine.Prefix.NOTICE, toast);
		} else {
			toast = null;
			line.clearContext();
		}
		// The ready message is posted once per showing, while the snapshot reports ready.
		if (snap.ready() && !readyPosted) {
			readyPosted = true;
			line.post(new SageLine.Message("prestige_ready", SageLine.Priority.EVOLUTION_READY,
					SageLine.Prefix.NOTICE, Component.translatable("tensura_interface.sage.prestige_ready")));
		}
	}

	/** The shown section id, lower-cased. */
	public static String currentSection() {
		// Reads the static section, so it answers even when no view instance exists.
		return section.id.toLowerCase(Locale.ROOT);
	}
}
