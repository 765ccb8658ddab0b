package com.chad.tensurainterface;

// Central slot arithmetic: convert between a slot's position on the bottom bar (0..7) and its storage
// index inside the 11-slot array, and tell which storage indices are reserved. Pure functions.
public final class SlotLayout {
    // The storage array is 11-wide: 8 UI slots + 3 reserved slots (3..5).
    public static final int UI_SLOTS = 8;
    public static final int PRESET_SIZE = 11;

    public static final int PRESETS = 9;

    // Bar slots 0,1,2 are Tensura's own slots.
    public static final int TENSURA_SLOTS = 3;
    public static final int RESERVED_FIRST = 3;
    public static final int RESERVED_LAST = 5;   // 3..5

    // UI slot index (0..7, bottom-bar order, left to right) -> storage slot index.
    public static final int[] UI_TO_INDEX = {0, 1, 2, 6, 7, 8, 9, 10};

    // Storage slot index -> UI slot index, or -1 for a reserved storage slot (not on the bar).
    // Derived from UI_TO_INDEX so the two can never drift apart.
    private static final int[] INDEX_TO_UI;

    // Key names as Minecraft publishes them, used as defaults for the bar slots after Tensura's three.
    public static final String[] NEW_SLOT_DEFAULT_KEYS = {
            "key.mouse.4",              // UI slot 3: Mouse4
            "key.keyboard.grave.accent",// UI slot 4: `
            "key.keyboard.u",           // UI slot 5: U
            "key.keyboard.f6",          // UI slot 6: F6
            "key.keyboard.f9",          // UI slot 7: F9
    };

    // Default keys for Tensura's own bar slots 0..2 (Z/X/C).
    public static final String[] TENSURA_DEFAULT_KEYS = {
            "key.keyboard.z", "key.keyboard.x", "key.keyboard.c"
    };

    static {
        INDEX_TO_UI = new int[PRESET_SIZE];
        // Every storage index starts at -1, so the reserved indices 3..5 and any index that
        // UI_TO_INDEX leaves out read as "not on the bar".
        for (int i = 0; i < PRESET_SIZE; i++) INDEX_TO_UI[i] = -1;
        for (int uiSlot = 0; uiSlot < UI_SLOTS; uiSlot++) {
            // Inverts the mapping. For example, UI slot 3 maps to storage index 6, so
            // INDEX_TO_UI[6] = 3. A duplicate in UI_TO_INDEX would let the later UI slot overwrite
            // the earlier one.
            INDEX_TO_UI[UI_TO_INDEX[uiSlot]] = uiSlot;
        }
    }

    private SlotLayout() {}

    public static int uiToIndex(int uiSlot) {
        // Out-of-range input returns -1 instead of throwing, matching the -1 used for reserved
        // indices.
        return uiSlot >= 0 && uiSlot < UI_SLOTS ? UI_TO_INDEX[uiSlot] : -1;
    }

    public static int indexToUi(int index) {
        return index >= 0 && index < PRESET_SIZE ? INDEX_TO_UI[index] : -1;
    }

    public static boolean isReserved(int index) {
        return index >= RESERVED_FIRST && index <= RESERVED_LAST;
    }

    public static boolean isValidIndex(int index) {
        return index >= 0 && index < PRESET_SIZE;
    }

    /**
     * Whether an editor may write to storage index {@code index}.
     *
     * @param protectTensura when true, the reserved slots 3..5 stay off-limits.
     */
    public static boolean isWritableIndex(int index, boolean protectTensura) {
        // With protectTensura false, the reserved indices 3..5 become writable. Indices outside
        // 0..10 are never writable.
        return isValidIndex(index) && (!protectTensura || !isReserved(index));
    }

    /** A storage slot that is bound to a bar button. */
    public static boolean isBarIndex(int index) {
        return indexToUi(index) >= 0;
    }

    /** A slot added by this interface (storage indices 6..10), never one of Tensura's own. */
    public static boolean isNewIndex(int index) {
        // This covers storage indices 6..10, the five slots after the reserved range.
        return index > RESERVED_LAST && index < PRESET_SIZE;
    }

    public static boolean isValidPreset(int preset) {
        return preset >= 0 && preset < PRESETS;
    }

    // Default keys per UI slot: the 3 Tensura keys, then the 5 keys of the added slots; null past the bar.
    public static String defaultKeyName(int index) {
        // The argument is a bar position (0..7), not a storage index. For example,
        // defaultKeyName(4) returns NEW_SLOT_DEFAULT_KEYS[1], "key.keyboard.grave.accent". Inputs
        // 8..10 return null even though they are valid storage indices.
        if (index >= 0 && index < TENSURA_SLOTS) return TENSURA_DEFAULT_KEYS[index];
        if (index >= TENSURA_SLOTS && index < UI_SLOTS) return NEW_SLOT_DEFAULT_KEYS[index - TENSURA_SLOTS];
        return null;
    }
}
