// Stand-in for Minecraft's BufferBuilder (Minecraft can't be had here): instead of filling a GPU
// buffer it records each ended vertex with its position, colour, uv, overlay, light and normal.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class BufferBuilder implements VertexConsumer {
    private final List<Vertex> vertices = new ArrayList<>();
    private final Vector3f position = new Vector3f();
    private final float[] color = new float[4];
    private float u;
    private float v;
    private int overlay;
    private int light;
    private final Vector3f normal = new Vector3f();

    @Override
    public VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
        matrix.transformPosition(x, y, z, position);
        return this;
    }

    @Override
    public VertexConsumer m_85950_(float red, float green, float blue, float alpha) {
        color[0] = red;
        color[1] = green;
        color[2] = blue;
        color[3] = alpha;
        return this;
    }

    @Override
    public VertexConsumer m_7421_(float u, float v) {
        this.u = u;
        this.v = v;
        return this;
    }

    @Override
    public VertexConsumer m_86008_(int overlay) {
        this.overlay = overlay;
        return this;
    }

    @Override
    public VertexConsumer m_85969_(int light) {
        this.light = light;
        return this;
    }

    @Override
    public VertexConsumer m_5601_(float x, float y, float z) {
        normal.set(x, y, z);
        return this;
    }

    @Override
    public void m_5752_() {
        vertices.add(new Vertex(position.x, position.y, position.z, color[0], color[1], color[2], color[3],
                u, v, overlay, light, new Vector3f(normal)));
    }

    public List<Vertex> vertices() {
        return vertices;
    }

    /** One ended vertex; the position is already transformed by the pose. */
    public record Vertex(float x, float y, float z, float red, float green, float blue, float alpha,
                         float u, float v, int overlay, int light, Vector3f normal) {
    }
}
