// Stand-in for Minecraft's GuiGraphics: draws into RenderSystem's current BufferedImage through the pose stack:
// fills, gradients, text as fixed-width boxes, textures and sprites (a flat placeholder when absent), scissor.
package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.font.FontSet;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.metadata.gui.GuiSpriteScaling;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix4f;

public class GuiGraphics {
    private static final int ITEM_PLACEHOLDER = 0xFF8B8B8B;
    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource bufferSource;
    private final Deque<int[]> scissors = new ArrayDeque<>();

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.bufferSource = bufferSource;
    }

    // Draws into the image, one image pixel per image-width / GUI-width units.
    public GuiGraphics(Minecraft minecraft, BufferedImage target) {
        this(minecraft, new MultiBufferSource.BufferSource());
        RenderSystem.setTarget(target, target.getWidth() / (float) guiWidth());
    }

    public int guiWidth() { return minecraft.getWindow().getGuiScaledWidth(); }

    public int guiHeight() { return minecraft.getWindow().getGuiScaledHeight(); }

    public PoseStack pose() { return pose; }

    public MultiBufferSource.BufferSource bufferSource() { return bufferSource; }

    public void flush() { bufferSource.endBatch(); }

    public void setColor(float red, float green, float blue, float alpha) {
        flush();
        RenderSystem.setShaderColor(red, green, blue, alpha);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) { fillGradient(x1, y1, x2, y2, color, color); }

    public void fillGradient(int x1, int y1, int x2, int y2, int top, int bottom) {
        quad(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2), top, bottom);
    }

    public void renderOutline(int x, int y, int width, int height, int color) {
        fill(x, y, x + width, y + 1, color);
        fill(x, y + height - 1, x + width, y + height, color);
        fill(x, y + 1, x + 1, y + height - 1, color);
        fill(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    private void quad(float x1, float y1, float x2, float y2, int top, int bottom) {
        // Each fill is drawn at once after the buffer source is flushed, where the game adds fills
        // to the buffer source's GUI layer for a later batched draw.
        flush();
        Matrix4f m = pose.last().pose();
        BufferBuilder b = new BufferBuilder(null, VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
        b.addVertex(m, x1, y1, 0).setColor(top);
        b.addVertex(m, x1, y2, 0).setColor(bottom);
        b.addVertex(m, x2, y2, 0).setColor(bottom);
        b.addVertex(m, x2, y1, 0).setColor(top);
        BufferUploader.drawWithShader(b.buildOrThrow());
    }

    // Scissor rectangles are in GUI units, each clipped to the one it is pushed inside.
    public void enableScissor(int x1, int y1, int x2, int y2) {
        flush();
        int[] r = {x1, y1, x2, y2}, outer = scissors.peek();
        if (outer != null) r = new int[] {Math.max(x1, outer[0]), Math.max(y1, outer[1]), Math.min(x2, outer[2]), Math.min(y2, outer[3])};
        scissors.push(r);
        applyScissor();
    }

    public void disableScissor() {
        flush();
        if (scissors.isEmpty()) throw new IllegalStateException("Scissor stack underflow");
        scissors.pop();
        applyScissor();
    }

    private void applyScissor() {
        int[] r = scissors.peek();
        float s = RenderSystem.getTargetScale();
        if (r == null) RenderSystem.disableScissor();
        else RenderSystem.enableScissor(Math.round(r[0] * s), Math.round(r[1] * s), Math.round((r[2] - r[0]) * s), Math.round((r[3] - r[1]) * s));
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        return drawString(font, text, (float) x, (float) y, color, shadow);
    }

    public int drawString(Font font, String text, float x, float y, int color, boolean shadow) {
        return text == null ? 0 : drawString(font, FormattedCharSequence.forward(text, net.minecraft.network.chat.Style.EMPTY), x, y, color, shadow);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getVisualOrderText(), x, y, color, shadow);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return drawString(font, text, (float) x, (float) y, color, shadow);
    }

    // Each glyph but a space is a 5x7 box in the colour (opaque when no alpha is given), over a darker shadow, shaped
    // by the font set the glyph's font is looked up to (FontSet).
    public int drawString(Font font, FormattedCharSequence text, float x, float y, int color, boolean shadow) {
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        if (shadow) glyphs(font, text, x + 1, y + 1, (color & 0xFCFCFC) >> 2 | color & 0xFF000000);
        glyphs(font, text, x, y, color);
        return (int) x + font.width(text) + (shadow ? 1 : 0);
    }

    private void glyphs(Font font, FormattedCharSequence text, float x, float y, int color) {
        flush();
        Matrix4f m = pose.last().pose();
        BufferBuilder b = new BufferBuilder(null, VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
        float[] cursor = {x};
        text.accept((index, style, codePoint) -> {
            if (!Character.isWhitespace(codePoint)) {
                float cx = cursor[0];
                FontSet set = font.getFontSet(style.getFont());
                // Glyphs are plain boxes whose shape comes from the stub FontSet's flags, 4 or 5
                // wide with a one-pixel bar below when serif() holds, not the glyph textures the
                // game's font draws.
                box(b, m, cx, y, cx + (set.defined() ? 4 : 5), y + 7, color);
                if (set.serif()) box(b, m, cx - 1, y + 7, cx + 5, y + 8, color);
            }
            cursor[0] += Font.ADVANCE;
            return true;
        });
        MeshData mesh = b.build();
        if (mesh != null) BufferUploader.drawWithShader(mesh);
    }

    private static void box(BufferBuilder b, Matrix4f m, float x1, float y1, float x2, float y2, int color) {
        b.addVertex(m, x1, y1, 0).setColor(color);
        b.addVertex(m, x1, y2, 0).setColor(color);
        b.addVertex(m, x2, y2, 0).setColor(color);
        b.addVertex(m, x2, y1, 0).setColor(color);
    }

    public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                     int uWidth, int vHeight, int textureWidth, int textureHeight) {
        texturedQuad(texture, x, y, x + width, y + height, u / textureWidth, (u + uWidth) / textureWidth,
                v / textureHeight, (v + vHeight) / textureHeight);
    }

    public void blitSprite(ResourceLocation id, int x, int y, int width, int height) {
        TextureAtlasSprite sprite = minecraft.getGuiSprites().getSprite(id);
        // Only nine-slice scaling is honoured here, and its pieces are stretched; the game tiles
        // nine-slice edges and centre and tiles Tile-scaled sprites, which this stub stretches
        // whole.
        if (minecraft.getGuiSprites().getSpriteScaling(sprite) instanceof GuiSpriteScaling.NineSlice nine) {
            GuiSpriteScaling.NineSlice.Border b = nine.border();
            int l = Math.min(b.left(), width / 2), r = Math.min(b.right(), width - l);
            int t = Math.min(b.top(), height / 2), bo = Math.min(b.bottom(), height - t);
            float[] dx = {x, x + l, x + width - r, x + width}, dy = {y, y + t, y + height - bo, y + height};
            float[] su = {0, (float) b.left() / nine.width(), 1 - (float) b.right() / nine.width(), 1};
            float[] sv = {0, (float) b.top() / nine.height(), 1 - (float) b.bottom() / nine.height(), 1};
            for (int i = 0; i < 3; i++)
                for (int j = 0; j < 3; j++)
                    if (dx[i + 1] > dx[i] && dy[j + 1] > dy[j])
                        texturedQuad(sprite.texture(), dx[i], dy[j], dx[i + 1], dy[j + 1], su[i], su[i + 1], sv[j], sv[j + 1]);
        } else {
            texturedQuad(sprite.texture(), x, y, x + width, y + height, 0, 1, 0, 1);
        }
    }

    public void blitSprite(ResourceLocation id, int textureWidth, int textureHeight, int u, int v, int x, int y,
                           int width, int height) {
        // Sprite scaling is not looked up here, while the game draws only a stretch-scaled sprite
        // by this sub-region and any other sprite whole.
        texturedQuad(minecraft.getGuiSprites().getSprite(id).texture(), x, y, x + width, y + height, (float) u / textureWidth,
                (float) (u + width) / textureWidth, (float) v / textureHeight, (float) (v + height) / textureHeight);
    }

    private void texturedQuad(ResourceLocation texture, float x1, float y1, float x2, float y2, float u1, float u2, float v1, float v2) {
        flush();
        RenderSystem.setShaderTexture(0, texture);
        Matrix4f m = pose.last().pose();
        BufferBuilder b = new BufferBuilder(null, VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
        b.addVertex(m, x1, y1, 0).setUv(u1, v1);
        b.addVertex(m, x1, y2, 0).setUv(u1, v2);
        b.addVertex(m, x2, y2, 0).setUv(u2, v2);
        b.addVertex(m, x2, y1, 0).setUv(u2, v1);
        BufferUploader.drawWithShader(b.buildOrThrow());
    }

    // Items have no models here: a non-empty stack is a flat 16x16 placeholder.
    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) fill(x, y, x + 16, y + 16, ITEM_PLACEHOLDER);
    }

    /**
     * The entity and seed are ignored in this stub, while the game uses them to choose the item's
     * model.
     */
    public void renderItem(LivingEntity entity, ItemStack stack, int x, int y, int seed) { renderItem(stack, x, y); }

    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        // Only the count is drawn in this stub, while the game also draws the durability bar and
        // the cooldown overlay.
        if (stack.isEmpty() || stack.getCount() == 1) return;
        String count = String.valueOf(stack.getCount());
        pose.pushPose();
        pose.translate(0, 0, 200);
        drawString(font, count, x + 19 - 2 - font.width(count), y + 6 + 3, 0xFFFFFF, true);
        pose.popPose();
    }
}
