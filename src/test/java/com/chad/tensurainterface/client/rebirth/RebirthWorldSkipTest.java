package com.chad.tensurainterface.client.rebirth;

import static org.junit.jupiter.api.Assertions.*;

import com.chad.tensurainterface.Host;
import com.chad.tensurainterface.client.config.InterfaceClientConfig;
import com.chad.tensurainterface.client.rebirth.tree.EvolutionTree;
import java.io.File;
import java.io.IOException;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;

// R5: the world goes undrawn behind the rebirth screen only once it has drawn two frames, and only while
// rebirthSkipWorld is on: the frame's top left corner, which the screen leaves clear, shows the world's flat colour
// or the black under it.
class RebirthWorldSkipTest {
    private static final int WORLD = 0xFF6D8AA8, BLACK = 0xFF000000;

    private static int corner() throws IOException {
        Host.run("shot target/rebirth-frame.png");
        return ImageIO.read(new File("target/rebirth-frame.png")).getRGB(0, 0);
    }

    @Test
    void theWorldIsSkippedOnlyAfterTheGraceFrames() throws IOException {
        Host.leave();
        Host.joined();
        // The first-time tour would dim the whole frame.
        boolean seen = InterfaceClientConfig.REBIRTH_TOUR_MAIN_SEEN.get();
        InterfaceClientConfig.REBIRTH_TOUR_MAIN_SEEN.set(true);
        try {
            // The input draws the first frame, the shot the second; from the third on the world is left out.
            Host.run("reincarnate");
            assertEquals(WORLD, corner());
            assertEquals(BLACK, corner());
            InterfaceClientConfig.REBIRTH_SKIP_WORLD.set(false);
            assertEquals(WORLD, corner());
            // The Evolution Tree covers the whole frame, so its part is read as the mixin reads it, after two frames.
            InterfaceClientConfig.REBIRTH_SKIP_WORLD.set(true);
            EvolutionTree.openFromCodex(null);
            corner();
            assertFalse(RebirthWorldSkip.skip());
            corner();
            assertTrue(RebirthWorldSkip.skip());
        } finally {
            InterfaceClientConfig.REBIRTH_SKIP_WORLD.set(true);
            InterfaceClientConfig.REBIRTH_TOUR_MAIN_SEEN.set(seen);
            Host.leave();
        }
    }
}
