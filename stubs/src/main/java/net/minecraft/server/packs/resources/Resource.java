// Stand-in for Minecraft's Resource: one file found by a resource manager, and the pack it came from.
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class Resource {
    private final String sourcePackId;
    private final IoSupplier<InputStream> stream;

    public Resource(String sourcePackId, IoSupplier<InputStream> stream) {
        this.sourcePackId = sourcePackId;
        this.stream = stream;
    }

    public InputStream open() throws IOException {
        return stream.get();
    }

    public BufferedReader openAsReader() throws IOException {
        return new BufferedReader(new InputStreamReader(open(), StandardCharsets.UTF_8));
    }

    public String sourcePackId() {
        return sourcePackId;
    }
}
