package com.chad.tensurainterface.client.rebirth;

import static org.junit.jupiter.api.Assertions.*;

import com.chad.tensurainterface.Host;
import com.chad.tensurainterface.client.config.InterfaceClientConfig;
import com.chad.tensurainterface.client.rebirth.tree.EvolutionTree;
import com.chad.tensurainterface.client.rebirth.tree.EvolutionTreeScreen;
import org.junit.jupiter.api.Test;

// R5: the world goes undrawn behind the rebirth screen and the tree only once they have drawn two frames
// (MixinGameRendererSkipWorld asks RebirthWorldSkip each frame).
class RebirthWorldSkipTest {
    private static void skippedAfterTwoFrames() {
        for (int i = 0; i < 2; i++) {
            assertFalse(RebirthWorldSkip.skip());
            Host.run("shot target/rebirth-frame.png");
        }
        assertTrue(RebirthWorldSkip.skip());
        InterfaceClientConfig.REBIRTH_SKIP_WORLD.set(false);
        try {
            assertFalse(RebirthWorldSkip.skip());
        } finally {
            InterfaceClientConfig.REBIRTH_SKIP_WORLD.set(true);
        }
    }

    @Test
    void theWorldIsSkippedOnlyAfterTheGraceFrames() {
        Host.joined();
        try {
            RebirthSwapTest.tempest(false);
            skippedAfterTwoFrames();
            EvolutionTree.openFromCodex(null);
            assertInstanceOf(EvolutionTreeScreen.class, Host.mc().screen);
            skippedAfterTwoFrames();
        } finally {
            Host.mc().setScreen(null);
        }
        assertFalse(RebirthWorldSkip.skip());
    }
}
