// Stand-in for Minecraft's ShaderInstance: reads shaders/core/<name>.json and keeps its named uniforms (no GPU program).
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

public class ShaderInstance implements AutoCloseable {
    private final String name;
    private final VertexFormat vertexFormat;
    private final Map<String, Uniform> uniforms = new HashMap<>();

    public ShaderInstance(ResourceProvider provider, ResourceLocation id, VertexFormat format) throws IOException {
        this.name = id.toString();
        this.vertexFormat = format;
        ResourceLocation file = ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "shaders/core/" + id.getPath() + ".json");
        try (Reader reader = provider.getResourceOrThrow(file).openAsReader()) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            // Only uniform names are read; Minecraft also loads the samplers and compiles the
            // vertex and fragment programs named here.
            if (json.has("uniforms")) for (JsonElement u : json.getAsJsonArray("uniforms")) {
                String uniform = u.getAsJsonObject().get("name").getAsString();
                uniforms.put(uniform, new Uniform(uniform));
            }
        } catch (RuntimeException e) {
            throw new IOException("Invalid shader " + file, e);
        }
    }

    public String getName() { return name; }

    public VertexFormat getVertexFormat() { return vertexFormat; }

    public Uniform getUniform(String name) { return uniforms.get(name); }

    /**
     * Does nothing here; Minecraft's close frees the GL program.
     */
    @Override
    public void close() {}
}
