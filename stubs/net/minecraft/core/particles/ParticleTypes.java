// Stand-in for Minecraft's ParticleTypes (Minecraft can't be had here): the particle kinds the mod
// adds, under their runtime names.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType f_123796_ = new SimpleParticleType("cloud");
    public static final SimpleParticleType f_123744_ = new SimpleParticleType("flame");
    public static final SimpleParticleType f_123762_ = new SimpleParticleType("smoke");
    public static final SimpleParticleType f_175830_ = new SimpleParticleType("electric_spark");
    public static final SimpleParticleType f_123783_ = new SimpleParticleType("ash");
    public static final SimpleParticleType f_123789_ = new SimpleParticleType("reverse_portal");
    public static final SimpleParticleType f_123747_ = new SimpleParticleType("flash");
    public static final SimpleParticleType f_123810_ = new SimpleParticleType("end_rod");

    private ParticleTypes() {
    }
}
