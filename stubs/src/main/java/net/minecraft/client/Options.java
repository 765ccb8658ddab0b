// Stand-in for Minecraft's Options: the settings and key mappings Tempest Interface reads.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.Arrays;

public class Options {
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", InputConstants.KEY_E, "key.categories.inventory");
    public KeyMapping[] keyMappings = {keyInventory};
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
