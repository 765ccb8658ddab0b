// Stand-in for Minecraft's OptionInstance: a value with its caption, choices and change callback; its button cycles it.
package net.minecraft.client;

import com.mojang.serialization.Codec;

import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;

public final class OptionInstance<T> {
    private final Component caption;
    private final TooltipSupplier<T> tooltip;
    private final CaptionBasedToString<T> toString;
    private final ValueSet<T> values;
    private final Consumer<T> onValueUpdate;
    private T value;

    public OptionInstance(String captionKey, TooltipSupplier<T> tooltip, CaptionBasedToString<T> toString,
                          ValueSet<T> values, T initialValue, Consumer<T> onValueUpdate) {
        this.caption = Component.translatable(captionKey);
        this.tooltip = tooltip;
        this.toString = toString;
        this.values = values;
        this.value = initialValue;
        this.onValueUpdate = onValueUpdate;
    }

    public T get() { return value; }

    public void set(T newValue) {
        // The value is stored as given in this stub, with no check against the value set, while
        // the game's set validates it first and falls back to the default.
        if (Objects.equals(value, newValue)) return;
        value = newValue;
        onValueUpdate.accept(newValue);
    }

    public Component caption() { return caption; }

    public Component message() { return toString.toString(caption, value); }

    // A button showing the value; pressing it moves to the next choice.
    public AbstractWidget createButton(Options options, int x, int y, int width) {
        // This stub builds a plain Button, while the game builds a CycleButton for cycleable
        // values.
        Button button = Button.builder(message(), b -> {
            set(values.next(value));
            b.setMessage(message());
            b.setTooltip(tooltip.apply(value));
        }).bounds(x, y, width, 20).tooltip(tooltip.apply(value)).build();
        return button;
    }

    public interface TooltipSupplier<T> {
        Tooltip apply(T value);
    }

    public interface CaptionBasedToString<T> {
        Component toString(Component caption, T value);
    }

    public interface ValueSet<T> {
        T next(T current);
    }

    public interface CycleableValueSet<T> extends ValueSet<T> {}

    public record Enum<T>(List<T> values, Codec<T> codec) implements CycleableValueSet<T> {
        @Override
        public T next(T current) { return values.get((values.indexOf(current) + 1) % values.size()); }
    }
}
