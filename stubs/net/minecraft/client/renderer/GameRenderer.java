// Stand-in for Minecraft's GameRenderer: names the position-texture shader, which has no screen here.
package net.minecraft.client.renderer;

public class GameRenderer {
    public static String m_172817_() { return "position_tex"; }
}
