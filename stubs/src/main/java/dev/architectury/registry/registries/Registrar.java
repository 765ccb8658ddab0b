// Stand-in for Architectury's Registrar: ids to values, iterated in registration order.
package dev.architectury.registry.registries;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public interface Registrar<T> extends Iterable<T> {
    T get(ResourceLocation id);

    RegistrySupplier<T> register(ResourceLocation id, Supplier<? extends T> value);

    static <T> Registrar<T> create() {
        Map<ResourceLocation, T> map = new LinkedHashMap<>();
        return new Registrar<>() {
            public T get(ResourceLocation id) {
                return map.get(id);
            }

            public RegistrySupplier<T> register(ResourceLocation id, Supplier<? extends T> value) {
                // The supplier runs at once here, unlike Architectury, which defers creating the
                // value until the platform registers it.
                map.put(id, value.get());
                return new RegistrySupplier<>() {
                    public ResourceLocation getId() {
                        return id;
                    }

                    public T get() {
                        return map.get(id);
                    }
                };
            }

            public Iterator<T> iterator() {
                return map.values().iterator();
            }
        };
    }
}
