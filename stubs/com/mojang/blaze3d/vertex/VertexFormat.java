// Stand-in for Minecraft's VertexFormat: only the quads mode that the mod draws in.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    public enum Mode { QUADS }
}
