// Stand-in for Minecraft's RandomSource (Minecraft can't be had here): a seeded java.util.Random
// behind the runtime names the mod calls.
package net.minecraft.util;

import java.util.Random;

public final class RandomSource {
    private final Random random;

    private RandomSource(long seed) {
        this.random = new Random(seed);
    }

    /** create */
    public static RandomSource m_216335_(long seed) {
        return new RandomSource(seed);
    }

    /** nextDouble */
    public double m_188500_() {
        return random.nextDouble();
    }

    /** nextFloat */
    public float m_188501_() {
        return random.nextFloat();
    }

    /** nextInt */
    public int m_188503_(int bound) {
        return random.nextInt(bound);
    }
}
