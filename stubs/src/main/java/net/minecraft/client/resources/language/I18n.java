// Stand-in for Minecraft's I18n: translations from every assets/<namespace>/lang/en_us.json on the class path;
// an unknown key stands for itself.
package net.minecraft.client.resources.language;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;

public class I18n {
    private static Map<String, String> table;

    public static String get(String key, Object... args) {
        String pattern = translate(key);
        try {
            // With no arguments the pattern comes back unformatted, so a "%%" stays doubled;
            // Minecraft's I18n formats it every time.
            return args.length == 0 ? pattern : String.format(pattern, args);
        } catch (IllegalFormatException e) {
            return "Format error: " + pattern;
        }
    }

    public static boolean exists(String key) { return load().containsKey(key); }

    // The translation of a key, or the key itself when no lang file has it.
    public static String translate(String key) { return load().getOrDefault(key, key); }

    private static synchronized Map<String, String> load() {
        // The table is built once and kept; Minecraft's I18n takes a new Language when resources
        // reload.
        if (table != null) return table;
        Map<String, String> map = new HashMap<>();
        try {
            Enumeration<URL> roots = I18n.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if (root.getProtocol().equals("file")) {
                    java.io.File[] namespaces = new java.io.File(root.toURI()).listFiles();
                    if (namespaces != null) for (java.io.File ns : namespaces) read(map, ns.getName());
                } else if (root.getProtocol().equals("jar")) {
                    String jar = root.getPath().substring(5, root.getPath().indexOf('!'));
                    try (java.util.jar.JarFile file = new java.util.jar.JarFile(java.net.URLDecoder.decode(jar, StandardCharsets.UTF_8))) {
                        file.stream().map(e -> e.getName().split("/")).filter(p -> p.length == 4 && p[2].equals("lang")
                                && p[3].equals("en_us.json")).forEach(p -> read(map, p[1]));
                    }
                }
            }
        } catch (Exception e) {
            // a class path that cannot be listed leaves the keys untranslated
        }
        return table = map;
    }

    private static void read(Map<String, String> map, String namespace) {
        try {
            Enumeration<URL> files = I18n.class.getClassLoader().getResources("assets/" + namespace + "/lang/en_us.json");
            while (files.hasMoreElements()) {
                try (InputStreamReader in = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(in).getAsJsonObject().entrySet())
                        map.putIfAbsent(e.getKey(), e.getValue().getAsString());
                }
            }
        } catch (Exception e) {
            // an unreadable lang file adds nothing
        }
    }
}
