// Stand-in for Brigadier's ParseResults: how far a command text matched the tree, with its arguments.
package com.mojang.brigadier;

import java.util.Map;

public class ParseResults<S> {
    final S source;
    final Map<String, Object> arguments;
    final Command<S> command;
    final int matchedNodes;
    private final StringReader reader;

    ParseResults(S source, Map<String, Object> arguments, Command<S> command, int matchedNodes, StringReader reader) {
        this.source = source;
        this.arguments = arguments;
        this.command = command;
        this.matchedNodes = matchedNodes;
        this.reader = reader;
    }

    // The reader stopped where matching stopped; anything left was not understood.
    public StringReader getReader() {
        return reader;
    }
}
