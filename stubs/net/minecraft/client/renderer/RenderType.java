// Stand-in for Minecraft's RenderType (Minecraft can't be had here): the two kinds of batch the mod
// draws into, one instance per kind and texture as in the game.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class RenderType {
    private static final RenderType LIGHTNING = new RenderType("lightning", null);
    private static final Map<ResourceLocation, RenderType> TRANSLUCENT_EMISSIVE = new HashMap<>();

    private final String name;
    private final ResourceLocation texture;

    private RenderType(String name, ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    /** lightning: untextured position and colour, translucent. */
    public static RenderType m_110502_() {
        return LIGHTNING;
    }

    /** entityTranslucentEmissive: textured with that texture, full bright. */
    public static RenderType m_234338_(ResourceLocation texture) {
        return TRANSLUCENT_EMISSIVE.computeIfAbsent(texture,
                ignored -> new RenderType("entity_translucent_emissive", texture));
    }

    /** The bound texture, or null for an untextured type. */
    public ResourceLocation texture() {
        return texture;
    }

    @Override
    public String toString() {
        return texture == null ? name : name + "[" + texture + "]";
    }
}
