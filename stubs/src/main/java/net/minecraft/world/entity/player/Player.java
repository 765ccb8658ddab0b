// Stand-in for Minecraft's Player: profile (whose id is the player's UUID), inventory, menus, food and experience as
// plain settable state.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * getAttackStrengthScale ignores its partial tick and returns the attackStrength field, unlike
 * Minecraft, which works it out from the ticks since the last swing and the attack speed; the
 * inventory menu is always built active, not only on the server side.
 */
public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    public final FoodData foodData = new FoodData();
    public final Abilities abilities = new Abilities();
    public int experienceLevel;
    public float experienceProgress;
    // Attack charge, 0..1.
    public float attackStrength = 1;

    protected Player(Level level, GameProfile gameProfile) {
        super(level);
        this.gameProfile = gameProfile;
        uuid = gameProfile.getId();
        inventoryMenu = new InventoryMenu(inventory, true, this);
        containerMenu = inventoryMenu;
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public Component getName() {
        return Component.literal(gameProfile.getName());
    }

    public Inventory getInventory() {
        return inventory;
    }

    public FoodData getFoodData() {
        return foodData;
    }

    public ItemStack getMainHandItem() {
        return inventory.getSelected();
    }

    public ItemStack getOffhandItem() {
        return inventory.offhand.get(0);
    }

    public float getAttackStrengthScale(float partialTick) {
        return attackStrength;
    }

    // Experience points from this level to the next.
    public int getXpNeededForNextLevel() {
        if (experienceLevel >= 30) return 112 + (experienceLevel - 30) * 9;
        return experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
    }

    public boolean isCreative() {
        return abilities.instabuild;
    }

    public abstract boolean isSpectator();
}
