// Stand-in for Minecraft's BufferBuilder: keeps each finished vertex's position after the matrix.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class BufferBuilder {
    final List<Vector3f> vertices = new ArrayList<>();
    private Vector3f vertex;

    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) { vertices.clear(); }

    public BufferBuilder m_252986_(Matrix4f matrix, float x, float y, float z) {
        vertex = matrix.transformPosition(x, y, z, new Vector3f());
        return this;
    }

    public BufferBuilder m_7421_(float u, float v) { return this; }

    /**
     * Drops the texture coordinates, which Minecraft's BufferBuilder stores with each vertex.
     */
    public void m_5752_() { vertices.add(vertex); }
}
