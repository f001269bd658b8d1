// Stand-in for Minecraft's Entity (Minecraft can't be had here): an id, the position at the last
// tick and now, and the yaw, under the runtime names the mod calls.
package net.minecraft.world.entity;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private static int nextId;

    private final int id = nextId++;
    private double x;
    private double y;
    private double z;
    private double xo;
    private double yo;
    private double zo;
    private float yRot;

    /** getId */
    public int m_19879_() {
        return id;
    }

    /** setPos: where the entity is now; the last tick's position stays. */
    public void m_20343_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** getPosition: between the last tick's position and now, by partialTick. */
    public Vec3 m_20318_(float partialTick) {
        return new Vec3(Mth.m_14139_(partialTick, xo, x), Mth.m_14139_(partialTick, yo, y),
                Mth.m_14139_(partialTick, zo, z));
    }

    /** setYRot: degrees, 0 facing +Z and 90 facing -X. */
    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    /** getLookAngle: the unit vector of the yaw; the stand-in's entities look level. */
    public Vec3 m_20154_() {
        double yaw = Math.toRadians(yRot);
        return new Vec3(-Math.sin(yaw), 0.0, Math.cos(yaw));
    }

    /** The host's part: a new tick starts from where the entity stands. */
    public void setOldPos() {
        xo = x;
        yo = y;
        zo = z;
    }
}
