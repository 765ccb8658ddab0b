/*
 * Scans the mod's sources and compiled classes for what they name and checks it is shipped.
 * Language keys come from a regex over src/main/java and are checked with I18n. Font and texture
 * ids come from the font choices, heading sizes and the rebirth font ladder. They also come from
 * every static field of each non-mixin class under target/classes, which collect() follows
 * recursively. Both paths are relative, so the test needs the project root as working directory
 * and built classes.
 */
package com.chad.tensurainterface.client.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurainterface.Host;
import com.chad.tensurainterface.client.rebirth.art.RebirthFonts;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.RecordComponent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.resources.language.I18n;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

// Every key, font and texture the code names is shipped.
class BootResourcesTest {
    private static final String NS = "tensura_interface";

    @Test
    void everyLangKeyTheCodeAsksForResolves() throws Exception {
        // Matches only the first string literal passed to translatable, I18n.get, .translation or
        // new KeyMapping, when it is followed by a comma or closing paren. Keys built at runtime
        // are not seen.
        Pattern call = Pattern.compile("(?:translatable|I18n\\.get|\\.translation|new KeyMapping)\\(\\s*\"([^\"]+)\"\\s*[,)]");
        Set<String> keys = new TreeSet<>(), missing = new TreeSet<>();
        try (Stream<Path> files = Files.walk(Path.of("src/main/java"))) {
            for (Path f : files.filter(p -> p.toString().endsWith(".java")).toList()) {
                Matcher m = call.matcher(Files.readString(f));
                // Keys of vanilla and Tensura come with those games.
                while (m.find()) if (m.group(1).contains(NS)) keys.add(m.group(1));
            }
        }
        keys.stream().filter(k -> !I18n.exists(k)).forEach(missing::add);
        // The lower bound keeps a regex that matches nothing from letting the empty missing set
        // pass.
        assertTrue(keys.size() > 300, "keys: " + keys.size());
        assertEquals(Set.of(), missing);
    }

    @Test
    void everyFontAndTextureTheCodeNamesIsOnTheClassPath() throws Exception {
        // The resource manager used below needs the client started.
        Host.start();
        Set<ResourceLocation> named = new HashSet<>();
        // Choices with a null body font contribute no ids.
        for (UiFonts.Choice c : UiFonts.Choice.values()) if (c.body != null) named.addAll(List.of(c.body, c.mini));
        // Each heading size from 6 to 40 px yields a font id through the style of a sample
        // heading.
        for (int px = 6; px <= 40; px++) named.add(TextStyles.headingText("x", px).getStyle().getFont());
        for (int size : RebirthFonts.LADDER) named.add(RebirthFonts.font(size));
        // Every static table of the mod, followed into its records, arrays, lists and maps.
        Path classes = Path.of("target/classes");
        try (Stream<Path> files = Files.walk(classes.resolve("com/chad/tensurainterface"))) {
            for (Path f : files.filter(p -> p.toString().endsWith(".class") && !p.toString().contains("mixin")).toList()) {
                // Turns a class file's path under target/classes into its binary name; nested
                // classes keep their $ and load too.
                String name = classes.relativize(f).toString().replace('/', '.').replace(".class", "");
                for (Field field : Class.forName(name).getDeclaredFields()) {
                    // Only object-valued statics can hold ids, so primitive and synthetic fields
                    // are skipped.
                    if (!Modifier.isStatic(field.getModifiers()) || field.isSynthetic() || field.getType().isPrimitive()) continue;
                    field.setAccessible(true);
                    // Statics are read with a null receiver; Class.forName has already run the
                    // class's static initializers.
                    collect(field.get(null), named, new IdentityHashMap<>(), 0);
                }
            }
        }
        List<String> missing = new ArrayList<>();
        int fonts = 0, textures = 0;
        for (ResourceLocation id : named) {
            if (!id.getNamespace().equals(NS)) continue;
            String path = id.getPath();
            // Font ids are bare names such as sans_10 or mini and are checked as font/<name>.json.
            // Ids under textures/ are checked as they are, and other ids in the namespace are
            // skipped.
            if (path.matches("(sans|serif|heading)_\\w+|mini")) {
                fonts++;
                path = "font/" + path + ".json";
            } else if (path.startsWith("textures/")) {
                textures++;
            } else continue;
            if (Host.mc().getResourceManager().getResource(ResourceLocation.fromNamespaceAndPath(NS, path)).isEmpty()) missing.add(NS + ":" + path);
        }
        // The minimums keep the check from passing when collection finds next to nothing.
        assertTrue(fonts >= 20 && textures >= 80, fonts + " fonts, " + textures + " textures");
        assertEquals(List.of(), missing);
    }

    private static void collect(Object o, Set<ResourceLocation> out, Map<Object, Boolean> seen, int depth) throws Exception {
        // Stops on null, past depth 5, or on an object already seen. The IdentityHashMap tracks
        // objects by reference, so cycles end and equal but distinct objects are still walked.
        if (o == null || depth > 5 || seen.put(o, true) != null) return;
        // Maps contribute only their values. Other objects are walked through their instance
        // fields only when their class is one of the mod's own non-enum classes.
        if (o instanceof ResourceLocation id) out.add(id);
        else if (o instanceof SmoothTex tex) out.add(tex.id());
        else if (o instanceof Object[] array) for (Object e : array) collect(e, out, seen, depth + 1);
        else if (o instanceof Collection<?> c) for (Object e : c) collect(e, out, seen, depth + 1);
        else if (o instanceof Map<?, ?> m) for (Object e : m.values()) collect(e, out, seen, depth + 1);
        else if (o.getClass().isRecord()) {
            for (RecordComponent rc : o.getClass().getRecordComponents()) {
                rc.getAccessor().setAccessible(true);
                // Record accessors may not be public, so each is made accessible before it is
                // invoked.
                collect(rc.getAccessor().invoke(o), out, seen, depth + 1);
            }
        } else if (o.getClass().getName().startsWith("com.chad.tensurainterface") && !o.getClass().isEnum()) {
            for (Field f : o.getClass().getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || f.getType().isPrimitive()) continue;
                f.setAccessible(true);
                collect(f.get(o), out, seen, depth + 1);
            }
        }
    }
}
