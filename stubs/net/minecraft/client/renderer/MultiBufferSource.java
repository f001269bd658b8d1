// Stand-in for Minecraft's MultiBufferSource (Minecraft can't be had here): one recording buffer
// per render type. endBatch "draws" a batch by keeping it, with its type, texture and vertices,
// where the reader finds it; it does not draw on a screen.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface MultiBufferSource {
    /** getBuffer */
    VertexConsumer m_6299_(RenderType type);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> building = new LinkedHashMap<>();
        private final List<Batch> drawn = new ArrayList<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            return building.computeIfAbsent(type, ignored -> new BufferBuilder());
        }

        /**
         * endBatch: a batch with vertices is drawn. A texture that is not on the class path is
         * reported, as the game shows its missing-texture pattern in its place.
         */
        public void m_109912_(RenderType type) {
            BufferBuilder builder = building.remove(type);
            if (builder == null || builder.vertices().isEmpty()) {
                return;
            }
            boolean textureMissing = type.texture() != null
                    && RenderType.class.getClassLoader().getResource(type.texture().assetPath()) == null;
            if (textureMissing) {
                System.err.println("Missing texture " + type.texture() + ": drawn as the missing-texture pattern");
            }
            drawn.add(new Batch(type, List.copyOf(builder.vertices()), textureMissing));
        }

        /** The batches drawn so far, oldest first; the reader may clear it. */
        public List<Batch> drawn() {
            return drawn;
        }
    }

    record Batch(RenderType type, List<BufferBuilder.Vertex> vertices, boolean textureMissing) {
    }
}
