package com.chad.tensurainterface.client.menu.view.quests;

import com.chad.tensurainterface.TensuraInterface;
import com.chad.tensurainterface.client.menu.data.QuestData;
import com.chad.tensurainterface.client.ui.Draw;
import com.chad.tensurainterface.client.ui.Sprite;
import com.chad.tensurainterface.client.ui.Sprites;

import dev.ftb.mods.ftbquests.client.ClientQuestFile;
import dev.ftb.mods.ftbquests.quest.Chapter;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.TeamData;

import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

/**
 * The Quests tab's read model over FTB Quests: the visible chapters with their progress, lock and
 * rewards to claim, and the cards of the pinned and started quests. FTB's classes are touched only
 * in {@link Ftb}, after {@link QuestData#exists()}; without FTB Quests the model is {@link Model#NONE}.
 * Icons are opaque to the view and drawn by {@link #drawIcon}.
 */
public final class QuestModel {

    /** FTB's id for the auto-pin switch in the pinned set: toggling it turns auto-pinning on or off. */
    private static final long AUTO_PIN = 1L;
    /** Most started quests shown as cards besides the pinned ones. */
    private static final int MAX_ACTIVE = 24;

    private QuestModel() {}

    public record Model(boolean available, boolean autoPin, boolean autoPinWholeBook, List<ChapterRow> chapters,
                        List<Card> cards, int unclaimedTotal) {
        public static final Model NONE = new Model(false, false, false, List.of(), List.of(), 0);
    }

    /** A chapter row; {@code next} is the next quest to take (empty when none). */
    public record ChapterRow(long id, Component title, Object icon, boolean locked, boolean done, boolean unclaimed,
                             int percent, int completed, int quests, int toClaim, Component next) {}

    /** A quest card; {@code chapter} is the title of its chapter. */
    public record Card(long id, Component title, Component chapter, boolean pinned, int percent, Object icon,
                       List<TaskLine> tasks, List<Object> rewardIcons, List<Component> rewardTexts) {}

    public record TaskLine(Component title, boolean done, long progress, long max) {}

    public static Model load(@Nullable LocalPlayer player) {
        if (player == null || !QuestData.exists()) return Model.NONE;
        try {
            return Ftb.read(player);
        } catch (RuntimeException | LinkageError e) {
            TensuraInterface.LOG.debug("FTB Quests data unreadable", e);
            return Model.NONE;
        }
    }

    /** Toggles a quest's pin through FTB's own message; {@code 1L} toggles auto-pinning. */
    public static void togglePin(long questId) {
        QuestData.togglePin(questId);
    }

    /** Draws an icon of the model at {@code size}; an unknown icon draws nothing. */
    public static void drawIcon(GuiGraphics g, @Nullable Object icon, int x, int y, int size) {
        if (icon instanceof Sprite s) Draw.sprite(g, s, x, y, size, size);
    }

    /** Every read of FTB Quests; loaded only once FTB Quests is known to be present. */
    private static final class Ftb {

        static Model read(LocalPlayer player) {
            ClientQuestFile file = ClientQuestFile.INSTANCE;
            TeamData team = file == null ? null : file.selfTeamData;
            if (team == null) return Model.NONE;
            LongSet pinned = team.getPinnedQuestIds(player);
            boolean autoPin = pinned != null && pinned.contains(AUTO_PIN);
            List<ChapterRow> chapters = new ArrayList<>();
            List<Card> pins = new ArrayList<>(), active = new ArrayList<>();
            int unclaimedTotal = 0;
            for (Chapter chapter : file.getAllChapters()) {
                if (!chapter.isVisible(team)) continue;
                int visible = 0, completed = 0, toClaim = 0;
                boolean open = false;
                Component next = Component.empty();
                for (Quest quest : chapter.getQuests()) {
                    if (!quest.isVisible(team)) continue;
                    visible++;
                    boolean done = team.isCompleted(quest);
                    boolean claim = done && team.hasUnclaimedRewards(player.getUUID(), quest);
                    boolean startable = team.canStartTasks(quest), started = team.isStarted(quest);
                    if (done) completed++;
                    if (claim) toClaim++;
                    open |= startable || started;
                    if (!done && startable && next.getString().isEmpty()) next = safe(quest.getTitle());
                    boolean isPinned = pinned != null && pinned.contains(quest.id);
                    if (isPinned || started && !done && active.size() < MAX_ACTIVE) {
                        (isPinned ? pins : active).add(card(team, chapter, quest, isPinned, done, claim));
                    }
                }
                unclaimedTotal += toClaim;
                int percent = team.getRelativeProgress(chapter);
                // A chapter whose visible quests can neither start nor have started is locked.
                chapters.add(new ChapterRow(chapter.id, safe(chapter.getTitle()), Sprites.Icon.BOOK,
                        visible > 0 && !open, visible > 0 && completed == visible, toClaim > 0,
                        percent, completed, visible, toClaim, next));
            }
            pins.addAll(active);
            // FTB keeps no client-side scope for auto-pinning, so the label reads "chapter".
            return new Model(true, autoPin, false, List.copyOf(chapters), List.copyOf(pins), unclaimedTotal);
        }

        private static Card card(TeamData team, Chapter chapter, Quest quest, boolean pinned, boolean done,
                                 boolean claim) {
            List<Component> rewards = claim ? List.of(Component.translatable("tensura_interface.quests.to_claim", 1))
                    : List.of();
            return new Card(quest.id, safe(quest.getTitle()), safe(chapter.getTitle()), pinned,
                    team.getRelativeProgress(quest), done ? Sprites.Icon.CHECK : Sprites.Icon.STAR,
                    List.of(), List.of(), rewards);
        }

        private static Component safe(@Nullable Component c) {
            return c == null ? Component.empty() : c;
        }
    }
}
