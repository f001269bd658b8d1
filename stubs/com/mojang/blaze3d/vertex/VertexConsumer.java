// Stand-in for Minecraft's VertexConsumer (Minecraft can't be had here): the vertex writer, under
// the runtime names the mod calls. Every setter returns the consumer; endVertex ends the vertex.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public interface VertexConsumer {
    /** vertex: the position transformed by the matrix. */
    VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z);

    /** color */
    VertexConsumer m_85950_(float red, float green, float blue, float alpha);

    /** uv */
    VertexConsumer m_7421_(float u, float v);

    /** overlayCoords */
    VertexConsumer m_86008_(int overlay);

    /** uv2: packed light */
    VertexConsumer m_85969_(int light);

    /** normal */
    VertexConsumer m_5601_(float x, float y, float z);

    /** endVertex */
    void m_5752_();
}
