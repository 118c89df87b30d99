// Stand-in for Minecraft's Tesselator. There is no screen: each quad that it draws is recorded with
// the texture bound in slot 0, the shader colour and its four corners after the matrix.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import org.joml.Vector3f;

public class Tesselator {
    private static final Tesselator instance = new Tesselator();
    private final BufferBuilder buffer = new BufferBuilder();
    public final List<Quad> drawn = new ArrayList<>();

    public static Tesselator m_85913_() { return instance; }

    public BufferBuilder m_85915_() { return buffer; }

    public void m_85914_() {
        for (int i = 0; i + 4 <= buffer.vertices.size(); i += 4) {
            drawn.add(new Quad(RenderSystem.getShaderTexture(0), RenderSystem.getShaderColor(), List.copyOf(buffer.vertices.subList(i, i + 4))));
        }
    }

    public record Quad(ResourceLocation texture, float[] color, List<Vector3f> corners) {}
}
