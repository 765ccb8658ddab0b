// Stand-in for Brigadier's StringArgumentType: the single-word kind.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringArgumentType implements ArgumentType<String> {
    private StringArgumentType() {}

    public static StringArgumentType word() {
        return new StringArgumentType();
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String word = reader.readUnquotedString();
        // Brigadier's single-word type returns an empty word here without error, but this stub
        // rejects it.
        if (word.isEmpty()) throw new CommandSyntaxException("Expected a word", reader.getString(), start);
        return word;
    }
}
