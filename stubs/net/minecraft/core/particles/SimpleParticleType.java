// Stand-in for Minecraft's SimpleParticleType (Minecraft can't be had here): a named particle kind.
package net.minecraft.core.particles;

public final class SimpleParticleType implements ParticleOptions {
    private final String name;

    SimpleParticleType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
