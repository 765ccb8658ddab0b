// Stand-in for Brigadier's CommandDispatcher: a tree of literal and argument nodes; roots of one name are merged.
// Parsing walks the tree one space-separated node at a time; executing runs the last matched node's command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    public ParseResults<S> parse(String command, S source) {
        StringReader reader = new StringReader(command);
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = root;
        int matched = 0;
        while (reader.canRead()) {
            int start = reader.getCursor();
            if (node != root) {
                if (reader.peek() != ' ') break;
                reader.skip();
            }
            CommandNode<S> next = null;
            // Takes the first child that parses, in the order added. Brigadier instead picks a
            // literal matching the word over argument children and ranks several parses.
            for (CommandNode<S> child : node.getChildren()) {
                int at = reader.getCursor();
                if (child.parse(reader, arguments) && (!reader.canRead() || reader.peek() == ' ')) {
                    next = child;
                    break;
                }
                reader.setCursor(at);
            }
            if (next == null) {
                reader.setCursor(start);
                break;
            }
            node = next;
            matched++;
        }
        return new ParseResults<>(source, arguments, matched == 0 ? null : node.getCommand(), matched, reader);
    }

    public int execute(String command, S source) throws CommandSyntaxException {
        return execute(parse(command, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        if (reader.canRead()) {
            // The argument's own syntax error is not kept, so only generic messages come out,
            // whereas Brigadier throws a single recorded error.
            throw new CommandSyntaxException(parse.matchedNodes == 0 ? "Unknown command" : "Incorrect argument for command",
                    reader.getString(), reader.getCursor());
        }
        if (parse.command == null) throw new CommandSyntaxException("Unknown or incomplete command", reader.getString(), reader.getCursor());
        return parse.command.run(new CommandContext<>(parse.source, parse.arguments));
    }
}
