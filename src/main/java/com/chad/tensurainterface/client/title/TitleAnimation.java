/*
 * Loads a custom shader for the title scene during shader registration and draws the scene texture
 * through it as one quad covering the art area. Each frame it feeds elapsed seconds into the
 * shader's Time uniform. The two static fields are written only by the registration callback or
 * the failure branch, and draw reads them. When either is missing or motion is reduced, draw
 * returns false so the caller draws the static texture. Otherwise draw saves the shader colour and
 * previous shader and restores them, and turns blending off, even if drawing throws.
 */
package com.chad.tensurainterface.client.title;

import com.chad.tensurainterface.TensuraInterface;
import com.chad.tensurainterface.client.ui.Motion;
import com.chad.tensurainterface.client.ui.SmoothTex;
import com.chad.tensurainterface.client.ui.SpriteBatch;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;

import org.joml.Matrix4f;

/** Shader-driven animation of the painted title scene. */
public final class TitleAnimation {
    /**
     * Null until the registration callback runs, and null again after a load failure; draw checks
     * it together with time.
     */
    private static ShaderInstance shader;
    private static Uniform time;

    private TitleAnimation() {
    }

    static void registerShaders(RegisterShadersEvent event) {
        try {
            event.registerShader(new ShaderInstance(event.getResourceProvider(),
                ResourceLocation.fromNamespaceAndPath("tensura_interface", "title_scene"),
                DefaultVertexFormat.POSITION_TEX), instance -> {
                shader = instance;
                // A shader without a Time uniform leaves this null, which also turns the animation
                // off.
                time = instance.getUniform("Time");
                TensuraInterface.LOG.info("Title scene animation shader loaded");
            });
        } catch (IOException exception) {
            // Clearing both fields makes every later draw return false.
            shader = null;
            time = null;
            TensuraInterface.LOG.warn(
                "Title animation unavailable; displaying the static title artwork", exception);
        }
    }

    /** Draws the animated scene; returns false when the shader is unavailable or motion is reduced, so callers draw the static artwork. */
    static boolean draw(GuiGraphics graphics, SmoothTex scene, TitleLayout layout) {
        // Copied to a local so the supplier lambda below captures one fixed instance.
        ShaderInstance materialShader = shader;
        if (materialShader == null || time == null || Motion.reduced()) return false;
        // Pending batched sprites are flushed first so they land beneath this immediate quad in
        // draw order.
        SpriteBatch.flushForImmediate(graphics);
        ShaderInstance previousShader = RenderSystem.getShader();
        float[] previousColor = RenderSystem.getShaderColor();
        // The components are read into locals before setShaderColor(1, 1, 1, 1), so the finally
        // block can put the caller's tint back.
        float red = previousColor[0];
        float green = previousColor[1];
        float blue = previousColor[2];
        float alpha = previousColor[3];
        RenderSystem.setShaderColor(1, 1, 1, 1);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(() -> materialShader);
        RenderSystem.setShaderTexture(0, scene.id());
        time.set(Motion.seconds());
        try {
            // With fill scaling the quad spans the whole screen: a 418 by 235 viewport gives 1672
            // × (418/1672) = 418 wide and 941 × (235/941) = 235 tall.
            float width = layout.x(TitleLayout.ART_W), height = layout.y(TitleLayout.ART_H);
            Matrix4f pose = graphics.pose().last().pose();
            BufferBuilder buffer = Tesselator.getInstance().begin(
                VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
            // The corners run top-left, bottom-left, bottom-right, top-right, and UVs 0 to 1 map
            // the whole texture once.
            buffer.addVertex(pose, 0, 0, 0).setUv(0, 0);
            buffer.addVertex(pose, 0, height, 0).setUv(0, 1);
            buffer.addVertex(pose, width, height, 0).setUv(1, 1);
            buffer.addVertex(pose, width, 0, 0).setUv(1, 0);
            BufferUploader.drawWithShader(buffer.buildOrThrow());
        } finally {
            RenderSystem.disableBlend();
            RenderSystem.setShaderColor(red, green, blue, alpha);
            // When no shader was set before, the title shader is left in place.
            if (previousShader != null) RenderSystem.setShader(() -> previousShader);
        }
        // true tells TitleArtwork.scene to skip the static fallback.
        return true;
    }
}
