// Stand-in for Minecraft's Camera (Minecraft can't be had here): where the view is.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = new Vec3(0.0, 0.0, 0.0);

    /** getPosition */
    public Vec3 m_90583_() {
        return position;
    }

    /** The host's part: the view moves there. */
    public void setPosition(Vec3 position) {
        this.position = position;
    }
}
