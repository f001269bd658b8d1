// Stand-in for Minecraft's Vec3 (Minecraft can't be had here): the members the mod calls, under
// their runtime names.
package net.minecraft.world.phys;

public class Vec3 {
    public final double f_82479_;
    public final double f_82480_;
    public final double f_82481_;

    public Vec3(double x, double y, double z) {
        this.f_82479_ = x;
        this.f_82480_ = y;
        this.f_82481_ = z;
    }

    /** add */
    public Vec3 m_82520_(double x, double y, double z) {
        return new Vec3(f_82479_ + x, f_82480_ + y, f_82481_ + z);
    }

    /** add */
    public Vec3 m_82549_(Vec3 other) {
        return m_82520_(other.f_82479_, other.f_82480_, other.f_82481_);
    }

    /** subtract */
    public Vec3 m_82546_(Vec3 other) {
        return m_82520_(-other.f_82479_, -other.f_82480_, -other.f_82481_);
    }

    /** scale */
    public Vec3 m_82490_(double factor) {
        return m_82542_(factor, factor, factor);
    }

    /** multiply */
    public Vec3 m_82542_(double x, double y, double z) {
        return new Vec3(f_82479_ * x, f_82480_ * y, f_82481_ * z);
    }

    /** normalize: a length below 1.0E-4 gives (0, 0, 0). */
    public Vec3 m_82541_() {
        double length = m_82553_();
        return length < 1.0E-4 ? new Vec3(0.0, 0.0, 0.0) : m_82490_(1.0 / length);
    }

    /** cross: this x other */
    public Vec3 m_82537_(Vec3 other) {
        return new Vec3(
                f_82480_ * other.f_82481_ - f_82481_ * other.f_82480_,
                f_82481_ * other.f_82479_ - f_82479_ * other.f_82481_,
                f_82479_ * other.f_82480_ - f_82480_ * other.f_82479_);
    }

    /** lengthSqr */
    public double m_82556_() {
        return f_82479_ * f_82479_ + f_82480_ * f_82480_ + f_82481_ * f_82481_;
    }

    /** length */
    public double m_82553_() {
        return Math.sqrt(m_82556_());
    }

    /** distanceToSqr */
    public double m_82557_(Vec3 other) {
        return m_82546_(other).m_82556_();
    }

    /** lerp: this + (other - this) * t */
    public Vec3 m_165921_(Vec3 other, double t) {
        return m_82549_(other.m_82546_(this).m_82490_(t));
    }
}
