// Stand-in for Minecraft's Options: the settings and key mappings Tempest Interface reads; options.txt in the game dir
// holds the key bindings ("key_<mapping>:<key>[:<modifier>]") and the enabled resource packs ("resourcePacks", bottom
// to top), its other lines kept as they were.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.settings.KeyModifier;

public class Options {
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", InputConstants.KEY_E, "key.categories.inventory");
    public final KeyMapping keyChat = new KeyMapping("key.chat", InputConstants.KEY_T, "key.categories.multiplayer");
    public final KeyMapping keyCommand = new KeyMapping("key.command", InputConstants.KEY_SLASH, "key.categories.multiplayer");
    public final KeyMapping[] keyHotbarSlots = java.util.stream.IntStream.rangeClosed(1, 9)
            .mapToObj(i -> new KeyMapping("key.hotbar." + i, InputConstants.KEY_0 + i, "key.categories.inventory"))
            .toArray(KeyMapping[]::new);
    /**
     * Only these twelve mappings exist in this stub, so a binding line for any other mapping falls
     * through to the raw lines below, while the game's list holds every control.
     */
    public KeyMapping[] keyMappings = java.util.stream.Stream.concat(java.util.stream.Stream.of(keyInventory, keyChat, keyCommand),
            Arrays.stream(keyHotbarSlots)).toArray(KeyMapping[]::new);
    public List<String> resourcePacks = new ArrayList<>();
    private final Map<String, String> otherLines = new LinkedHashMap<>();
    public boolean hideGui;
    public boolean skipMultiplayerWarning;
    private final OptionInstance<AttackIndicatorStatus> attackIndicator = new OptionInstance<>("options.attackToggle",
            value -> null, (caption, value) -> caption,
            new OptionInstance.Enum<>(Arrays.asList(AttackIndicatorStatus.values()), null), AttackIndicatorStatus.CROSSHAIR, value -> {});
    private final OptionInstance<Boolean> operatorItemsTab = new OptionInstance<>("options.operatorItemsTab",
            value -> null, (caption, value) -> caption, new OptionInstance.Enum<>(Arrays.asList(false, true), null), false, value -> {});

    public OptionInstance<AttackIndicatorStatus> attackIndicator() { return attackIndicator; }

    public OptionInstance<Boolean> operatorItemsTab() { return operatorItemsTab; }

    private static Path file() {
        return FMLPaths.GAMEDIR.get().resolve("options.txt");
    }

    /** Reads options.txt, when there is one: the bindings of the mappings it names, the enabled packs. */
    public void load() {
        try {
            if (!Files.isRegularFile(file())) return;
            for (String line : Files.readAllLines(file())) {
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                String key = line.substring(0, colon), value = line.substring(colon + 1);
                KeyMapping mapping = key.startsWith("key_") ? Arrays.stream(keyMappings)
                        .filter(m -> m.getName().equals(key.substring(4))).findFirst().orElse(null) : null;
                if (mapping != null) {
                    String[] parts = value.split(":");
                    mapping.setKeyModifierAndCode(parts.length > 1 ? KeyModifier.valueOf(parts[1]) : KeyModifier.NONE,
                            InputConstants.getKey(parts[0]));
                } else if (key.equals("resourcePacks")) {
                    resourcePacks = new ArrayList<>();
                    for (var e : JsonParser.parseString(value).getAsJsonArray()) resourcePacks.add(e.getAsString());
                } else {
                    // Every other setting is kept only as raw text and written back unchanged,
                    // where the game parses each one into its option.
                    otherLines.put(key, value);
                }
            }
        } catch (IOException e) {
            // A failed read throws in this stub, while the game's load logs the failure and goes
            // on.
            throw new UncheckedIOException(e);
        } catch (RuntimeException e) {
            System.out.println("options.txt: unreadable (" + e + "), the rest left at defaults");
        }
    }

    /** Writes options.txt: the lines it had that these options don't hold, the packs, every mapping's binding. */
    public void save() {
        List<String> lines = new ArrayList<>();
        otherLines.forEach((k, v) -> lines.add(k + ":" + v));
        JsonArray packs = new JsonArray();
        resourcePacks.forEach(packs::add);
        lines.add("resourcePacks:" + packs);
        for (KeyMapping m : keyMappings) {
            String modifier = m.getKeyModifier() == KeyModifier.NONE ? "" : ":" + m.getKeyModifier();
            lines.add("key_" + m.getName() + ":" + m.getKey().getName() + modifier);
        }
        try {
            Files.createDirectories(file().toAbsolutePath().getParent());
            Files.write(file(), lines);
        } catch (IOException e) {
            // A failed write also throws here, where the game logs it instead.
            throw new UncheckedIOException(e);
        }
    }
}
