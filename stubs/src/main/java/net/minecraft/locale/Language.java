// Stand-in for Minecraft's Language: the current language object. A language change injects a new instance,
// which callers notice by identity; translations themselves are looked up through I18n.
package net.minecraft.locale;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public abstract class Language {
    private static volatile Language instance = new Language() {};

    public static Language getInstance() {
        return instance;
    }

    public static void inject(Language language) {
        instance = language;
    }

    // Left-to-right only: each styled piece in order.
    public FormattedCharSequence getVisualOrder(FormattedText text) {
        List<FormattedCharSequence> parts = new ArrayList<>();
        text.visit((style, s) -> {
            parts.add(FormattedCharSequence.forward(s, style));
            return Optional.empty();
        }, Style.EMPTY);
        return FormattedCharSequence.composite(parts);
    }
}
