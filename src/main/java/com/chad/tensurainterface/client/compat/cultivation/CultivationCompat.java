package com.chad.tensurainterface.client.compat.cultivation;

import io.github.manasmods.tensura.ability.magic.Element;

import java.lang.reflect.Method;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;

// Reflective probes into Mortal Cultivation and Mysticism, so neither mod is a compile-time dependency.
// Methods are looked up once and cached; after a failure a probe gives up for the session, so there
// is no per-frame reflection cost. Spirit root: SpiritRootClientState.getCurrentRoot() ->
// SpiritRootType.getDisplayName() (com.mortal_cultivation.spiritroot). Element:
// MysticismStorages.getElementFrom(entity).getElement() -> Element.getName() (Mysticism).
public final class CultivationCompat {
    /**
     * A null method means it has not been looked up yet. Once set, it is reused for every later
     * call.
     */
    private static Method currentRoot;
    private static Method rootName;
    private static boolean rootFailed;

    private static Method elementFrom;
    private static Method getElement;
    private static boolean elementFailed;

    private CultivationCompat() {}

    /** The viewer's spirit root display name, or null (no root / mod). */
    @Nullable
    public static Component spiritRoot() {
        // After one failure this stays null for the rest of the session without touching
        // reflection again.
        if (rootFailed) return null;
        try {
            // Both methods are resolved together. If the second lookup throws, rootFailed ends the
            // probe anyway.
            if (currentRoot == null) {
                currentRoot = Class.forName("com.mortal_cultivation.spiritroot.SpiritRootClientState")
                        .getMethod("getCurrentRoot");
                rootName = Class.forName("com.mortal_cultivation.spiritroot.SpiritRootType")
                        .getMethod("getDisplayName");
            }
            // A static method, so the receiver is null.
            Object root = currentRoot.invoke(null);
            // Anything other than a non-empty Optional is treated as having no root.
            if (!(root instanceof Optional<?> opt) || opt.isEmpty()) return null;
            Object name = rootName.invoke(opt.get());
            // A display name that is not a Component yields null.
            return name instanceof Component c ? c : null;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ex) {
            // Any failure, including an exception thrown inside the invoked method, disables this
            // probe for good.
            rootFailed = true;
            return null;   // a missing/renamed API must never throw into the frame loop
        }
    }

    /** The target's elemental affinity name, or null if unidentified / no storage / mod absent. */
    @Nullable
    public static Component element(LivingEntity target) {
        // Once failed, every later call returns null immediately.
        if (elementFailed) return null;
        try {
            if (elementFrom == null) {
                // Both lookups share one guard. A failure in either sets elementFailed.
                elementFrom = Class.forName("io.github.Memoires.mysticism.storage.MysticismStorages")
                        .getMethod("getElementFrom", LivingEntity.class);
                getElement = Class.forName("io.github.Memoires.mysticism.storage.element.IElement")
                        .getMethod("getElement");
            }
            Object storage = elementFrom.invoke(null, target);
            // A null storage returns null without disabling the probe, so later targets are still
            // checked.
            if (storage == null) return null;
            Object e = getElement.invoke(storage);
            // UNIDENTIFIED is reported the same way as no element.
            return e instanceof Element el && el != Element.UNIDENTIFIED ? el.getName() : null;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ex) {
            elementFailed = true;
            return null;   // assume the feature is gone; never retry every frame
        }
    }
}
