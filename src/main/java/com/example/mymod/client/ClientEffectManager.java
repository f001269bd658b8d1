package com.example.mymod.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.phys.Vec3;

/**
 * One-shot client effects made of particles. Call on the client thread.
 */
public final class ClientEffectManager {
    private ClientEffectManager() {
    }

    /**
     * A flash at the point, a ring of 24 reverse-portal motes thrown outward along the ground and
     * 8 end-rod sparks rising from it. Does nothing when no level is loaded.
     */
    public static void playTeleportImpact(Vec3 center) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) {
            return;
        }
        level.m_7106_(ParticleTypes.f_123747_, center.f_82479_, center.f_82480_ + 0.1, center.f_82481_,
                0.0, 0.0, 0.0);
        for (int i = 0; i < 24; i++) {
            double angle = (float) (Math.PI * 2.0) * i / 24.0;
            double cos = Math.cos(angle);
            double sin = Math.sin(angle);
            level.m_7106_(ParticleTypes.f_123789_,
                    center.f_82479_ + cos * 0.35, center.f_82480_ + 0.1, center.f_82481_ + sin * 0.35,
                    cos * 0.32, 0.04, sin * 0.32);
            // Every third mote also sends a spark up, so 8 rise around the ring.
            if (i % 3 == 0) {
                level.m_7106_(ParticleTypes.f_123810_,
                        center.f_82479_ + cos * 0.2, center.f_82480_ + 0.2, center.f_82481_ + sin * 0.2,
                        cos * 0.03, 0.16, sin * 0.03);
            }
        }
    }
}
