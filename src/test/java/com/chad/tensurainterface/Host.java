package com.chad.tensurainterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;

// The stand-in client, started once for the whole test run with the sample player, as the README starts it, and with
// tennogamenolife, whose HUD text only the start registers.
// Tests feed it the same input lines a player types and read back what it printed or the game state.
public final class Host {
    public static final Path GAME_DIR = Path.of("target", "test-game");
    private static String startLog;

    private Host() {
    }

    /** Starts the client on first use and returns what the start printed. */
    public static synchronized String start() {
        if (startLog == null) {
            deleteGameDir();
            startLog = capture(() -> {
                try {
                    Main.start("--player", "stubs/sample-player.json", "--gameDir", GAME_DIR.toString(), "--mods", "tennogamenolife");
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
        }
        return startLog;
    }

    /** Runs one input line (join, tick N, key NAME, click X Y, chat TEXT, ...) and returns what it printed. */
    public static synchronized String run(String line) {
        start();
        return capture(() -> Main.run(line));
    }

    /** Joins the sample player unless a player is in the world already. */
    public static Minecraft joined() {
        if (mc().player == null) run("join");
        return mc();
    }

    /** Closes any screen and leaves the world, so the next test starts from the title state. */
    public static void leave() {
        if (mc().player != null) run("leave");
    }

    public static Minecraft mc() {
        start();
        return Minecraft.getInstance();
    }

    /** Runs the body with the named mods present, then takes them away again. */
    public static void withMods(Runnable body, String... ids) {
        for (String id : ids) ModList.get().add(new ModContainer(id, id, "0", null));
        try {
            body.run();
        } finally {
            for (String id : ids) ModList.get().remove(id);
        }
    }

    private static String capture(Runnable body) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try {
            body.run();
        } finally {
            System.setOut(out);
        }
        String printed = buffer.toString(StandardCharsets.UTF_8);
        out.print(printed);
        return printed;
    }

    private static void deleteGameDir() {
        if (!Files.exists(GAME_DIR)) return;
        try (Stream<Path> files = Files.walk(GAME_DIR)) {
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
