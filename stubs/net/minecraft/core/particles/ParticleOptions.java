// Stand-in for Minecraft's ParticleOptions (Minecraft can't be had here): what addParticle takes.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
