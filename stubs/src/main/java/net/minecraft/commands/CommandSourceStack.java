// Stand-in for Minecraft's CommandSourceStack: a command source whose messages go to the given sink (the chat).
package net.minecraft.commands;

import java.util.function.Consumer;
import net.minecraft.network.chat.Component;

public class CommandSourceStack {
    private final Consumer<Component> output;

    public CommandSourceStack(Consumer<Component> output) {
        this.output = output;
    }

    public void sendSystemMessage(Component message) {
        output.accept(message);
    }
}
