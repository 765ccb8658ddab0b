package com.chad.tensurainterface.client.rebirth;

import static org.junit.jupiter.api.Assertions.*;

import com.chad.tensurainterface.Host;
import com.chad.tensurainterface.client.config.InterfaceClientConfig;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.tensura.client.screen.ReincarnationScreen;
import io.github.manasmods.tensura.menu.ReincarnationMenu;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.Main;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.mixin.MixinLauncher;
import net.neoforged.neoforge.common.ModConfigSpec;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

// R1: Tensura's reincarnation screen opens as Tempest Rebirth, unless switched off or broken; after a
// failure Tensura's screen returns on the same menu for the rest of the session.
class RebirthSwapTest {
    /** A menu as the server opens it: button i is race i, the random pick last. */
    static ReincarnationMenu menu(List<ManasRace> pool, boolean changeRaceOnly) {
        return new ReincarnationMenu(7, Minecraft.getInstance().player.getInventory(), pool, pool, changeRaceOnly);
    }

    static List<ManasRace> races() {
        List<ManasRace> all = new ArrayList<>();
        for (ManasRace r : RaceAPI.getRaceRegistry()) all.add(r);
        return all;
    }

    /** Opens Tensura's screen as the server's open-screen packet does; returns what opened. */
    static Screen open(ReincarnationMenu menu) {
        Minecraft mc = Minecraft.getInstance();
        mc.setScreen(new ReincarnationScreen(menu, mc.player.getInventory(), Component.literal("Reincarnation")));
        return mc.screen;
    }

    /** The Tempest screen that replaced Tensura's on a menu of every race. */
    static TempestReincarnationScreen tempest(boolean changeRaceOnly) {
        return assertInstanceOf(TempestReincarnationScreen.class, open(menu(races(), changeRaceOnly)));
    }

    @AfterEach
    void close() {
        Host.mc().setScreen(null);
    }

    // From the start: "reincarnate" opens Tensura's screen as its server does, on a menu of the save's races.
    @Test
    void theReincarnateInputOpensTempestRebirthOnTheSavesRaces() {
        Host.joined();
        Host.run("reincarnate");
        TempestReincarnationScreen t = assertInstanceOf(TempestReincarnationScreen.class, Host.mc().screen);
        assertEquals(races(), t.getMenu().getRacePool());
        assertSame(t.getMenu(), Host.mc().player.containerMenu);
    }

    @Test
    void eitherSwitchOffKeepsTensurasScreen() {
        Host.joined();
        for (ModConfigSpec.BooleanValue off : List.of(InterfaceClientConfig.REBIRTH_SCREEN, InterfaceClientConfig.ENABLED)) {
            off.set(false);
            try {
                assertSame(ReincarnationScreen.class, open(menu(races(), false)).getClass());
            } finally {
                off.set(true);
            }
        }
    }

    @Test
    void afterAFailureTensurasScreenReturnsForTheSession() throws Exception {
        Minecraft mc = Host.joined();
        // Race data whose name cannot be read breaks the catalog in init.
        ManasRace bad = new ManasRace(ResourceLocation.parse("tensura:broken")) {
            @Override
            public MutableComponent getName() {
                throw new IllegalStateException("unreadable race");
            }
        };
        ReincarnationMenu menu = menu(List.of(bad), false);
        try {
            assertInstanceOf(TempestReincarnationScreen.class, open(menu));
            assertTrue(RebirthGuard.broken());
            Host.run("tick 1");
            assertSame(ReincarnationScreen.class, mc.screen.getClass());
            assertSame(menu, ((ReincarnationScreen) mc.screen).getMenu());
            // Later opens keep Tensura's screen too.
            assertSame(ReincarnationScreen.class, open(menu(races(), false)).getClass());
        } finally {
            var broken = RebirthGuard.class.getDeclaredField("broken");
            broken.setAccessible(true);
            broken.set(null, false);
        }
    }

    @Test
    void aConstructorThatThrowsLeavesTensurasScreen() throws Exception {
        // The constructor's test hook reads its JVM flag once, so this runs in a JVM of its own.
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dtensura_interface.rebirthFailInject=swap", "-cp", System.getProperty("java.class.path"),
                RebirthSwapTest.class.getName()).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        assertTrue(out.contains("Tempest Rebirth could not be built"), out);
        assertTrue(out.contains("opened " + ReincarnationScreen.class.getName()), out);
        // The failed swap counts as the other failures: the next open keeps Tensura's screen too.
        assertTrue(out.contains("then " + ReincarnationScreen.class.getName()), out);
    }

    /** The other JVM of the test above. */
    public static void main(String[] args) throws Throwable {
        if (!MixinLauncher.applied(RebirthSwapTest.class)) {
            MixinLauncher.launch(RebirthSwapTest.class.getName(), args);
            return;
        }
        Main.start("--player", "stubs/sample-player.json", "--gameDir", "target/test-game-swap");
        Main.run("join");
        System.out.println("opened " + open(menu(races(), false)).getClass().getName());
        System.out.println("then " + open(menu(races(), false)).getClass().getName());
        System.exit(0);
    }
}
