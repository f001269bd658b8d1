// Stand-in for Minecraft's OverlayTexture (Minecraft can't be had here).
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    /** NO_OVERLAY: packed overlay coordinates (0, 10). */
    public static final int f_118083_ = 10 << 16;

    private OverlayTexture() {
    }
}
