// Stand-in for NeoForge's GuiLayerManager: the ordered, named HUD layers of the game's Gui.
// Gui adds the vanilla layers, RegisterGuiLayersEvent places mod layers among them, and render()
// draws one HUD frame.
package net.neoforged.neoforge.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.common.NeoForge;

public class GuiLayerManager {
    private final List<NamedLayer> layers = new ArrayList<>();

    private record NamedLayer(ResourceLocation name, LayeredDraw.Layer layer) {}

    /** Adds a layer on top of the others. */
    public GuiLayerManager add(ResourceLocation name, LayeredDraw.Layer layer) {
        return add(layers.size(), name, layer);
    }

    /** Adds a layer at a position, 0 being the bottom. */
    public GuiLayerManager add(int index, ResourceLocation name, LayeredDraw.Layer layer) {
        if (layers.stream().anyMatch(l -> l.name().equals(name)))
            throw new IllegalArgumentException("GUI layer " + name + " registered twice");
        layers.add(index, new NamedLayer(name, layer));
        return this;
    }

    public int indexOf(ResourceLocation name) {
        for (int i = 0; i < layers.size(); i++) if (layers.get(i).name().equals(name)) return i;
        throw new IllegalArgumentException("No GUI layer named " + name);
    }

    /** Replaces a layer's drawing with the wrapper's result, keeping its place. */
    public void wrap(ResourceLocation name, UnaryOperator<LayeredDraw.Layer> wrapper) {
        int i = indexOf(name);
        layers.set(i, new NamedLayer(name, wrapper.apply(layers.get(i).layer())));
    }

    /** Posts RenderGuiEvent.Pre, then draws each layer between RenderGuiLayerEvent.Pre and .Post;
     *  a cancelled Pre skips the frame or the layer. */
    public void render(GuiGraphics graphics, DeltaTracker delta) {
        if (NeoForge.EVENT_BUS.post(new RenderGuiEvent.Pre(graphics, delta)).isCanceled()) return;
        for (NamedLayer l : List.copyOf(layers)) {
            if (NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(graphics, delta, l.name())).isCanceled()) continue;
            l.layer().render(graphics, delta);
            NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Post(graphics, delta, l.name()));
        }
    }
}
