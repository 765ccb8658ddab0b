// Stand-in for Minecraft's RenderSystem: GL state setters are no-ops; it keeps what is read back (shader, shader
// colour and textures) and the image the stand-in renderer draws into, with its scissor.
package com.mojang.blaze3d.systems;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

import net.minecraft.client.ClassPathResources;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import org.joml.Matrix4f;

public class RenderSystem {
    private static final float[] shaderColor = {1, 1, 1, 1};
    private static final ResourceLocation[] textures = new ResourceLocation[12];
    private static final Map<ResourceLocation, Optional<BufferedImage>> images = new HashMap<>();
    private static final Matrix4f modelView = new Matrix4f(), projection = new Matrix4f();
    private static Thread renderThread = Thread.currentThread();
    private static ShaderInstance shader;
    private static BufferedImage target;
    private static float targetScale = 1;
    private static int[] scissor;

    public static void initRenderThread() { renderThread = Thread.currentThread(); }

    public static boolean isOnRenderThread() { return Thread.currentThread() == renderThread; }

    public static void enableBlend() {}

    public static void disableBlend() {}

    public static void defaultBlendFunc() {}

    public static void enableDepthTest() {}

    public static void disableDepthTest() {}

    public static void depthMask(boolean mask) {}

    public static Matrix4f getModelViewMatrix() { return modelView; }

    public static Matrix4f getProjectionMatrix() { return projection; }

    public static ShaderInstance getShader() { return shader; }

    public static void setShader(Supplier<ShaderInstance> supplier) { shader = supplier.get(); }

    public static float[] getShaderColor() { return shaderColor; }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
        shaderColor[0] = red;
        shaderColor[1] = green;
        shaderColor[2] = blue;
        shaderColor[3] = alpha;
    }

    public static void setShaderTexture(int slot, ResourceLocation texture) { textures[slot] = texture; }

    public static ResourceLocation getShaderTexture(int slot) { return textures[slot]; }

    // The image of the texture bound to a slot, read once from the class path; null when absent or unreadable.
    public static BufferedImage getShaderImage(int slot) {
        ResourceLocation id = textures[slot];
        return id == null ? null : images.computeIfAbsent(id, RenderSystem::readImage).orElse(null);
    }

    private static Optional<BufferedImage> readImage(ResourceLocation id) {
        try (InputStream in = ClassPathResources.open(id)) {
            return Optional.ofNullable(in == null ? null : ImageIO.read(in));
        } catch (Exception e) {
            return Optional.empty();
        }
    }

    // The image drawing lands in, and its pixels per GUI unit.
    public static void setTarget(BufferedImage image, float scale) {
        target = image;
        targetScale = scale;
        scissor = null;
    }

    public static BufferedImage getTarget() { return target; }

    public static float getTargetScale() { return targetScale; }

    // Clip rectangle in target pixels, top-left origin: {x0, y0, x1, y1}.
    public static void enableScissor(int x, int y, int width, int height) {
        scissor = new int[] {x, y, x + Math.max(0, width), y + Math.max(0, height)};
    }

    public static void disableScissor() { scissor = null; }

    public static int[] getScissor() { return scissor; }
}
