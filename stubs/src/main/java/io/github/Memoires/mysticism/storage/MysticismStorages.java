// Stand-in for Mysticism's MysticismStorages: each entity's element, from the save's "mysticism" section;
// no storage while the mod is absent.
package io.github.Memoires.mysticism.storage;

import com.google.gson.JsonObject;

import io.github.Memoires.mysticism.storage.element.IElement;
import io.github.manasmods.tensura.ability.magic.Element;

import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.fml.ModList;

public final class MysticismStorages {
    private static final Map<LivingEntity, Element> ELEMENTS = new WeakHashMap<>();

    private MysticismStorages() {}

    public static IElement getElementFrom(LivingEntity entity) {
        Element element = ELEMENTS.get(entity);
        return element == null || !ModList.get().isLoaded("mysticism") ? null : () -> element;
    }

    /** The save's "mysticism" section: element (a Tensura element, e.g. "fire"). */
    public static void load(LivingEntity entity, JsonObject o) {
        ELEMENTS.put(entity, Element.valueOf(o.get("element").getAsString().toUpperCase(Locale.ROOT)));
    }
}
