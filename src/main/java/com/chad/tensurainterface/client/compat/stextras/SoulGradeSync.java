package com.chad.tensurainterface.client.compat.stextras;

import com.chad.tensurainterface.TensuraInterface;

import java.util.List;

import javax.annotation.Nullable;

/**
 * Caches SlimeThroneExtras' synced soul-grade thresholds (the grade each soul level starts at),
 * which STExtras keeps to itself; fed by MixinStExtrasSoulGradeSync before STExtras stores them.
 */
public final class SoulGradeSync {

    /** Null until the first sync: the soul level is then unknown. Written on the network thread. */
    @Nullable private static volatile List<Integer> thresholds;

    private SoulGradeSync() {}

    /** Copies the list; never throws and never touches it, since STExtras stores it next. */
    public static void accept(List<Integer> levels) {
        try {
            if (levels != null) thresholds = List.copyOf(levels);
        } catch (RuntimeException e) {
            TensuraInterface.LOG.debug("Unreadable STExtras soul-grade thresholds", e);
        }
    }

    /** The thresholds by soul level, or null before they arrived. */
    @Nullable
    public static List<Integer> thresholds() {
        return thresholds;
    }
}
