// Stand-in for Tensura's HudConfig: the Analysis HUD settings Tempest Interface reads.
package io.github.manasmods.tensura.config.client;

public class HudConfig {
    public static class Analysis {
        public boolean defaultRendering = true;
        public float scale = 1.0F;
        public int side = 2; // 2: the default place, right of the centre
    }
}
