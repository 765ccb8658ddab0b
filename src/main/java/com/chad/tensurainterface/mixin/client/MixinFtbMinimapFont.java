/*
 * Swaps the font the FTB Chunks minimap uses for its text by redirecting every read of
 * Minecraft.font inside one method. The target class may be missing, so the mixin is Pseudo, and
 * require = 0 lets the redirect match nothing without failing.
 */
package com.chad.tensurainterface.mixin.client;

import com.chad.tensurainterface.client.hud.tempest.HudStyles;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * FTB Chunks minimap text: reads of {@code Minecraft.font} inside
 * drawMinimapComponents get the HUD font when one is available.
 */
@Pseudo
@Mixin(targets = "dev.ftb.mods.ftbchunks.client.FTBChunksClient", remap = false)
public abstract class MixinFtbMinimapFont {

    @Redirect(method = "drawMinimapComponents", require = 0, remap = false,
            at = @At(value = "FIELD", target = "Lnet/minecraft/client/Minecraft;font:Lnet/minecraft/client/gui/Font;", opcode = Opcodes.GETFIELD))
    private Font tensura_interface$hudFace(Minecraft minecraft) {
        Font hud = HudStyles.hudFont();
        // With no HUD font, the original field value is returned and the minimap draws as stock.
        return hud != null ? hud : minecraft.font;
    }
}
