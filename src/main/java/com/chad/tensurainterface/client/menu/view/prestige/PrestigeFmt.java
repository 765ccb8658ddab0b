package com.chad.tensurainterface.client.menu.view.prestige;

import com.chad.tensurainterface.client.ui.Fmt;

import java.util.Locale;

/** Text helpers of the Prestige tab: reset countdowns, tidy costs and the skill-lock search. */
public final class PrestigeFmt {

    private PrestigeFmt() {}

    /** Time left until a reset: "2d 05h" from a day up, else as the list cooldowns ("3h 07m", "4m 10s", "9s"). */
    public static String countdown(long seconds) {
        if (seconds >= 86_400) return String.format(Locale.ROOT, "%dd %02dh", seconds / 86_400, seconds / 3_600 % 24);
        return Fmt.listCooldown(seconds);
    }

    /** Drops the trailing zeros of a short number: "1.50M" → "1.5M", "10.0K" → "10K". */
    public static String trim(String num) {
        int dot = num.indexOf('.');
        if (dot < 0) return num;
        int end = dot + 1;
        while (end < num.length() && Character.isDigit(num.charAt(end))) end++;
        String digits = num.substring(0, end).replaceAll("0+$", "");
        if (digits.endsWith(".")) digits = digits.substring(0, digits.length() - 1);
        return digits + num.substring(end);
    }

    /**
     * The lock-list search: every space-separated word must match, either part of the skill name
     * or an {@code f:} filter (locked, admin, lockable, mastered, learning, temporary). An unknown
     * filter matches nothing.
     */
    public static boolean lockFilter(String search, String name, boolean locked, boolean admin, boolean lockable,
                                     boolean mastered, boolean learning, boolean temporary) {
        String lower = name.toLowerCase(Locale.ROOT);
        for (String token : search.trim().toLowerCase(Locale.ROOT).split("\\s+")) {
            if (token.isEmpty()) continue;
            boolean ok = switch (token) {
                case "f:locked" -> locked;
                case "f:admin" -> admin;
                case "f:lockable", "f:free" -> lockable;
                case "f:mastered" -> mastered;
                case "f:learning" -> learning;
                case "f:temporary", "f:temp" -> temporary;
                default -> !token.startsWith("f:") && lower.contains(token);
            };
            if (!ok) return false;
        }
        return true;
    }
}
