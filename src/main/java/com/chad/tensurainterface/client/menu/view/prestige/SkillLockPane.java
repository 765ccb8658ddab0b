/*
 * Builds the skill-lock list and detail pane: refresh turns the skill catalog and a lock snapshot
 * into sorted rows, the search box narrows them, and render paints a scrolling list beside a
 * detail area with lock sockets, kept/cost/reason text and a paged description. Lock and unlock
 * first check for a blocking reason, then open a confirmation modal whose confirm action sends the
 * request through SkillLockCompat; tick then polls the current locked set until it matches or the
 * wait runs out. Search text, selection and scroll are static, so they carry over to new pane
 * instances. Blocker reasons, row names and detail-pane text are cached, keyed by snapshot
 * identity, selected row, layout and pending id. init must run before input handling, and refresh
 * must fill the rows before render shows anything.
 */
package com.chad.tensurainterface.client.menu.view.prestige;

import com.chad.tensurainterface.client.compat.stextras.SkillLockCompat;
import com.chad.tensurainterface.client.layout.Rect;
import com.chad.tensurainterface.client.menu.MenuContext;
import com.chad.tensurainterface.client.menu.data.SkillCatalog;
import com.chad.tensurainterface.client.menu.data.SkillEntry;
import com.chad.tensurainterface.client.menu.layout.PrestigeTabLayout;
import com.chad.tensurainterface.client.menu.view.abilities.TabPaint;
import com.chad.tensurainterface.client.ui.Draw;
import com.chad.tensurainterface.client.ui.Fmt;
import com.chad.tensurainterface.client.ui.Palette;
import com.chad.tensurainterface.client.ui.Sprites;
import com.chad.tensurainterface.client.ui.TextStyles;
import com.chad.tensurainterface.client.ui.widget.ListRow;
import com.chad.tensurainterface.client.ui.widget.Modal;
import com.chad.tensurainterface.client.ui.widget.Scrollbar;
import com.chad.tensurainterface.client.ui.widget.TTextField;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;

import org.lwjgl.glfw.GLFW;

/**
 * Skill lock/unlock pane of the prestige tab. The list shows lockable learned skills plus locked
 * entries that are no longer learned.
 */
public final class SkillLockPane {

    /** Presentation-facing snapshot of a shown skill. */
    public record Row(
            ResourceLocation id,
            Component name,
            @Nullable ResourceLocation icon,
            @Nullable SkillEntry entry,
            State state) {

        /** {@code true} when the skill is still learned. */
        public boolean learned() {
            // Only catalog rows carry an entry; rows that refresh rebuilds from the lock lists for
            // skills no longer learned have a null entry.
            return entry != null;
        }

        /**
         * Always false for unlearned rows, because they have no entry to ask.
         */
        public boolean mastered() {
            return entry != null && entry.mastered();
        }
    }

    /** Lock state from the row color legend. */
    public enum State {
        /** Locked by the player. */
        LOCKED,
        /** Locked by an admin. */
        ADMIN,
        /** Learned and not locked. */
        LOCKABLE,
        /** Temporary skill; it cannot be locked. */
        TEMPORARY
    }

    /**
     * Number of tick calls a request may wait for a matching lock state before it is reported as
     * refused.
     */
    private static final int PENDING_TICKS = 60;
    /**
     * Caps each of the kept, cost and reason blocks at three lines before space is shared out. It
     * is also the floor for their combined limit and the most lines the empty-list message may
     * use.
     */
    private static final int BLOCK_LINES = 3;
    private static final int DESC_MIN_LINES = 2;

    /**
     * prepareDetail picks the state by socket index: USED below the locked count, FREE below
     * maxLocks once the level is known, CLOSED for every other socket.
     */
    private enum SocketState {
        /** Filled lock socket. */
        USED,
        /** Available lock level. */
        FREE,
        /** Unavailable lock level. */
        CLOSED
    }

    /** Lock socket drawn under the detail pane. */
    private record Socket(Rect r, SocketState state, @Nullable ResourceLocation icon, List<Component> tooltip) {}

    // Search, selection and scroll persist across pane instances.
    private static String search = "";
    /**
     * Can name a skill that the current search hides; selectedRow then returns null, so the detail
     * pane and both actions treat it as no selection.
     */
    private static @Nullable ResourceLocation selected;
    /**
     * Index into the filtered rows of the first visible row, kept in range by revealSelected and
     * by reading the offset back from the scrollbar.
     */
    private static int scroll;

    // Inputs and derived rows.
    private final SkillCatalog catalog = new SkillCatalog();
    /**
     * Starts with an empty track; init sets the real track, and renderList sets it again on every
     * frame.
     */
    private final Scrollbar bar = new Scrollbar(Rect.EMPTY);
    /**
     * Rebuilt by prepareDetail and read by both renderDetail and tooltip, so hover hit tests use
     * the sockets of the last prepared frame.
     */
    private final List<Socket> sockets = new ArrayList<>();
    /**
     * Icon per skill id, filled by refresh, so used sockets can show the icon of a locked skill
     * that is no longer learned.
     */
    private final Map<ResourceLocation, ResourceLocation> icons = new HashMap<>();

    /**
     * Fitted row names keyed by skill id only, without width. The map is cleared when refresh runs
     * or a different layout object arrives, so a fit made for one layout is not reused for
     * another.
     */
    private final Map<ResourceLocation, FitText.Line> nameLines = new HashMap<>();
    private @Nullable PrestigeTabLayout nameLayout;
    /**
     * all holds every row in sorted order; rows is the search-filtered view that indexing,
     * scrolling and selection work on. Both are immutable copies.
     */
    private List<Row> all = List.of();
    private List<Row> rows = List.of();
    /**
     * Null until init runs; debugSearch checks for that.
     */
    private @Nullable TTextField searchBox;

    // Description paging cache.
    private int descScroll;
    /**
     * descFor and descWidth are the key of the wrapped description; a new skill id or a new width
     * rewraps it and sends the scroll back to the top.
     */
    private @Nullable ResourceLocation descFor;
    private int descWidth;
    private List<FormattedCharSequence> descLines = List.of();
    /**
     * Area the description used in the last render; mouseScrolled tests the wheel against it.
     */
    private Rect descRect = Rect.EMPTY;

    // Pending result state.
    private @Nullable ResourceLocation pendingId;
    /**
     * Direction of the in-flight request: true for lock and false for unlock. It only has meaning
     * while pendingId is non-null.
     */
    private boolean pendingLock;
    /**
     * Counts tick calls since the last send; it is reset to zero when a request starts.
     */
    private int pendingTicks;
    /**
     * A no-op until init supplies the real toast sink, so messages sent before then are dropped.
     */
    private Consumer<Component> toast = c -> {};

    // Blocker-reason cache, rebuilt when inputs change.
    private @Nullable PrestigeModel.Snapshot lockFor;

    /**
     * The snapshot and the Row are compared by reference, so any new snapshot object or any Row
     * rebuilt by refresh forces a fresh check even when its contents are equal.
     */
    private @Nullable PrestigeModel.Snapshot unlockFor;
    private @Nullable Row lockRow;

    private @Nullable Row unlockRow;
    /**
     * Remember pendingId at the moment the reason was computed, so both starting and finishing a
     * request invalidate the cached lockWhy and unlockWhy.
     */
    private @Nullable ResourceLocation lockPending, unlockPending;
    private @Nullable Component lockWhy, unlockWhy;

    // Detail-pane layout cache.
    private @Nullable PrestigeModel.Snapshot detailFor;
    /**
     * Together with detailFor, detailLayout and detailPending, this is the key that lets
     * prepareDetail skip its rebuild.
     */
    private @Nullable Row detailRow;
    private @Nullable ResourceLocation detailPending;
    private @Nullable PrestigeTabLayout detailLayout;
    private FitText.Line caption = FitText.Line.EMPTY;
    private List<Component> captionTip = List.of();
    /**
     * Top edge of the socket row. The kept/cost/reason blocks and the next-slot hint are placed
     * relative to it.
     */
    private int socketY;
    private FitText.Line hint = FitText.Line.EMPTY;
    private int hintX;
    private FitText.Line detailName = FitText.Line.EMPTY;
    private FitText.Line pick = FitText.Line.EMPTY;
    /**
     * Null when the row has no entry or no category, and then no category tag is drawn.
     */
    private @Nullable String catTag;
    private int catColor;
    private @Nullable String masteryTag;
    private List<FormattedCharSequence> keepLines = List.of();
    private List<FormattedCharSequence> costLines = List.of();
    private List<FormattedCharSequence> reasonLines = List.of();

    /** Creates the search box and stores the toast callback. */
    public void init(MenuContext ctx, PrestigeTabLayout layout, Consumer<Component> toast) {
        // Stored first, so any toast raised from here on reaches the menu.
        this.toast = toast;
        this.bar.setTrack(layout.lockTrack());

        // Runs again for each pane instance, because the widget belongs to the menu context and
        // not to the static state.
        this.searchBox = new TTextField(ctx.font(), layout.lockSearch, Component.translatable("tensura_interface.skill_lock.search"));
        this.searchBox.setMaxLength(40);
        // Compact layouts use the abbreviated hint.
        this.searchBox.setHint(Component.translatable(layout.f.regular()
                        ? "tensura_interface.skill_lock.search_hint" : "tensura_interface.skill_lock.search_short")
                .withColor(Palette.muted() & 0xFF_FFFF));
        // Puts back the query kept from an earlier instance. The responder is attached only after
        // this, so the restore does not reset the scroll.
        this.searchBox.setValue(search);
        this.searchBox.trailingIcon(Sprites.Icon.SEARCH, 0.9f);
        // Each edit stores the query statically, jumps back to the top and refilters. The
        // selection is kept even when the new query hides it.
        this.searchBox.setResponder(q -> {
            SkillLockPane.search = q;
            scroll = 0;
            filter();
        });
        ctx.addWidget(this.searchBox);
    }

    /** Keeps selection visible after search, scroll, or refresh. */
    public void revealSelected(PrestigeTabLayout l) {
        // Clears the deferred request, since the reveal happens now.
        this.revealOnRender = false;
        // Example: with lockRows 8, scroll 0 and the selection at index 10, scroll becomes 10 - 8
        // + 1 = 3, so rows 3 to 10 are shown and the selection is the last of them.
        int idx = indexOf(selected);
        if (idx >= 0) {
            if (idx < scroll) {
                scroll = idx;
            } else if (idx >= scroll + l.lockRows) {
                scroll = idx - l.lockRows + 1;
            }
        }
        // Clamped whether or not anything is selected. Example: 5 rows with 8 visible gives an
        // upper bound of max(0, -3) = 0, so scroll becomes 0.
        scroll = Math.max(0, Math.min(scroll, Math.max(0, this.rows.size() - l.lockRows)));
    }

    /** Rebuilds locked and learnable rows from the skill catalog and the lock snapshot. */
    public void refresh(LocalPlayer player, PrestigeModel.Snapshot snap) {
        // With no player the previous rows are kept unchanged.
        if (player == null) return;
        this.catalog.refresh(player);

        PrestigeModel.Locks locks = snap.locks();
        List<Row> rows = new ArrayList<>();
        Set<ResourceLocation> have = new HashSet<>();
        this.icons.clear();
        for (SkillEntry e : this.catalog.all()) {
            ResourceLocation id = e.id();
            boolean admin = locks.isAdmin(id);
            boolean userLocked = locks.isLocked(id);
            // A learned skill is listed only if it is locked, admin-locked, or valid for locking
            // in the snapshot.
            if (!admin && !userLocked && !locks.isValid(id)) continue;
            // Admin wins over a player lock, and a player lock wins over temporary, so a temporary
            // skill that is locked still shows as LOCKED.
            State st = admin ? State.ADMIN : userLocked ? State.LOCKED
                    : e.temporary() ? State.TEMPORARY : State.LOCKABLE;
            rows.add(new Row(id, e.name(), e.icon(), e, st));
            have.add(id);
            this.icons.put(id, e.icon());
        }
        // Keep residual locks visible after the skill is gone.
        List<ResourceLocation> gone = new ArrayList<>(locks.locked());
        gone.addAll(locks.admin());
        for (ResourceLocation id : gone) {
            if (!have.add(id)) continue;
            ManasSkill ms = registry(id);
            // Falls back to the full id string when the registry has no skill or no name for it.
            Component name = ms == null || ms.getName() == null ? Component.literal(id.toString()) : ms.getName();
            ResourceLocation icon = ms == null ? null : ms.getSkillIcon();
            rows.add(new Row(id, name, icon, null, locks.isAdmin(id) ? State.ADMIN : State.LOCKED));
            if (icon != null) this.icons.put(id, icon);
        }

        // Sorts by enum declaration order (LOCKED, ADMIN, LOCKABLE, TEMPORARY), then
        // alphabetically by display name.
        rows.sort(Comparator.comparing(Row::state)
                .thenComparing(r -> r.name().getString()));
        // Remember where the selection was so a move caused by the refresh can be revealed.
        int before = indexOf(selected);
        this.all = List.copyOf(rows);
        // Cleared because a row's state, and with it the tag width that limits its name, may have
        // changed.
        this.nameLines.clear();
        filter();
        // Defer reveal until layout exists.
        int after = indexOf(selected);
        // Marks a reveal only when the selection is visible both before and after and its position
        // moved. Scroll limits need the layout, which only render has.
        if (before >= 0 && after >= 0 && after != before) this.revealOnRender = true;
    }

    /**
     * Linear search over the filtered rows; returns -1 for null or for an id the search hides.
     */
    private int indexOf(@Nullable ResourceLocation id) {
        if (id == null) return -1;
        for (int i = 0; i < this.rows.size(); i++) if (this.rows.get(i).id().equals(id)) return i;
        return -1;
    }

    /**
     * Any runtime failure or linkage error during lookup counts as an unknown skill, so residual
     * rows fall back to their id.
     */
    private static @Nullable ManasSkill registry(ResourceLocation id) {
        try {
            return SkillAPI.getSkillRegistry().get(id);
        } catch (RuntimeException | LinkageError ignored) {
            return null;
        }
    }

    /** Applies {@link #search} to {@link #all}. */
    private void filter() {
        // PrestigeFmt.lockFilter gets the query, the display name and each state flag. Learning
        // and temporary are always false for unlearned rows, since they have no entry.
        List<Row> out = new ArrayList<>();
        for (Row r : this.all) {
            SkillEntry e = r.entry();
            if (PrestigeFmt.lockFilter(search, r.name().getString(),
                    r.state() == State.LOCKED, r.state() == State.ADMIN, r.state() == State.LOCKABLE,
                    r.mastered(), e != null && e.learning(), e != null && e.temporary())) {
                out.add(r);
            }
        }
        this.rows = List.copyOf(out);
    }

    /** Polls result with timeout. */
    public void tick() {
        // Nothing to poll without a request in flight.
        if (this.pendingId == null) return;
        // A lock succeeds once the id shows up in the current locked set, and an unlock once it is
        // gone; comparing with pendingLock covers both.
        boolean locked = SkillLockCompat.lockedNow().contains(this.pendingId);
        Component name = nameOf(this.pendingId);
        if (locked == this.pendingLock) {
            this.toast.accept(Component.translatable(
                    this.pendingLock ? "tensura_interface.skill_lock.done.lock" : "tensura_interface.skill_lock.done.unlock",
                    name));
            this.pendingId = null;
        } else if (++this.pendingTicks >= PENDING_TICKS) {
            this.toast.accept(Component.translatable(
                    this.pendingLock ? "tensura_interface.skill_lock.refused.lock" : "tensura_interface.skill_lock.refused.unlock",
                    name).withColor(0xFF6F61));
            this.pendingId = null;
        }
    }

    public boolean pending() {
        return this.pendingId != null;
    }

    /** Direction of the last sent request. */
    public boolean pendingLock() {
        return this.pendingLock;
    }

    /** The selected visible row. */
    @Nullable
    public Row selectedRow() {
        // Searches only the filtered rows, so a selection hidden by the search gives null.
        if (selected == null) return null;
        for (Row r : this.rows) if (r.id().equals(selected)) return r;
        return null;
    }

    private Component nameOf(ResourceLocation id) {
        // Searches all rows so names of hidden rows still resolve. The final fallback is the id
        // path without its namespace.
        for (Row r : this.all) if (r.id().equals(id)) return TabPaint.plain(r.name());
        return Component.literal(id.getPath());
    }

    /**
     * Reason the selected skill cannot be locked, or {@code null} when allowed. Cached per snapshot,
     * selected row and pending request.
     */
    public @Nullable Component lockBlock(PrestigeModel.Snapshot snap) {
        Row row = selectedRow();
        // Recomputes only when the snapshot, the selected Row object or the pending id has changed
        // since the last call; otherwise the cached reason, which may be null, is returned.
        if (snap != this.lockFor || row != this.lockRow || !java.util.Objects.equals(this.pendingId, this.lockPending)) {
            this.lockFor = snap;
            this.lockRow = row;
            this.lockPending = this.pendingId;
            this.lockWhy = lockCheck(snap, row);
        }
        return this.lockWhy;
    }

    private @Nullable Component lockCheck(PrestigeModel.Snapshot snap, @Nullable Row row) {
        PrestigeModel.Locks locks = snap.locks();
        // Checks run in a fixed order and the first one that fails is the reason shown. The
        // syncing check comes after the row checks, so row problems are reported even before sync.
        if (row == null) return why("no_selection");
        if (row.state() == State.LOCKED || row.state() == State.ADMIN) return why("already_locked");
        if (row.entry() != null && row.entry().temporary()) return why("temporary");
        if (!locks.isValid(row.id())) return why("invalid");
        if (!snap.synced() || !snap.levelKnown()) return why("syncing");
        int locked = locks.locked().size();
        int max = snap.maxLocks();
        // Example: 3 locked, max 3, soul level 5, next slot at level 8 gives no_slot(5, 3, 8).
        // With 4 locked it gives over_limit instead. If the next level is missing or not above
        // level 5 it gives no_slot_max.
        if (locked >= max) {
            // At or over the cap: name the level that opens the next slot, if there is one.
            int nextLevel = nextSlotLevel(snap);
            if (nextLevel < 0 || nextLevel <= snap.soulLevel()) return why("no_slot_max", max);
            return locked > max
                    ? why("over_limit", snap.soulLevel(), max, nextLevel)
                    : why("no_slot", snap.soulLevel(), max, nextLevel);
        }
        // Checked last, so a request in flight blocks a lock that would otherwise be allowed and
        // is named as the reason only then.
        if (this.pendingId != null) return why("pending");
        return null;
    }

    /**
     * Reason the selected skill cannot be unlocked: admin entries, missing EP/SG/MP, or an in-flight request.
     * Returns {@code null} when the unlock is allowed.
     */
    public @Nullable Component unlockBlock(PrestigeModel.Snapshot snap, LocalPlayer player) {
        Row row = selectedRow();
        // Same memoizing as lockBlock. The player's energy is not part of the key, so EP or MP
        // changes show up only after one of the key values changes.
        if (snap != this.unlockFor || row != this.unlockRow || !java.util.Objects.equals(this.pendingId, this.unlockPending)) {
            this.unlockFor = snap;
            this.unlockRow = row;
            this.unlockPending = this.pendingId;
            this.unlockWhy = unlockCheck(snap, row, player);
        }
        return this.unlockWhy;
    }

    private @Nullable Component unlockCheck(PrestigeModel.Snapshot snap, @Nullable Row row, LocalPlayer player) {
        PrestigeModel.Locks locks = snap.locks();
        if (row == null) return why("no_selection");
        // Admin rows get their own message before the general not-locked case.
        if (row.state() == State.ADMIN) return why("admin");
        if (row.state() != State.LOCKED) return why("not_locked");
        if (!locks.isValid(row.id())) return why("invalid");
        // Index 0 is EP and index 1 is magicule; the order of checks is EP, then soul grade, then
        // MP.
        double[] e = energy(player);
        if (e[0] < locks.epNeeded()) return why("needs_ep", cost(locks.epNeeded()), cost(e[0]));
        if (snap.soulGrade() < locks.sgCost()) return why("needs_sg", locks.sgCost(), snap.soulGrade());
        if (e[1] < locks.mpCost()) return why("needs_mp", cost(locks.mpCost()), cost(e[1]));
        if (this.pendingId != null) return why("pending");
        return null;
    }

    /** First level with a slot above the largest known slot count, or a negative value when there is none. */
    private static int nextSlotLevel(PrestigeModel.Snapshot snap) {
        PrestigeModel.Locks locks = snap.locks();
        // Asks for the level of the slot after the larger of used and allowed. Example: 4 locked
        // with max 3 gives levelFor(5); 2 locked with max 3 gives levelFor(4).
        return locks.levelFor(Math.max(locks.locked().size(), snap.maxLocks()) + 1);
    }

    /** Tooltip explaining locks kept above the current slot limit. */
    public static Component overLimitTip(PrestigeModel.Snapshot snap) {
        int locked = snap.locks().locked().size();
        int next = nextSlotLevel(snap);
        // With no next level the tip leaves out the unlock level and uses the tip_max key.
        return next < 0
                ? Component.translatable("tensura_interface.skill_lock.slots.over.tip_max",
                        locked, snap.soulLevel(), snap.maxLocks())
                : Component.translatable("tensura_interface.skill_lock.slots.over.tip",
                        locked, snap.soulLevel(), snap.maxLocks(), next);
    }

    /** {EP, MP} from the Tensura storage; {@code {0,0}} when it is unavailable. */
    private static double[] energy(LocalPlayer player) {
        try {
            // Any runtime failure while reading storage gives zeros, so unlock checks report
            // missing EP or MP instead of throwing.
            IExistence ep = TensuraStorages.getExistenceFrom(player);
            return new double[] {ep.getEP(), ep.getMagicule()};
        } catch (RuntimeException ignored) {
            return new double[] {0, 0};
        }
    }

    private static String cost(double v) {
        // Short number format, passed through PrestigeFmt.trim.
        return PrestigeFmt.trim(Fmt.shortNum(v));
    }

    private static MutableComponent why(String key, Object... args) {
        // Reason keys share the skill_lock.why prefix; args fill the translation placeholders.
        return Component.translatable("tensura_interface.skill_lock.why." + key, args);
    }

    /** Opens the lock confirmation, or denies with the blocker reason. */
    public void lock(MenuContext ctx, PrestigeModel.Snapshot snap) {
        // Calls lockBlock rather than lockCheck, so the cached reason is reused and refreshed when
        // needed.
        Component why = lockBlock(snap);
        Row row = selectedRow();
        if (why != null || row == null) {
            deny(ctx, why);
            return;
        }
        PrestigeModel.Locks locks = snap.locks();
        ResourceLocation target = row.id();
        Component name = TabPaint.plain(row.name());
        // Arguments: skill name, lock count after this lock, max slots, mastery kept at the
        // current soul level, SG cost, MP cost.
        MutableComponent body = Component.translatable("tensura_interface.skill_lock.confirm.lock",
                name, locks.locked().size() + 1, snap.maxLocks(),
                SkillLockCompat.masteryKept(snap.soulLevel(), row.mastered()), locks.sgCost(), cost(locks.mpCost()));
        // The confirm action captures the target id when the modal opens, so changing the
        // selection while it is open does not change what is sent.
        ctx.openModal(new Modal(Component.translatable("tensura_interface.skill_lock.confirm.lock.title"), body,
                Component.translatable("tensura_interface.modal.cancel"),
                Component.translatable("tensura_interface.skill_lock.lock"), () -> send(target, true)));
    }

    /** Opens the unlock confirmation, or denies with the blocker reason. */
    public void unlock(MenuContext ctx, PrestigeModel.Snapshot snap) {
        Component why = unlockBlock(snap, ctx.player());
        Row row = selectedRow();
        if (why != null || row == null) {
            deny(ctx, why);
            return;
        }
        PrestigeModel.Locks locks = snap.locks();
        ResourceLocation target = row.id();
        // The third argument is the soul grade left after paying, floored at zero for display.
        MutableComponent body = Component.translatable("tensura_interface.skill_lock.confirm.unlock",
                TabPaint.plain(row.name()), locks.sgCost(),
                Math.max(0, snap.soulGrade() - locks.sgCost()), cost(locks.mpCost()));
        ctx.openModal(new Modal(Component.translatable("tensura_interface.skill_lock.confirm.unlock.title"), body,
                Component.translatable("tensura_interface.modal.cancel"),
                Component.translatable("tensura_interface.skill_lock.unlock"), () -> send(target, false)));
    }

    /** Reports a blocked action as a toast plus the item-break sound. */
    public void deny(MenuContext ctx, @Nullable Component why) {
        // Recolors a copy, so the cached reason component keeps its own style.
        if (why != null) this.toast.accept(why.copy().withColor(0xFFC24D));
        // The sound plays only when a player is present; the toast is skipped when there is no
        // reason.
        if (ctx.player() != null) ctx.player().playSound(SoundEvents.ITEM_BREAK, 0.4f, 0.8f);
    }

    private void send(ResourceLocation id, boolean lock) {
        // SkillLockCompat reports whether the request went out. On success the pending state
        // starts, replacing any earlier one, and tick takes over; on failure the send_failed toast
        // is shown right away.
        if (lock ? SkillLockCompat.lock(id) : SkillLockCompat.unlock(id)) {
            this.pendingId = id;
            this.pendingLock = lock;
            this.pendingTicks = 0;
        } else {
            this.toast.accept(Component.translatable("tensura_interface.skill_lock.send_failed").withColor(0xFF6F61));
        }
    }

    /** Paints the list and detail pane. */
    public void render(GuiGraphics g, PrestigeTabLayout l, PrestigeModel.Snapshot snap, LocalPlayer player, int mx, int my) {
        // The list is drawn first. renderDetail then calls prepareDetail, which rebuilds the
        // sockets that tooltip hit-tests later.
        renderList(g, l, snap, mx, my);
        renderDetail(g, l, snap, player, mx, my);
    }

    private void renderList(GuiGraphics g, PrestigeTabLayout l, PrestigeModel.Snapshot snap, int mx, int my) {
        // Apply a reveal deferred until the layout was known.
        if (this.revealOnRender) revealSelected(l);

        // The scrollbar clamps the offset to its content; reading it back keeps the static scroll
        // in range when the row count shrinks.
        this.bar.setTrack(l.lockTrack());
        this.bar.setContent(this.rows.size(), l.lockRows);
        this.bar.setOffset(scroll);
        scroll = this.bar.offset();

        // The message says there are no lockable skills when all is empty and no match when only
        // the search filters everything out. At most BLOCK_LINES lines are drawn, 10 px apart.
        if (this.rows.isEmpty()) {
            Rect r = l.lockRow(0);
            List<FormattedCharSequence> msg = TextStyles.font().split(
                    Component.translatable(this.all.isEmpty()
                            ? "tensura_interface.skill_lock.empty" : "tensura_interface.skill_lock.no_match"),
                    Math.max(1, r.w() - 8));
            for (int i = 0; i < Math.min(BLOCK_LINES, msg.size()); i++)
                g.drawString(TextStyles.font(), msg.get(i), r.x() + 4, r.y() + 3 + 10 * i,
                        TextStyles.opaqueEnough(Palette.muted()), false);
        }

        // Draws only the visible window, stopping early when the list ends before the window is
        // full.
        for (int i = 0; i < l.lockRows && scroll + i < this.rows.size(); i++) {
            Row row = this.rows.get(scroll + i);
            Rect r = l.lockRow(i);
            boolean sel = row.id().equals(selected);
            boolean hov = r.contains(mx, my);
            // ListRow.state gets the absolute index rather than the window index.
            ListRow.paint(g, r, ListRow.state(scroll + i, hov, sel), false);

            if (row.icon() != null) {
                // Skills that are no longer learned draw their icon at half alpha.
                TabPaint.icon(g, row.icon(), r.x() + 2, r.y() + 1, 12, 32, row.learned() ? 0xFFFFFFFF : 0x80FFFFFF);
            }

            // The name width leaves room for the state tag and the lock glyph on the right.
            String tag = row.state() == State.LOCKABLE ? null : mini("tag." + row.state().name().toLowerCase(Locale.ROOT));
            int tagColor = switch (row.state()) {
                case LOCKED -> 0xFFF0CC6E;
                case TEMPORARY -> 0xFF5D6386;
                case ADMIN -> 0xFFFF6F61;
                case LOCKABLE -> 0xFF5D6386;
            };
            // Adds 9 px for the lock glyph, which every tagged state except TEMPORARY draws.
            int tagW = tag == null ? 0 : TextStyles.miniWidth(tag)
                    + (row.state() == State.TEMPORARY ? 0 : 9);
            int x = r.x() + 17;
            int nameColor = row.state() == State.TEMPORARY ? 0xFF5D6386
                    : row.learned() ? (sel ? 0xFFF0CC6E : 0xFFEFE6CF) : 0xFF5D6386;
            // Example: r.x 10, r.right 200 and a tag width of 30 give x = 27 and a name width of
            // 200 - 4 - 30 - 27 = 139.
            FitText.Line rowName = nameLine(l, row, r.right() - 4 - tagW - x);
            rowName.draw(g, x, r.y() + 3, nameColor, true);

            if (tag != null) {
                // The tag is right-aligned 3 px inside the row, and the glyph sits 9 px to its
                // left.
                int tagX = r.right() - 3 - TextStyles.miniWidth(tag);
                TextStyles.mini(g, tag, tagX, r.y() + 5, tagColor);
                if (row.state() != State.TEMPORARY)
                    Draw.sprite(g, Sprites.Hud.GLYPH_LOCK, tagX - 9, r.y() + 3);
            }
        }
        this.bar.paint(g, mx, my);
    }

    private FitText.Line nameLine(PrestigeTabLayout layout, Row row, int width) {
        // A new layout object throws away every fitted name, because widths depend on the layout.
        if (layout != this.nameLayout) {
            this.nameLayout = layout;
            this.nameLines.clear();
        }
        FitText.Line line = this.nameLines.get(row.id());
        if (line == null) {
            // Fitted once per id. Later calls with another width still get the first fit, until a
            // refresh or a layout change clears it.
            line = FitText.fit(TabPaint.plain(row.name()), width);
            this.nameLines.put(row.id(), line);
        }
        return line;
    }

    private void renderDetail(GuiGraphics g, PrestigeTabLayout l, PrestigeModel.Snapshot snap, LocalPlayer player, int mx, int my) {
        Row row = selectedRow();
        // Brings every cached detail field up to date before any of them is drawn.
        prepareDetail(l, snap, player, row);

        Rect d = l.lockDetail;
        int x = d.x();
        int w = d.w();
        boolean abbr = !l.f.regular();
        int slot = l.slotSize;

        // Slot caption sits at the bottom of the detail pane.
        this.caption.draw(g, x, d.bottom() - 9, Palette.muted(), false);

        for (Socket s : this.sockets) {
            int sx = s.r().x(), sy = s.r().y();
            switch (s.state()) {
                case USED -> {
                    Draw.sprite(g, Sprites.Menu.SLOT, sx, sy, slot, slot);
                    if (s.icon() != null)
                        TabPaint.icon(g, s.icon(), sx + 1, sy + 1, slot - 2, 32, 0xFFFFFFFF);
                }
                case FREE -> {
                    Draw.sprite(g, Sprites.Menu.SLOT, sx, sy, slot, slot);
                    // Centers the 8 px plus icon. Example: a slot of 18 gives an offset of (18 -
                    // 8) / 2 = 5.
                    Draw.sprite(g, Sprites.Icon.PLUS, sx + (slot - 8) / 2, sy + (slot - 8) / 2, 8, 8, 0.35f);
                }
                case CLOSED ->
                        Draw.sprite(g, Sprites.Menu.SLOT_LOCKED, sx, sy, slot, slot);
            }
        }

        // Next-slot hint to the right of the sockets.
        this.hint.draw(g, this.hintX, this.socketY + (slot - 8) / 2f, Palette.muted(), false);

        // With no selection only the prompt is drawn here; the caption, sockets and hint above are
        // still drawn.
        if (row == null) {
            this.pick.draw(g, x, d.y() + 2, Palette.muted(), false);
            return;
        }

        int y = d.y();
        this.detailName.draw(g, x, y, 0xFFF0CC6E, true);
        y += 11;
        if (this.catTag != null) TextStyles.mini(g, this.catTag, x, y + 1, this.catColor);
        if (this.masteryTag != null)
            TextStyles.miniRight(g, this.masteryTag, d.right(), y + 1,
                    row.mastered() ? 0xFF6EF0A0 : Palette.muted());
        // Moves down past the tag row: 9 px on compact layouts, 11 px otherwise.
        y += abbr ? 9 : 11;

        // Kept, cost and reason blocks stack upward from the socket row.
        int blockLine = abbr ? 9 : 10;
        // The blocks end 4 px above the socket row, and their top edge is found by working back
        // from their total height.
        int blockHeight = (this.keepLines.size() + this.costLines.size() + this.reasonLines.size()) * blockLine;
        int blockY = this.socketY - 4 - blockHeight;
        int by = blockY;
        for (FormattedCharSequence line : this.keepLines) {
            g.drawString(TextStyles.font(), line, x, by, 0xFFEFE6CF, false);
            by += blockLine;
        }
        for (FormattedCharSequence line : this.costLines) {
            g.drawString(TextStyles.font(), line, x, by, Palette.muted(), false);
            by += blockLine;
        }
        for (FormattedCharSequence line : this.reasonLines) {
            g.drawString(TextStyles.font(), line, x, by, 0xFFFF6F61, false);
            by += blockLine;
        }
        // The divider is drawn only when there is room between the header and the blocks.
        if (blockY > y + 4) TabPaint.rule(g, x, blockY - 3, w, TabPaint.RULE, 0.8f);

        // Description field. Rewrap only when the skill or width changes.
        if (!row.id().equals(this.descFor) || this.descWidth != w) {
            this.descFor = row.id();
            this.descWidth = w;
            this.descScroll = 0;
            this.descLines = TextStyles.font().split(description(row), w);
        }
        int descY = y + 1;
        int descBottom = blockY - 5;
        // Example: descH 45 with blockLine 10 shows 4 lines; 9 wrapped lines then allow descScroll
        // from 0 to 5.
        int descH = Math.max(0, descBottom - descY);
        int visible = Math.max(0, descH / blockLine);
        this.descScroll = Math.max(0, Math.min(this.descScroll, Math.max(0, this.descLines.size() - visible)));
        // Stored for mouseScrolled, which only lowers descScroll; the clamp above sets the upper
        // bound on the next frame.
        this.descRect = new Rect(x, descY, w, descH);
        for (int i = 0; i < visible; i++) {
            int idx = this.descScroll + i;
            if (idx >= this.descLines.size()) break;
            g.drawString(TextStyles.font(), this.descLines.get(idx), x, descY + i * blockLine, Palette.muted(), false);
        }
        // Shown only when the text overflows: ▼ while more lines are below, ▲ once the last line
        // is visible.
        if (this.descLines.size() > visible && visible > 0) {
            TextStyles.right(g, Component.literal(this.descScroll + visible < this.descLines.size() ? "▼" : "▲"),
                    d.right(), descBottom - blockLine, 0xFF6E5A34, false);
        }
    }

    /** Caches detail-pane measurements until selection, layout, or captured inputs change. */
    private void prepareDetail(PrestigeTabLayout l, PrestigeModel.Snapshot snap, LocalPlayer player, @Nullable Row row) {
        // Skips the rebuild when the snapshot, the Row, the layout object and the pending id all
        // match the cached key.
        if (snap == this.detailFor && row == this.detailRow && l == this.detailLayout
                && java.util.Objects.equals(this.pendingId, this.detailPending)) return;
        this.detailFor = snap;
        this.detailRow = row;
        this.detailLayout = l;
        this.detailPending = this.pendingId;
        Rect d = l.lockDetail;
        int x = d.x();
        int w = d.w();
        PrestigeModel.Locks locks = snap.locks();
        int used = locks.locked().size();
        // Over-limit can only be shown once the soul level is known.
        boolean over = snap.levelKnown() && used > snap.maxLocks();

        // Chooses the syncing caption, the over-limit caption, or the normal caption with the soul
        // level name appended.
        MutableComponent cap = !snap.levelKnown()
                ? Component.translatable("tensura_interface.skill_lock.slots.syncing", used)
                : over
                        ? Component.translatable("tensura_interface.skill_lock.slots.over",
                                used, snap.soulLevel(), snap.maxLocks())
                        : Component.translatable("tensura_interface.skill_lock.slots",
                                used, snap.maxLocks(), snap.soulLevel()).append(" ")
                                .append(snap.soulLevelName() == null ? Component.empty() : snap.soulLevelName());
        // For the normal case FitText.first gets the caption with the level name and the one
        // without it; the other cases are fitted directly to the width.
        this.caption = snap.levelKnown() && !over
                ? FitText.first(w, cap,
                        Component.translatable("tensura_interface.skill_lock.slots",
                                used, snap.maxLocks(), snap.soulLevel()))
                : FitText.fit(cap, w);
        // The tooltip explains the over-limit state, or else gives the full caption when it was
        // cut; otherwise there is no tooltip.
        this.captionTip = over ? FitText.wrap(overLimitTip(snap), 240)
                : this.caption.cut() ? FitText.wrap(cap, 240) : List.of();

        // One socket per slot ever reachable (at least three): used, free, or closed.
        int slot = l.slotSize;
        // At least three sockets, or as many as locks.maxEver reports if that is more.
        int capRow = Math.max(3, locks.maxEver());
        // The socket row sits above the 9 px caption line with a 3 px gap.
        this.socketY = d.bottom() - 9 - 3 - slot;
        this.sockets.clear();
        // The gap is clamped to 2 to 4 px. Example: w 120, 5 sockets, slot 18 gives (120 - 90) / 5
        // = 6, clamped to 4.
        int gap = Math.max(2, Math.min(4, (w - capRow * slot) / Math.max(1, capRow)));
        for (int i = 0; i < capRow; i++) {
            Rect r = new Rect(x + i * (slot + gap), this.socketY, slot, slot);
            // Used sockets follow the order of the locked list and show the icon cached for that
            // id.
            if (i < locks.locked().size()) {
                ResourceLocation id = locks.locked().get(i);
                this.sockets.add(new Socket(r, SocketState.USED, this.icons.get(id),
                        List.of(nameOf(id), Component.translatable("tensura_interface.skill_lock.socket.used")
                                .withStyle(ChatFormatting.GRAY))));
            } else if (snap.levelKnown() && i < snap.maxLocks()) {
                this.sockets.add(new Socket(r, SocketState.FREE, null,
                        List.of(Component.translatable("tensura_interface.skill_lock.socket.free"))));
            } else {
                // Slot i + 1 opens at levelFor(i + 1); a negative value leaves the level line out
                // of the tooltip.
                int threshold = locks.levelFor(i + 1);
                List<Component> tip = new ArrayList<>();
                tip.add(Component.translatable("tensura_interface.skill_lock.socket.locked"));
                if (threshold >= 0) tip.add(Component.translatable("tensura_interface.skill_lock.socket.at", threshold)
                        .withStyle(ChatFormatting.GRAY));
                this.sockets.add(new Socket(r, SocketState.CLOSED, null, tip));
            }
        }

        // The hint falls back to the short label when the full one does not fit, and is dropped if it still does not fit.
        this.hintX = x + capRow * (slot + gap) + 2;
        this.hint = FitText.Line.EMPTY;
        if (snap.levelKnown()) {
            int hinted = nextSlotLevel(snap);
            int avail = d.right() - this.hintX;
            // With no higher level, or one not above the current level, the hint says the maximum
            // is reached.
            if (hinted < 0 || hinted <= snap.soulLevel()) {
                this.hint = FitText.fit(Component.translatable("tensura_interface.skill_lock.next_max"), 4096);
            } else {
                this.hint = FitText.fit(Component.translatable("tensura_interface.skill_lock.next", hinted), 4096);
                if (this.hint.width() > avail)
                    this.hint = FitText.fit(Component.translatable("tensura_interface.skill_lock.next_short", hinted), 4096);
            }
            // Dropped entirely when even the chosen text is wider than the space left.
            if (this.hint.width() > avail) this.hint = FitText.Line.EMPTY;
        }
        this.pick = FitText.fit(Component.translatable("tensura_interface.skill_lock.pick"), w);

        // Clears every row-specific field so nothing from the previous selection is drawn.
        if (row == null) {
            this.catTag = null;
            this.masteryTag = null;
            this.detailName = FitText.Line.EMPTY;
            this.keepLines = List.of();
            this.costLines = List.of();
            this.reasonLines = List.of();
            return;
        }
        this.detailName = FitText.fit(row.name(), w);
        this.catTag = category(row);
        this.catColor = categoryColor(row);
        this.masteryTag = masteryText(row);

        // Only LOCKED and LOCKABLE rows show a reason. These calls also refresh the lockBlock and
        // unlockBlock caches.
        Component reason = row.state() == State.LOCKED ? unlockBlock(snap, player)
                : row.state() == State.LOCKABLE ? lockBlock(snap) : null;
        Component keep = keptLine(snap, row);
        Component cost = costLine(snap, row, player);
        Component deny = reason == null ? null : reason.copy().withColor(0xFF6F61);
        boolean abbr = !l.f.regular();
        int blockLine = abbr ? 9 : 10;
        // Matches the y that renderDetail reaches after the name and tag rows.
        int topY = d.y() + 11 + (abbr ? 9 : 11);
        // Example: socketY 150 and topY 22 give (150 - 9 - 23) / 10 - 2 = 9 lines, never fewer
        // than BLOCK_LINES.
        int blockLimit = Math.max(BLOCK_LINES,
                (this.socketY - 4 - 5 - (topY + 1)) / blockLine - 2);
        int[] lines = {lines(keep, w), lines(cost, w), lines(deny, w)};
        int[] shown = new int[lines.length];
        for (int i = 0; i < lines.length; i++) shown[i] = Math.min(lines[i], BLOCK_LINES);
        // Takes one line at a time from the largest block, preferring cost and then reason on
        // ties, and never shrinks a block below one line. Example: limit 7 and 3/3/3 becomes
        // 3/2/3, then 3/2/2.
        while (shown[0] + shown[1] + shown[2] > blockLimit) {
            int widest = shown[1] >= shown[0] && shown[1] >= shown[2] ? 1 : shown[2] >= shown[0] ? 2 : 0;
            if (shown[widest] <= 1) break;
            shown[widest]--;
        }
        // Each block asks for at least one line; null components still give empty lists.
        this.keepLines = fit(keep, w, Math.max(1, shown[0]));
        this.costLines = fit(cost, w, Math.max(1, shown[1]));
        this.reasonLines = fit(deny, w, Math.max(1, shown[2]));
    }

    private static int lines(@Nullable Component text, int maxWidth) {
        // Counts the wrapped lines, or zero when there is no text.
        return text == null ? 0 : TextStyles.font().split(text, maxWidth).size();
    }

    private static List<FormattedCharSequence> fit(
            @Nullable Component component, int width, int maxLines) {
        if (component == null) return List.of();
        List<FormattedCharSequence> lines = TextStyles.font().split(component, width);
        // Text that fits is returned with its own styling.
        if (lines.size() <= maxLines) return lines;
        List<FormattedText> source = TextStyles.font().getSplitter()
                .splitLines(component.getString(), width, Style.EMPTY);
        StringBuilder tail = new StringBuilder();
        for (int i = maxLines - 1; i < source.size(); i++) {
            if (i > maxLines - 1) tail.append(' ');
            tail.append(source.get(i).getString());
        }
        ArrayList<FormattedCharSequence> out = new ArrayList<>(lines.subList(0, maxLines - 1));
        out.add(Component.literal(TextStyles.ellipsize(tail.toString(), width))
                .withStyle(component.getStyle()).getVisualOrderText());
        return out;
    }

    /** Skill description from the catalog entry, else from the skill registry. */
    private static Component description(Row row) {
        // The catalog description comes first; otherwise the registry is asked, and a missing
        // skill or a failure gives empty text.
        if (row.entry() != null) return row.entry().description();
        ManasSkill ms = registry(row.id());
        try {
            return ms == null ? Component.empty() : ms.getSkillDescription();
        } catch (RuntimeException ignored) {
            return Component.empty();
        }
    }

    /** What the skill keeps through a lock, depending on its lock state and the soul level. */
    private static @Nullable Component keptLine(PrestigeModel.Snapshot snap, Row row) {
        PrestigeModel.Locks locks = snap.locks();
        // Temporary rows have a fixed message. Until the level is known, lockable rows get the
        // lost message and locked ones the syncing message.
        if (row.state() == State.TEMPORARY) return Component.translatable("tensura_interface.skill_lock.kept.temporary");
        if (!snap.levelKnown())
            return Component.translatable(row.state() == State.LOCKABLE
                    ? "tensura_interface.skill_lock.kept.lost"
                    : "tensura_interface.skill_lock.kept.syncing");
        int kept = SkillLockCompat.masteryKept(snap.soulLevel(), row.mastered());
        if (row.state() == State.LOCKABLE)
            return Component.translatable("tensura_interface.skill_lock.kept.unlocked", kept);
        // Locked rows whose data would be reset get the fresh message instead of the plain kept
        // one.
        return Component.translatable(locks.resetsData(row.id())
                        ? "tensura_interface.skill_lock.kept.fresh" : "tensura_interface.skill_lock.kept", kept);
    }

    /** EP/MP/SG cost, colored by solvency; {@code null} for temporary rows. */
    private static @Nullable Component costLine(PrestigeModel.Snapshot snap, Row row, LocalPlayer player) {
        PrestigeModel.Locks locks = snap.locks();
        return switch (row.state()) {
            case TEMPORARY -> null;
            case LOCKED -> {
                double[] e = energy(player);
                MutableComponent line = Component.translatable("tensura_interface.skill_lock.cost.label").append(" ");
                // Locked rows color each part on its own: red when the player falls short, cream
                // when it is covered.
                line.append(part(Component.translatable("tensura_interface.skill_lock.cost.sg",
                        locks.sgCost(), snap.soulGrade()), snap.soulGrade() >= locks.sgCost()));
                line.append(Component.literal("  ·  "));
                line.append(part(Component.translatable("tensura_interface.skill_lock.cost.mp", cost(locks.mpCost())),
                        e[1] >= locks.mpCost()));
                line.append(Component.literal("  ·  "));
                line.append(part(Component.translatable("tensura_interface.skill_lock.cost.ep", cost(locks.epNeeded())),
                        e[0] >= locks.epNeeded()));
                yield line;
            }
            // Lockable rows show the costs in a single uncolored line.
            case LOCKABLE -> Component.translatable("tensura_interface.skill_lock.cost.lockable",
                    locks.sgCost(), cost(locks.mpCost()), cost(locks.epNeeded()));
            case ADMIN -> Component.translatable("tensura_interface.skill_lock.cost.admin");
        };
    }

    private static Component part(MutableComponent c, boolean ok) {
        // withColor takes RGB, so the alpha byte is masked off.
        return c.withColor((ok ? 0xFFEFE6CF : 0xFFFF6F61) & 0xFF_FFFF);
    }

    private static @Nullable String category(Row row) {
        // The tag text is the raw category enum name.
        return row.entry() == null || row.entry().category() == null ? null : row.entry().category().name();
    }

    /** Tag color per skill category. */
    private static int categoryColor(Row row) {
        // A missing or non-SkillType category falls back to the gold default.
        if (!((row.entry() == null ? null : row.entry().category()) instanceof Skill.SkillType t)) return 0xFFE5BE5E;
        return switch (t) {
            case ULTIMATE -> 0xFFFF5555;
            case UNIQUE -> 0xFFFFAA00;
            case EXTRA -> 0xFFFFFF55;
            case COMMON -> 0xFF55FF55;
            case INTRINSIC -> 0xFF55FFFF;
            case RESISTANCE -> 0xFF00AAAA;
        };
    }

    private static @Nullable String masteryText(Row row) {
        SkillEntry e = row.entry();
        if (e == null) return mini("tag.not_learned");
        if (e.mastered()) return mini("tag.mastered");
        // Example: a progress of 0.456 shows as learning 45%. Otherwise the mastery is shown
        // floored and grouped against its maximum.
        if (e.learning()) return mini("tag.learning") + " " + (int) Math.floor(e.progress() * 100.0) + "%";
        return Fmt.group((long) Math.floor(e.mastery())) + " / " + Fmt.group(e.maxMastery());
    }

    private static String mini(String key) {
        // The translated text goes through TextStyles.miniSafe before it is drawn with the mini
        // font.
        return TextStyles.miniSafe(Component.translatable("tensura_interface.skill_lock." + key).getString());
    }

    // ---- hover/selection ----

    /** Tooltip lines for whatever is under the cursor, or {@code null}. */
    @Nullable public List<Component> tooltip(PrestigeTabLayout l, int mx, int my) {
        // Checked in order: sockets, the caption, a truncated selected name, then list rows; the
        // first hit wins.
        for (Socket s : this.sockets)
            if (s.r().contains(mx, my)) return s.tooltip();
        // Overflow and truncated selected names reveal their hidden text.
        Rect d = l.lockDetail;
        // The 10 px high hit area spans the drawn caption width, at least 1 px.
        if (!this.captionTip.isEmpty() && new Rect(d.x(), d.bottom() - 10,
                Math.max(1, this.caption.width()), 10).contains(mx, my))
            return this.captionTip;
        Row sel = selectedRow();
        if (sel != null && this.detailName.cut()
                && new Rect(d.x(), d.y() - 1, this.detailName.width(), 10).contains(mx, my))
            return List.of(TabPaint.plain(sel.name()));
        // Row tooltips show the name, the state and, for unlearned rows, a note that the skill is
        // not learned.
        for (int i = 0; i < l.lockRows && scroll + i < this.rows.size(); i++) {
            if (l.lockRow(i).contains(mx, my)) {
                Row row = this.rows.get(scroll + i);
                List<Component> tip = new ArrayList<>();
                tip.add(TabPaint.plain(row.name()));
                tip.add(Component.translatable("tensura_interface.skill_lock.state." + row.state().name().toLowerCase(Locale.ROOT))
                        .withStyle(ChatFormatting.GRAY));
                if (!row.learned()) tip.add(Component.translatable("tensura_interface.skill_lock.not_learned")
                        .withStyle(ChatFormatting.DARK_GRAY));
                return tip;
            }
        }
        return null;
    }

    public boolean mouseClicked(PrestigeTabLayout l, double mx, double my, int button) {
        // The scrollbar gets the click first, and any offset change is copied to the static
        // scroll.
        if (this.bar.mouseClicked(mx, my, button)) {
            scroll = this.bar.offset();
            return true;
        }
        for (int i = 0; i < l.lockRows && scroll + i < this.rows.size(); i++) {
            // Only the left button selects; other buttons fall through.
            if (l.lockRow(i).contains(mx, my) && button == 0) {
                select(this.rows.get(scroll + i).id());
                return true;
            }
        }
        // Clicks anywhere in the list or detail area are consumed even when nothing was hit.
        return l.lockList.contains(mx, my) || l.lockDetail.contains(mx, my);
    }

    public boolean mouseDragged(double mx, double my) {
        if (this.bar.mouseDragged(mx, my)) {
            scroll = this.bar.offset();
            return true;
        }
        return false;
    }

    public void mouseReleased() {
        this.bar.mouseReleased();
    }

    public boolean mouseScrolled(PrestigeTabLayout l, double mx, double my, double amount) {
        if (l.lockList.contains(mx, my)) {
            // Scrolls the list by one row per wheel step.
            this.bar.scroll(amount, 1);
            scroll = this.bar.offset();
            return true;
        }
        // Here the whole detail area pages the description, not just its text rectangle.
        if (this.descRect.contains(mx, my) || l.lockDetail.contains(mx, my)) {
            // A positive amount moves up one line. Only the lower bound is applied here;
            // renderDetail clamps the upper one.
            this.descScroll = Math.max(0, this.descScroll - (int) Math.signum(amount));
            return true;
        }
        return false;
    }

    /** Keyboard model: Up/Down select, Enter performs lock/unlock. */
    public boolean keyPressed(MenuContext ctx, PrestigeTabLayout l, PrestigeModel.Snapshot snap, int key) {
        if (key == GLFW.GLFW_KEY_UP || key == GLFW.GLFW_KEY_DOWN) {
            if (this.rows.isEmpty()) return true;
            // With nothing selected indexOf gives -1, so Down selects row 0 and Up clamps from -2
            // to row 0.
            int next = Math.max(0, Math.min(this.rows.size() - 1, indexOf(selected)
                    + (key == GLFW.GLFW_KEY_DOWN ? 1 : -1)));
            select(this.rows.get(next).id());
            revealSelected(l);
            return true;
        }
        if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) {
            Row row = selectedRow();
            // Enter unlocks LOCKED rows and tries to lock anything else, which also reports the
            // reasons for admin, temporary or no selection.
            if (row != null && row.state() == State.LOCKED) unlock(ctx, snap);
            else lock(ctx, snap);
            return true;
        }
        return false;
    }

    private void select(ResourceLocation id) {
        // The description scroll resets only when the selection really changes.
        if (!id.equals(SkillLockPane.selected)) {
            SkillLockPane.selected = id;
            this.descScroll = 0;
        }
    }

    /** Set when the selected row should be scrolled into view on the next render, once the layout is known. */
    private boolean revealOnRender;

    // ---- debug seams ----
    /** Summary of the rows, selection, search, pending request and scroll. */
    public String debugState() {
        // The index is within the filtered rows, or -1 when the selection is hidden or missing.
        Row sel = selectedRow();
        StringBuilder s = new StringBuilder("rows=" + this.rows.size() + "/" + this.all.size()
                + " selected=" + selected + " target=" + (sel == null ? null : sel.id())
                + " search='" + search + "' pending=" + this.pendingId
                + " scroll=" + scroll + " selectedRow=" + (sel == null ? -1 : this.rows.indexOf(sel)));
        for (Row r : this.rows) s.append(" [").append(r.id()).append(' ').append(r.state()).append(']');
        return s.toString();
    }

    public void debugSearch(String text) {
        if (this.searchBox != null) this.searchBox.setValue(text);
    }

    /** {@return whether any row matches the requested id; a match is selected and revealed} */
    public boolean debugSelect(String id) {
        // tryParse yields null for malformed ids, and then no row matches. The search covers all
        // rows, so the selected row may still be hidden by the current search.
        ResourceLocation rl = ResourceLocation.tryParse(id);
        for (Row r : this.all) {
            if (r.id().equals(rl)) {
                select(rl);
                this.revealOnRender = true;
                return true;
            }
        }
        return false;
    }
}
