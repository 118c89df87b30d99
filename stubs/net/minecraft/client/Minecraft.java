// Stand-in for the Minecraft client singleton: only the level the player is in, or null.
package net.minecraft.client;

import net.minecraft.world.level.Level;

public class Minecraft {
    private static final Minecraft instance = new Minecraft();
    public Level f_91073_;

    public static Minecraft m_91087_() { return instance; }
}
