/*
 * Tests OchokochiShockwaveRenderer from outside through the Game harness: each test starts in a
 * fresh world, calls add directly, advances client ticks and inspects the particles the level
 * recorded and the vertices a render drew. The checks cover accent particles and ring colours per
 * variant, the impact for variant 0 or below, the smallest radius, the cap of 42 effects, the
 * lifetime, clearing on logout or a levelless tick, the 72-block limit and the flower lord's
 * footfall marks. Effects are told apart by placing one at x 30 or -30 and looking for vertices
 * past 20.
 */
package com.example.mymod.Ochokochi.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.mymod.Game;
import com.mojang.blaze3d.vertex.BufferBuilder.Vertex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource.Batch;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class OchokochiShockwaveRendererTest {
    private static final Vec3 CENTRE = new Vec3(2.0, 64.0, -3.0);

    @BeforeEach
    void setUp() {
        Game.newWorld();
    }

    @Test
    void eachStyleStartsItsRingInItsColourWithItsAccentParticles() {
        List<ParticleOptions> ragefire = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            // Indices 0, 3 and 6 take the first type and the other five the second, so the
            // expected order is A B B A B B A B.
            ragefire.add(i % 3 == 0 ? ParticleTypes.f_123762_ : ParticleTypes.f_123744_);
        }
        List<ParticleOptions> buried = Collections.nCopies(10, ParticleTypes.f_123783_);
        // Variant 9 is clamped to 5. The ring colours of 1, 2 and 4 come from drawBrokenRing.
        Map<Integer, List<ParticleOptions>> accents = Map.of(
                1, Collections.nCopies(9, ParticleTypes.f_123796_),
                2, ragefire,
                3, Collections.nCopies(8, ParticleTypes.f_175830_),
                4, List.of(),
                5, buried,
                9, buried);
        Map<Integer, Integer> ringColours = Map.of(
                1, 0xB5A48A, 2, 0x1C1514, 3, 0xEAFBFF, 4, 0xE3D99A, 5, 0x3C4243, 9, 0x3C4243);
        for (int variant : List.of(1, 2, 3, 4, 5, 9)) {
            Game.newWorld();
            OchokochiShockwaveRenderer.add(CENTRE, 4.0F, variant, false, 7L);
            // The accents are spawned by add itself, before any tick, and compared in order; the
            // flower lord (4) spawns none.
            assertEquals(accents.get(variant), Game.MC.f_91073_.particles().stream()
                    .map(Level.Particle::type).toList(), "variant " + variant);
            Game.ticks(14);
            List<Batch> batches = Game.render();
            // Only the flower lord (4) leaves footfall marks, drawn in a batch of their own.
            assertEquals(variant == 4 ? 2 : 1, batches.size(), "variant " + variant);
            batches.forEach(batch -> assertSame(RenderType.m_110502_(), batch.type()));
            int rgb = ringColours.get(variant);
            // Alpha above zero is required so that a fully faded vertex in the right colour does
            // not pass.
            assertTrue(vertices(batches).stream().anyMatch(v -> v.alpha() > 0.0F && hasColour(v, rgb)),
                    "variant " + variant + " draws its ring in " + Integer.toHexString(rgb));
        }
    }

    @Test
    void variantZeroOrBelowPlaysTheTeleportImpactAndStoresNoRing() {
        // A marker ring at x 30, far from CENTRE, which is the only thing the impact checks below
        // may draw.
        OchokochiShockwaveRenderer.add(new Vec3(30.0, 64.0, 0.0), 1.0F, 1, false, 1L);
        List<ParticleOptions> impact =
                List.of(ParticleTypes.f_123747_, ParticleTypes.f_123789_, ParticleTypes.f_123810_);
        for (int variant : List.of(0, -4)) {
            Game.MC.f_91073_.particles().clear();
            OchokochiShockwaveRenderer.add(CENTRE, 4.0F, variant, false, 7L);
            List<Level.Particle> particles = Game.MC.f_91073_.particles();
            // 33 is 1 flash, 24 motes and 8 sparks, the counts
            // ClientEffectManager.playTeleportImpact spawns.
            assertEquals(33, particles.size(), "variant " + variant);
            for (Level.Particle particle : particles) {
                assertTrue(impact.contains(particle.type()), "variant " + variant + ": " + particle);
                assertTrue(new Vec3(particle.x(), particle.y(), particle.z()).m_82557_(CENTRE) < 1.0,
                        "variant " + variant + ": " + particle);
            }
            // Every drawn vertex belongs to the marker at x 30, so the impact stored nothing to
            // render.
            assertTrue(vertices(Game.render()).stream().allMatch(v -> v.x() > 20.0F), "variant " + variant);
        }
        // Seeds 0 to 41: if impacts took places among the 42, the marker at x 30 would be evicted.
        for (int i = 0; i < 42; i++) {
            OchokochiShockwaveRenderer.add(CENTRE, 4.0F, 0, false, i);
        }
        assertFalse(Game.render().isEmpty(), "impacts take no place among the 42 effects");
    }

    @Test
    void aRadiusUnderHalfABlockIsRaisedToHalf() {
        OchokochiShockwaveRenderer.add(CENTRE, 0.2F, 1, false, 7L);

        List<Vertex> ring = vertices(Game.render()).stream().filter(v -> hasColour(v, 0xB5A48A)).toList();
        assertFalse(ring.isEmpty());
        for (Vertex v : ring) {
            double distance = flatDistance(v, CENTRE);
            // The window 0.45 to 0.55 allows for the ring's width around the raised radius of 0.5.
            assertTrue(distance > 0.45 && distance < 0.55, "ring vertex " + distance + " from the centre");
        }
    }

    @Test
    void theFortyThirdEffectDropsTheOldest() {
        OchokochiShockwaveRenderer.add(new Vec3(30.0, 64.0, 0.0), 1.0F, 1, false, 1L);
        OchokochiShockwaveRenderer.add(new Vec3(-30.0, 64.0, 0.0), 1.0F, 1, false, 2L);
        for (int i = 2; i < 42; i++) {
            OchokochiShockwaveRenderer.add(CENTRE, 1.0F, 1, false, i);
        }
        assertTrue(vertices(Game.render()).stream().anyMatch(v -> v.x() > 20.0F), "42 effects all live");

        // The 43rd add must evict the first one stored, at x 30, and only that one.
        OchokochiShockwaveRenderer.add(CENTRE, 1.0F, 1, false, 42L);

        List<Vertex> drawn = vertices(Game.render());
        assertFalse(drawn.stream().anyMatch(v -> v.x() > 20.0F), "the oldest is dropped");
        assertTrue(drawn.stream().anyMatch(v -> v.x() < -20.0F), "the second oldest stays");
    }

    @Test
    void effectsExpireAtTwentyTicksAndOnLogout() {
        OchokochiShockwaveRenderer.add(CENTRE, 3.0F, 1, false, 7L);
        Game.ticks(19);
        assertFalse(Game.render().isEmpty(), "drawn at age 19");
        Game.ticks(1);
        assertTrue(Game.render().isEmpty(), "gone at age 20");

        OchokochiShockwaveRenderer.add(CENTRE, 3.0F, 4, false, 7L);
        Game.ticks(1);
        // Logout is posted with no tick after it, so the event alone has to empty the store.
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        assertTrue(Game.render().isEmpty(), "gone on logout, footfall marks too");
    }

    @Test
    void withoutALevelNothingIsAddedAndATickDropsEveryEffect() {
        ClientLevel level = Game.MC.f_91073_;
        Game.MC.f_91073_ = null;
        OchokochiShockwaveRenderer.add(CENTRE, 3.0F, 1, false, 7L);
        Game.MC.f_91073_ = level;
        assertTrue(level.particles().isEmpty());
        assertTrue(Game.render().isEmpty());

        OchokochiShockwaveRenderer.add(CENTRE, 3.0F, 1, false, 7L);
        Game.MC.f_91073_ = null;
        // A tick while the level is null drops the effect even though the level is back before the
        // render.
        Game.ticks(1);
        Game.MC.f_91073_ = level;
        assertTrue(Game.render().isEmpty(), "a tick with no level drops the effect");
    }

    @Test
    void effectsAreDrawnAfterParticlesOnlyAndNotBeyond72BlocksWhereTheyStillAge() {
        // With the camera at (0, 65, 0) these lie 71 and 73 blocks away along x: 71² = 5041 is
        // under 72² = 5184 and 73² = 5329 is over.
        OchokochiShockwaveRenderer.add(new Vec3(71.0, 65.0, 0.0), 1.0F, 1, false, 1L);
        OchokochiShockwaveRenderer.add(new Vec3(-73.0, 65.0, 0.0), 1.0F, 1, false, 2L);

        assertTrue(Game.render(RenderLevelStageEvent.Stage.AFTER_WEATHER, 0.0F).isEmpty());
        List<Vertex> drawn = vertices(Game.render());
        assertTrue(drawn.stream().anyMatch(v -> v.x() > 60.0F), "71 blocks away is drawn");
        assertFalse(drawn.stream().anyMatch(v -> v.x() < 0.0F), "73 blocks away is skipped");

        // With the camera at x -73 the far effect is at distance 0, which shows it was skipped,
        // not removed.
        moveCamera(-73.0);
        assertFalse(Game.render().isEmpty(), "the far effect is kept");
        moveCamera(0.0);
        // Ticks pass while the camera is back at 0, out of the far effect's range, and it still
        // expires.
        Game.ticks(20);
        moveCamera(-73.0);
        assertTrue(Game.render().isEmpty(), "the far effect aged and expired");
    }

    @Test
    void flowerLordFootfallsBurstOnceAtTheirRingsAndLastThirtyTicks() {
        OchokochiShockwaveRenderer.add(CENTRE, 6.0F, 4, false, 11L);
        // 5 inner points at 0.46 × 6 = 2.76 blocks turned by 0.18 radians, 6 outer at 0.88 × 6 =
        // 5.28 turned by -0.09.
        List<Vec3> inner = ringPoints(5, 0.46 * 6.0, 0.18);
        List<Vec3> outer = ringPoints(6, 0.88 * 6.0, -0.09);
        List<Vec3> all = new ArrayList<>(inner);
        all.addAll(outer);

        // By age 30 the ring itself has expired, so the only batch holds all 11 marks.
        Game.ticks(30);
        assertOneMarkAtEach(all);
        // After one more tick the 5 inner marks are gone and the outer 6 remain, so the inner ones
        // appeared earlier.
        Game.ticks(1);
        assertOneMarkAtEach(outer);
        Game.ticks(6);
        assertTrue(Game.render().isEmpty());
    }

    /** Only the footfall batch is drawn, every vertex near a point and one mark at each. */
    private static void assertOneMarkAtEach(List<Vec3> points) {
        List<Batch> batches = Game.render();
        assertEquals(1, batches.size());
        assertSame(RenderType.m_110502_(), batches.get(0).type());
        List<Vertex> drawn = batches.get(0).vertices();
        for (Vertex v : drawn) {
            // A non-empowered mark at full size reaches at most 0.34 × 1.3 ≈ 0.44 from its point,
            // inside the 0.5 window.
            assertTrue(points.stream().anyMatch(p -> flatDistance(v, p) < 0.5), "stray vertex " + v);
        }
        for (Vec3 point : points) {
            // At 4 vertices a quad, 24 to 26 quads give 96 to 104.
            long near = drawn.stream().filter(v -> flatDistance(v, point) < 0.5).count();
            // One mark is a 20-quad ring and 4 to 6 petal quads.
            assertTrue(near >= 96 && near <= 104, near + " vertices at " + point);
        }
    }

    private static List<Vec3> ringPoints(int count, double distance, double offset) {
        List<Vec3> points = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            double angle = Math.PI * 2.0 * i / count + offset;
            points.add(CENTRE.m_82520_(Math.cos(angle) * distance, 0.0, Math.sin(angle) * distance));
        }
        return points;
    }

    private static void moveCamera(double x) {
        Game.MC.f_91063_.m_109153_().setPosition(new Vec3(x, 65.0, 0.0));
    }

    private static List<Vertex> vertices(List<Batch> batches) {
        return batches.stream().flatMap(batch -> batch.vertices().stream()).toList();
    }

    private static boolean hasColour(Vertex v, int rgb) {
        // The tolerance is finer than one colour step of 1/255 ≈ 0.0039, so a neighbouring byte
        // value fails.
        return Math.abs(v.red() - (rgb >> 16 & 0xFF) / 255.0F) < 1.0E-3F
                && Math.abs(v.green() - (rgb >> 8 & 0xFF) / 255.0F) < 1.0E-3F
                && Math.abs(v.blue() - (rgb & 0xFF) / 255.0F) < 1.0E-3F;
    }

    /** Horizontal distance from the point; vertices are relative to the camera at (0, 65, 0). */
    private static double flatDistance(Vertex v, Vec3 point) {
        // Height is ignored; camera x and z are 0, so vertex coordinates compare directly with
        // world x and z.
        return Math.hypot(v.x() - point.f_82479_, v.z() - point.f_82481_);
    }
}
