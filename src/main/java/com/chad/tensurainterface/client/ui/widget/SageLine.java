package com.chad.tensurainterface.client.ui.widget;

import com.chad.tensurainterface.client.config.InterfaceClientConfig;
import com.chad.tensurainterface.client.ui.Motion;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;

/**
 * The Great Sage line in the codex chrome, in three layers: the tab's idle hint; a transient
 * context (toasts and hints, set or cleared every frame); and posted notices, shown one at a time
 * in priority order, typed out and held for a while. An id is posted once until {@link #clear()}.
 * With the sage-line option off, only the idle hint shows.
 */
public final class SageLine {

    /** Notice rank, most urgent first. */
    public enum Priority { EVOLUTION_READY, AWAKENING, REWARDS, LEARNED, TRACKED_PROGRESS }

    /** The label before the text. */
    public enum Prefix {
        NOTICE, ANSWER;

        public Component text() {
            return Component.translatable("tensura_interface.sage.prefix." + name().toLowerCase(Locale.ROOT));
        }
    }

    /** A line to show; the idle hint and the context carry a null priority. */
    public record Message(String id, @Nullable Priority priority, Prefix prefix, Component text) {
    }

    /** Typing speed, and how long a notice stays once typed. */
    private static final long CHAR_MS = 24L, HOLD_MS = 6000L;

    private final List<Message> queue = new ArrayList<>();
    private final Set<String> posted = new HashSet<>();
    @Nullable private Message showing;
    private long shownAt;
    @Nullable private Message idle;
    @Nullable private Message context;

    /** Drops the notices and the context; the idle hint stays. */
    public void clear() {
        queue.clear();
        posted.clear();
        showing = null;
        context = null;
    }

    /** Queues a notice behind those of equal or higher rank; an id already posted is ignored. */
    public void post(Message message) {
        if (!posted.add(message.id())) return;
        int at = 0;
        while (at < queue.size() && rank(queue.get(at)) <= rank(message)) at++;
        queue.add(at, message);
    }

    private static int rank(Message m) {
        return m.priority() == null ? Integer.MAX_VALUE : m.priority().ordinal();
    }

    public void setIdle(Component text) {
        idle = new Message("idle", null, Prefix.ANSWER, text);
    }

    public void setContext(Prefix prefix, Component text) {
        context = new Message("context", null, prefix, text);
    }

    public void clearContext() {
        context = null;
    }

    private static boolean enabled() {
        return InterfaceClientConfig.get(InterfaceClientConfig.UI_SAGE_LINE);
    }

    private static long typeMs(Message m) {
        return m.text().getString().length() * CHAR_MS;
    }

    /** What the line shows now: the context, else the current notice, else the idle hint. */
    @Nullable
    public Message current() {
        if (!enabled()) return idle;
        if (context != null) return context;
        long now = Motion.now();
        if (showing != null && now - shownAt > typeMs(showing) + HOLD_MS) showing = null;
        if (showing == null && !queue.isEmpty()) {
            showing = queue.remove(0);
            shownAt = now;
        }
        return showing != null ? showing : idle;
    }

    /** How much of the current text is typed, 0..1. Only notices type; the rest show whole. */
    public float revealed() {
        Message m = current();
        if (m == null || m != showing || Motion.reduced()) return 1f;
        long type = typeMs(m);
        return type <= 0 ? 1f : Motion.clamp01((Motion.now() - shownAt) / (float) type);
    }
}
