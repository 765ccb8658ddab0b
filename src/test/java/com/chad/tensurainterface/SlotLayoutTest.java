/*
 * Checks the mapping both ways over every bar slot, the reserved indices 3 to 5 and out-of-range
 * values on each side, then which storage indices may be written with and without protection.
 */
package com.chad.tensurainterface;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

// The bar-slot to storage-index mapping that every slot job rests on.
class SlotLayoutTest {
    @Test
    void barSlotsSkipTheReservedIndices() {
        // Bar slot 3 maps to index 6 because indices 3 to 5 are skipped, so the last bar slot
        // reaches index 10.
        int[] expected = {0, 1, 2, 6, 7, 8, 9, 10};
        for (int ui = 0; ui < SlotLayout.UI_SLOTS; ui++) {
            assertEquals(expected[ui], SlotLayout.uiToIndex(ui));
            assertEquals(ui, SlotLayout.indexToUi(expected[ui]));
        }
        for (int reserved = 3; reserved <= 5; reserved++) assertEquals(-1, SlotLayout.indexToUi(reserved));
        assertEquals(-1, SlotLayout.uiToIndex(8));
        assertEquals(-1, SlotLayout.indexToUi(11));
    }

    @Test
    void reservedIndicesAreWritableOnlyWithoutProtection() {
        assertFalse(SlotLayout.isWritableIndex(4, true));
        assertTrue(SlotLayout.isWritableIndex(4, false));
        assertTrue(SlotLayout.isWritableIndex(10, true));
        assertFalse(SlotLayout.isWritableIndex(11, false));
        assertFalse(SlotLayout.isWritableIndex(-1, false));
    }
}
