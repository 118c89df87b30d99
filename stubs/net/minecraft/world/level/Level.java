// Stand-in for Minecraft's Level: the game time, time of day and dimension that the client sets.
package net.minecraft.world.level;

import net.minecraft.resources.ResourceLocation;

public class Level {
    public static final ResourceLocation OVERWORLD = ResourceLocation.fromNamespaceAndPath("minecraft", "overworld");
    public static final ResourceLocation f_46430_ = ResourceLocation.fromNamespaceAndPath("minecraft", "the_end");
    public long gameTime;
    public float timeOfDay;
    public ResourceLocation dimension = OVERWORLD;

    public long m_46467_() { return gameTime; }

    /** The time of day does not run on by itself here, so the partial tick changes nothing. */
    public float m_46942_(float partialTick) { return timeOfDay; }

    public ResourceLocation m_46472_() { return dimension; }
}
