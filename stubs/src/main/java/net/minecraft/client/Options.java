// Stand-in for Minecraft's Options: the settings and key mappings Tempest Interface reads.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.Arrays;

public class Options {
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", InputConstants.KEY_E, "key.categories.inventory");
    public final KeyMapping keyChat = new KeyMapping("key.chat", InputConstants.KEY_T, "key.categories.multiplayer");
    public final KeyMapping keyCommand = new KeyMapping("key.command", InputConstants.KEY_SLASH, "key.categories.multiplayer");
    public final KeyMapping[] keyHotbarSlots = java.util.stream.IntStream.rangeClosed(1, 9)
            .mapToObj(i -> new KeyMapping("key.hotbar." + i, InputConstants.KEY_0 + i, "key.categories.inventory"))
            .toArray(KeyMapping[]::new);
    public KeyMapping[] keyMappings = java.util.stream.Stream.concat(java.util.stream.Stream.of(keyInventory, keyChat, keyCommand),
            Arrays.stream(keyHotbarSlots)).toArray(KeyMapping[]::new);
    public boolean hideGui;
    public boolean skipMultiplayerWarning;
    private final OptionInstance<AttackIndicatorStatus> attackIndicator = new OptionInstance<>("options.attackToggle",
            value -> null, (caption, value) -> caption,
            new OptionInstance.Enum<>(Arrays.asList(AttackIndicatorStatus.values()), null), AttackIndicatorStatus.CROSSHAIR, value -> {});
    private final OptionInstance<Boolean> operatorItemsTab = new OptionInstance<>("options.operatorItemsTab",
            value -> null, (caption, value) -> caption, new OptionInstance.Enum<>(Arrays.asList(false, true), null), false, value -> {});

    public OptionInstance<AttackIndicatorStatus> attackIndicator() { return attackIndicator; }

    public OptionInstance<Boolean> operatorItemsTab() { return operatorItemsTab; }

    public void save() {}
}
