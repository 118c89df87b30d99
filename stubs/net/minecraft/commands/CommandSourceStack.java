// Stand-in for Minecraft's CommandSourceStack: the messages that a command puts in the chat.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;

public class CommandSourceStack {
    public final List<String> chat = new ArrayList<>();

    public void m_288197_(Supplier<Component> message, boolean informAdmins) { chat.add(message.get().getString()); }
}
