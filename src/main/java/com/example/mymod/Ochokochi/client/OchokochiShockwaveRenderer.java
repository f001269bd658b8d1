/*
 * Keeps a client-side list of short-lived ground shockwave effects and draws them. add() records
 * an effect stamped with the current level time and spawns its one-off particles. The tick handler
 * removes effects after LIFETIME_TICKS and triggers the timed flower spawns for variant 4. The
 * render handler redraws every live effect each frame from a few shared primitives: flat rings,
 * radial ground strips and camera-facing beams. Each draw routine re-creates its seeded
 * RandomSource on every call, so jittered layouts stay the same from frame to frame, and ages
 * include the partial tick so motion is smooth between ticks.
 */
package com.example.mymod.Ochokochi.client;

import com.example.mymod.Divine.DivineBoots.client.LeylineFootfallRenderer;
import com.example.mymod.client.ClientEffectManager;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "fantasyweapons", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class OchokochiShockwaveRenderer {
    /**
     * Effects live 20 ticks; renderEffect fades them out between ages 10 and 20, so alpha reaches
     * zero just as the tick handler removes them.
     */
    private static final int LIFETIME_TICKS = 20;
    /**
     * Cap on the list; once it is reached add() evicts index 0, which is the oldest entry because
     * effects are appended in creation order.
     */
    private static final int MAX_EFFECTS = 42;
    /**
     * Compared against a squared Vec3 distance so no square root is needed; 5184 is 72 squared.
     */
    private static final double MAX_RENDER_DISTANCE_SQR = 5184.0;
    /**
     * Shared by add, the tick, logout and render handlers, and held in creation order.
     */
    private static final List<ShockwaveEffect> EFFECTS = new ArrayList<>();

    private OchokochiShockwaveRenderer() {
    }

    /**
     * Needs a loaded client level; without one the call is dropped. Variants outside 0..5 are
     * clamped, and the radius is floored at 0.5 so rings never shrink to a point. The start time
     * is the level's current time, which every later age calculation subtracts.
     */
    public static void add(Vec3 center, float radius, int variant, boolean enhanced, long seed) {
        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        if (level == null) {
            return;
        }
        int clampedVariant = Mth.m_14045_(variant, 0, 5);
        // Variant 0 has no ring of its own and reuses the teleport impact effect.
        if (clampedVariant == 0) {
            ClientEffectManager.playTeleportImpact(center);
            return;
        }
        if (EFFECTS.size() >= MAX_EFFECTS) {
            EFFECTS.remove(0);
        }
        ShockwaveEffect effect =
                new ShockwaveEffect(center, Math.max(0.5F, radius), clampedVariant, enhanced, seed, level.m_46467_());
        EFFECTS.add(effect);
        // Particles are spawned once here, not per frame.
        spawnAccentParticles(level, effect);
    }

    /**
     * Acts only in the END phase, so each tick is handled once. Ages here are whole ticks because
     * both times are longs. Flower waves fire on the first tick whose age reaches 1 and then 7,
     * the same start ages waveFade uses in renderFlowerLord. The flags keep each wave to a single
     * spawn.
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        // With no level loaded, stored effects are discarded rather than aged.
        if (level == null) {
            EFFECTS.clear();
            return;
        }
        long now = level.m_46467_();
        Iterator<ShockwaveEffect> iterator = EFFECTS.iterator();
        while (iterator.hasNext()) {
            ShockwaveEffect effect = iterator.next();
            float age = (float) effect.age(now);
            if (effect.variant == 4) {
                if (!effect.flowerWaveOne && age >= 1.0F) {
                    spawnFlowerWave(effect, 0);
                    effect.flowerWaveOne = true;
                }
                if (!effect.flowerWaveTwo && age >= 7.0F) {
                    spawnFlowerWave(effect, 1);
                    effect.flowerWaveTwo = true;
                }
            }
            // Removal goes through the iterator so the list can shrink while it is being walked.
            if (age >= LIFETIME_TICKS) {
                iterator.remove();
            }
        }
    }

    /**
     * Clearing on logout stops effects from one world from showing up in the next.
     */
    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        EFFECTS.clear();
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Draws only in the after-particles stage, and skips all setup when there is nothing to
        // draw.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || EFFECTS.isEmpty()) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        if (level == null) {
            return;
        }
        Vec3 camera = minecraft.f_91063_.m_109153_().m_90583_();
        MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();
        VertexConsumer consumer = buffers.m_6299_(RenderType.m_110502_());
        PoseStack poseStack = event.getPoseStack();
        // The pose is pushed and then translated by minus the camera position, so the world-space
        // points built by every helper can go straight into vertex(). The matching pop at the end
        // restores the stack for other renderers.
        poseStack.m_85836_();
        poseStack.m_85837_(-camera.f_82479_, -camera.f_82480_, -camera.f_82481_);
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        // Adding the partial tick makes ages fractional between ticks, so animations advance every
        // frame.
        double now = level.m_46467_() + event.getPartialTick();
        for (ShockwaveEffect effect : EFFECTS) {
            // Effects more than 72 units from the camera are not drawn, but they stay in the list
            // until their lifetime ends.
            if (effect.center.m_82557_(camera) > MAX_RENDER_DISTANCE_SQR) {
                continue;
            }
            renderEffect(consumer, matrix, camera, effect, now);
        }
        poseStack.m_85849_();
        // Flushes this render type's buffered vertices straight away; they were already
        // transformed by matrix when they were emitted.
        buffers.m_109912_(RenderType.m_110502_());
    }

    /**
     * fade stays at 1 until age 10 and then eases to 0 at age 20. For example, age 15 gives
     * (15-10)/10 = 0.5, smooth(0.5) = 0.5, so fade is 0.5. Variant 0 is never stored by add(), so
     * the default case has nothing to draw.
     */
    private static void renderEffect(
            VertexConsumer consumer,
            Matrix4f matrix,
            Vec3 camera,
            ShockwaveEffect effect,
            double now) {
        float age = (float) effect.age(now);
        float fade = 1.0F - smooth(Mth.m_14036_((age - 10.0F) / 10.0F, 0.0F, 1.0F));
        switch (effect.variant) {
            case 1 -> renderDustRing(consumer, matrix, effect, age, fade);
            case 2 -> renderRagefire(consumer, matrix, effect, age, fade);
            case 3 -> renderThunderRift(consumer, matrix, camera, effect, age, fade);
            case 4 -> renderFlowerLord(consumer, matrix, effect, age, fade);
            case 5 -> renderBuriedMountain(consumer, matrix, camera, effect, age, fade);
            default -> {
            }
        }
    }

    /**
     * Two counter-rotating broken rings use different seeds (seed and seed+91) so their gaps do
     * not line up. A faint solid ring, spokes and wake streaks are added on top. expansion eases
     * from 0 to 1 over 3 ticks, raising alpha from 0.30·fade to 0.64·fade.
     */
    private static void renderDustRing(
            VertexConsumer consumer,
            Matrix4f matrix,
            ShockwaveEffect effect,
            float age,
            float fade) {
        float expansion = smooth(Mth.m_14036_(age / 3.0F, 0.0F, 1.0F));
        float alpha = fade * (0.30F + expansion * 0.34F);
        drawBrokenRing(consumer, matrix, effect.center.m_82520_(0.0, 0.035, 0.0), effect.radius,
                age * 0.012F, 0xB5A48A, alpha, effect.seed);
        drawBrokenRing(consumer, matrix, effect.center.m_82520_(0.0, 0.046, 0.0), effect.radius * 0.91F,
                -age * 0.019F, 0x6E665A, alpha * 0.66F, effect.seed + 91L);
        drawHorizontalRing(consumer, matrix, effect.center.m_82520_(0.0, 0.028, 0.0),
                effect.radius * (0.73F + expansion * 0.12F), 0.012F, age * 0.01F, 0xD4C3A5, alpha * 0.30F);
        drawDustSpokes(consumer, matrix, effect, alpha * 0.62F);
        drawDustWake(consumer, matrix, effect, age, alpha * 0.52F);
    }

    /**
     * pulse swings between 0.72 and 1.0, and the seed term shifts its phase so effects created
     * together do not pulse in step. The layers are a dark wide ring, a thin bright
     * counter-rotating ring, a broken dark ring just outside the radius, and the flame crown.
     */
    private static void renderRagefire(
            VertexConsumer consumer,
            Matrix4f matrix,
            ShockwaveEffect effect,
            float age,
            float fade) {
        float pulse = 0.86F + 0.14F * (float) Math.sin(age * 0.72 + effect.seed * 0.00001);
        drawHorizontalRing(consumer, matrix, effect.center.m_82520_(0.0, 0.045, 0.0), effect.radius,
                0.082F, age * 0.045F, 0x5A1711, fade * 0.55F * pulse);
        drawHorizontalRing(consumer, matrix, effect.center.m_82520_(0.0, 0.075, 0.0), effect.radius * 0.84F,
                0.030F, -age * 0.055F, 0xE25824, fade * 0.76F * pulse);
        drawBrokenRing(consumer, matrix, effect.center.m_82520_(0.0, 0.110, 0.0), effect.radius * 1.03F,
                age * 0.030F, 0x1C1514, fade * 0.60F, effect.seed);
        drawFlameCrown(consumer, matrix, effect, age, fade * pulse * 0.88F);
    }

    /**
     * core starts fading at age 10 and is gone by 18, ahead of the lifetime fade. compression
     * eases from 1 to 0 over 2.5 ticks, so the seven spokes shrink from 1.46 to 0.74 long while
     * their alpha drops to zero.
     */
    private static void renderThunderRift(
            VertexConsumer consumer,
            Matrix4f matrix,
            Vec3 camera,
            ShockwaveEffect effect,
            float age,
            float fade) {
        float core = fade * (1.0F - smooth(Mth.m_14036_((age - 10.0F) / 8.0F, 0.0F, 1.0F)));
        float compression = 1.0F - smooth(Mth.m_14036_(age / 2.5F, 0.0F, 1.0F));
        drawCompressionSpokes(consumer, matrix, effect.center, 0.74F + compression * 0.72F,
                7, age * 0.08F, 0xE9FFFF, core * compression * 0.72F);
        // Ring radii grow linearly but are capped by the effect radius; with radius 3 this outer
        // ring stops growing at about age 7.4, from (3 - 0.48) / 0.34.
        drawHorizontalRing(consumer, matrix, effect.center.m_82520_(0.0, 0.080, 0.0),
                Math.min(effect.radius, 0.48F + age * 0.34F), 0.055F, -age * 0.11F, 0xEAFBFF, core * 0.85F);
        drawHorizontalRing(consumer, matrix, effect.center.m_82520_(0.0, 0.120, 0.0),
                Math.min(effect.radius * 0.72F, 0.30F + age * 0.22F), 0.020F, age * 0.17F, 0x73DFFF, core * 0.72F);

        // head sweeps from 0 to 1 along each path over 7 ticks, and tail trails 0.40 behind it. At
        // most 40% of a path is lit at once, and after age 7 the outer 40% stays lit until fade
        // removes it.
        float head = smooth(Mth.m_14036_(age / 7.0F, 0.0F, 1.0F));
        float tail = Mth.m_14036_(head - 0.40F, 0.0F, 1.0F);
        for (LightningPath path : effect.lightning) {
            renderLightningPath(consumer, matrix, camera, effect.center, path, head, tail, fade * 0.92F);
        }
        // This vertical beam is oriented using the real camera, so it faces the viewer.
        drawBeam(consumer, matrix, effect.center.m_82520_(0.0, 0.120, 0.0),
                effect.center.m_82520_(0.0, 0.360, 0.0), 0.160F, 0xF4FFFF, core * 0.90F, camera);
    }

    /**
     * Each ring layer follows its own waveFade envelope, starting at ages 1, 7 and 11; the first
     * two match the ages at which onClientTick spawns the flower waves.
     */
    private static void renderFlowerLord(
            VertexConsumer consumer,
            Matrix4f matrix,
            ShockwaveEffect effect,
            float age,
            float fade) {
        float waveOne = waveFade(age, 1.0F, effect.radius);
        float waveTwo = waveFade(age, 7.0F, effect.radius);
        float waveThree = waveFade(age, 11.0F, effect.radius);
        drawHorizontalRing(consumer, matrix, effect.center.m_82520_(0.0, 0.025, 0.0),
                effect.radius * 0.42F, 0.022F, age * 0.035F, 0xD4C978, waveOne * fade * 0.50F);
        drawHorizontalRing(consumer, matrix, effect.center.m_82520_(0.0, 0.035, 0.0),
                effect.radius * 0.84F, 0.026F, -age * 0.028F, 0xA6B86B, waveTwo * fade * 0.58F);
        drawBrokenRing(consumer, matrix, effect.center.m_82520_(0.0, 0.045, 0.0),
                effect.radius, age * 0.016F, 0xE3D99A, waveThree * fade * 0.44F, effect.seed + 173L);
        drawGroundPetals(consumer, matrix, effect, age, fade);
    }

    /**
     * The center spokes and a dark core ring shrink over the first 3 ticks. The spoke rotation
     * comes from the seed, so it is fixed for each effect.
     */
    private static void renderBuriedMountain(
            VertexConsumer consumer,
            Matrix4f matrix,
            Vec3 camera,
            ShockwaveEffect effect,
            float age,
            float fade) {
        float compression = 1.0F - smooth(Mth.m_14036_(age / 3.0F, 0.0F, 1.0F));
        drawCompressionSpokes(consumer, matrix, effect.center, 0.42F + compression * 0.58F,
                10, effect.seed * 0.0001F, 0x211D1B, fade * compression * 0.72F);
        drawHorizontalRing(consumer, matrix, effect.center.m_82520_(0.0, 0.025, 0.0),
                0.32F + compression * 0.42F, 0.120F, age * 0.08F, 0x2D2927, fade * (0.26F + compression * 0.35F));

        // Three waves start 4 ticks apart, at ages 0, 4 and 8. Each grows from 18% to 100% of the
        // radius over 4 ticks and collapses between wave ages 8 and 14. Later waves sit higher and
        // are thinner and fainter. Wave 2 only reaches wave age 12 before the 20-tick removal.
        for (int wave = 0; wave < 3; wave++) {
            float waveAge = age - wave * 4.0F;
            if (waveAge < 0.0F || waveAge > 16.0F) {
                continue;
            }
            float progress = smooth(Mth.m_14036_(waveAge / 4.0F, 0.0F, 1.0F));
            float collapse = 1.0F - smooth(Mth.m_14036_((waveAge - 8.0F) / 6.0F, 0.0F, 1.0F));
            float ringRadius = effect.radius * (0.18F + progress * 0.82F);
            float waveFade = fade * collapse * (0.60F - wave * 0.10F);
            drawHorizontalRing(consumer, matrix, effect.center.m_82520_(0.0, 0.040 + wave * 0.030, 0.0),
                    ringRadius, 0.060F - wave * 0.012F, wave * 0.90F - age * 0.025F, 0x3C4243, waveFade);
            drawRockWave(consumer, matrix, camera, effect, ringRadius, waveAge, waveFade, wave);
        }
    }

    /**
     * Returns 0 before start and more than 13 ticks after it. Otherwise it eases in over 2 ticks,
     * holds at 1, and eases out between 7 and 13. Example: age 4 and start 1 give local 3, so the
     * result is 1. Age 17 and start 7 give local 10, (10-7)/6 = 0.5, so the result is 0.5.
     */
    private static float waveFade(float age, float start, float radius) {
        float local = age - start;
        if (local < 0.0F || local > 13.0F) {
            return 0.0F;
        }
        return (1.0F - smooth(Mth.m_14036_((local - 7.0F) / 6.0F, 0.0F, 1.0F)))
                * smooth(Mth.m_14036_(local / 2.0F, 0.0F, 1.0F));
    }

    /**
     * Seeded from the effect seed, so a given seed always gives the same particle layout. Variant
     * 4 spawns nothing here; its flowers come from onClientTick.
     */
    private static void spawnAccentParticles(ClientLevel level, ShockwaveEffect effect) {
        RandomSource random = RandomSource.m_216335_(effect.seed ^ 0x53484F434B574156L);
        if (effect.variant == 1) {
            // Nine particles in a band at 66–96% of the radius, each moving outward along its own
            // angle.
            for (int i = 0; i < 9; i++) {
                double angle = random.m_188500_() * (float) (Math.PI * 2.0);
                double distance = effect.radius * (0.66 + random.m_188500_() * 0.30);
                level.m_7106_(ParticleTypes.f_123796_,
                        effect.center.f_82479_ + Math.cos(angle) * distance,
                        effect.center.f_82480_ + 0.08,
                        effect.center.f_82481_ + Math.sin(angle) * distance,
                        Math.cos(angle) * 0.012, 0.015, Math.sin(angle) * 0.012);
            }
        } else if (effect.variant == 2) {
            for (int i = 0; i < 8; i++) {
                double angle = random.m_188500_() * (float) (Math.PI * 2.0);
                double distance = random.m_188500_() * effect.radius;
                // Every third particle (i = 0, 3, 6) uses a different particle type; all of them
                // rise at a random upward speed.
                level.m_7106_(i % 3 == 0 ? ParticleTypes.f_123762_ : ParticleTypes.f_123744_,
                        effect.center.f_82479_ + Math.cos(angle) * distance,
                        effect.center.f_82480_ + 0.12,
                        effect.center.f_82481_ + Math.sin(angle) * distance,
                        0.0, 0.025 + random.m_188500_() * 0.025, 0.0);
            }
        } else if (effect.variant == 3) {
            // This branch and the variant 5 branch scatter particles near the center, within 0.80
            // and 0.70 respectively, regardless of radius.
            for (int i = 0; i < 8; i++) {
                double angle = random.m_188500_() * (float) (Math.PI * 2.0);
                double distance = random.m_188500_() * 0.80;
                level.m_7106_(ParticleTypes.f_175830_,
                        effect.center.f_82479_ + Math.cos(angle) * distance,
                        effect.center.f_82480_ + 0.10,
                        effect.center.f_82481_ + Math.sin(angle) * distance,
                        0.0, 0.015, 0.0);
            }
        } else if (effect.variant == 5) {
            for (int i = 0; i < 10; i++) {
                double angle = random.m_188500_() * (float) (Math.PI * 2.0);
                double distance = random.m_188500_() * 0.70;
                level.m_7106_(ParticleTypes.f_123783_,
                        effect.center.f_82479_ + Math.cos(angle) * distance,
                        effect.center.f_82480_ + 0.06,
                        effect.center.f_82481_ + Math.sin(angle) * distance,
                        0.0, 0.010, 0.0);
            }
        }
    }

    /**
     * Wave 0 places five spawns on a ring at 46% of the radius, offset by 0.18 rad. Wave 1 places
     * six at 88%, offset by -0.09 rad. With radius 4 these rings sit 1.84 and 3.52 from the
     * center. Every spawn shares the effect's owner id and gets its own seed from seed + wave·131
     * + i·17.
     */
    private static void spawnFlowerWave(ShockwaveEffect effect, int wave) {
        int count = wave == 0 ? 5 : 6;
        double ring = effect.radius * (wave == 0 ? 0.46 : 0.88);
        for (int i = 0; i < count; i++) {
            double angle = (float) (Math.PI * 2.0) * i / count + (wave == 0 ? 0.18 : -0.09);
            double x = effect.center.f_82479_ + Math.cos(angle) * ring;
            double z = effect.center.f_82481_ + Math.sin(angle) * ring;
            LeylineFootfallRenderer.spawn(effect.flowerOwnerId, x, effect.center.f_82480_, z,
                    effect.seed + wave * 131L + i * 17L, false);
        }
    }

    private static void drawDustSpokes(
            VertexConsumer consumer,
            Matrix4f matrix,
            ShockwaveEffect effect,
            float alpha) {
        // Re-seeding on every call keeps the eight spokes identical from frame to frame. Each
        // spoke is jittered by up to ±0.09 rad and runs from 76–84% to 97–100% of the radius.
        RandomSource random = RandomSource.m_216335_(effect.seed ^ 0x4455535452494E47L);
        for (int i = 0; i < 8; i++) {
            double angle = (float) (Math.PI * 2.0) * i / 8.0 + (random.m_188500_() - 0.5) * 0.18;
            double start = effect.radius * (0.76 + random.m_188500_() * 0.08);
            double end = effect.radius * (0.97 + random.m_188500_() * 0.03);
            drawGroundStrip(consumer, matrix, effect.center, angle, start, end, 0.016,
                    0.55F, 0.50F, 0.43F, alpha);
        }
    }

    private static void drawDustWake(
            VertexConsumer consumer,
            Matrix4f matrix,
            ShockwaveEffect effect,
            float age,
            float alpha) {
        // Twelve streaks drift outward from 72% to 103% of the radius. drift advances 0.025 per
        // tick with a per-index offset and wraps at 1. Multiplying alpha by sin(drift·π) fades
        // each streak in and out at the ends of its cycle, which hides the wrap.
        RandomSource random = RandomSource.m_216335_(effect.seed ^ 0x4455535457414B45L);
        for (int index = 0; index < 12; index++) {
            double angle = index * (float) (Math.PI * 2.0) / 12.0 + (random.m_188500_() - 0.5) * 0.20;
            double drift = positiveMod(age * 0.025 + index * 0.081, 1.0);
            double radius = effect.radius * (0.72 + drift * 0.31);
            Vec3 start = effect.center.m_82520_(Math.cos(angle) * radius, 0.045, Math.sin(angle) * radius);
            Vec3 end = start.m_82520_(Math.cos(angle) * (0.12 + drift * 0.18), 0.025 + Math.sin(index * 2.1) * 0.018,
                    Math.sin(angle) * (0.12 + drift * 0.18));
            // These beams are oriented toward a point 4 above the center instead of the camera.
            drawBeam(consumer, matrix, start, end, 0.012F, index % 3 == 0 ? 0xD4C2A0 : 0x887967,
                    alpha * (float) Math.sin(drift * Math.PI),
                    effect.center.m_82520_(0.0, 4.0, 0.0));
        }
    }

    private static void drawFlameCrown(
            VertexConsumer consumer,
            Matrix4f matrix,
            ShockwaveEffect effect,
            float age,
            float alpha) {
        // Eighteen flames stand at 82–98% of the radius. The random draws come in a fixed order
        // (angle, radius, bend), so reordering them changes the layout.
        RandomSource random = RandomSource.m_216335_(effect.seed ^ 0x464C414D4543524FL);
        int count = 18;
        for (int index = 0; index < count; index++) {
            double angle = index * (float) (Math.PI * 2.0) / count
                    + (random.m_188500_() - 0.5) * 0.09;
            double radius = effect.radius * (0.82 + random.m_188500_() * 0.16);
            // flicker ranges from 0.10 to 1.0, which puts tips between 0.262 and 0.64 above the
            // base.
            double flicker = 0.55 + 0.45 * Math.sin(age * 0.64 + index * 1.73);
            Vec3 base = effect.center.m_82520_(Math.cos(angle) * radius, 0.055, Math.sin(angle) * radius);
            // The bend runs along the ring's tangent, at most 0.10 either way, so flames lean
            // sideways rather than inward or outward.
            Vec3 bend = new Vec3(-Math.sin(angle), 0.0, Math.cos(angle))
                    .m_82490_((random.m_188500_() - 0.5) * 0.20);
            Vec3 tip = base.m_82549_(bend).m_82520_(0.0, 0.22 + flicker * 0.42, 0.0);
            drawBeam(consumer, matrix, base, tip, 0.045F, index % 4 == 0 ? 0xFFB33B : 0xD8451E,
                    alpha * (0.48F + (float) flicker * 0.30F), effect.center.m_82520_(0.0, 4.0, 0.0));
            // Even-indexed flames get a dark smoke beam continuing above the tip.
            if ((index & 1) == 0) {
                Vec3 smoke = tip.m_82549_(bend.m_82490_(0.7)).m_82520_(0.0, 0.22, 0.0);
                drawBeam(consumer, matrix, tip, smoke, 0.062F, 0x211817, alpha * 0.34F,
                        effect.center.m_82520_(0.0, 4.0, 0.0));
            }
        }
    }

    private static void drawCompressionSpokes(
            VertexConsumer consumer,
            Matrix4f matrix,
            Vec3 center,
            float radius,
            int count,
            float phase,
            int color,
            float alpha) {
        for (int index = 0; index < count; index++) {
            // Spokes are evenly spaced, rotated by phase, and run from 0.16 out to radius; the
            // color is unpacked from 0xRRGGBB.
            double angle = index * (float) (Math.PI * 2.0) / count + phase;
            drawGroundStrip(consumer, matrix, center, angle, 0.16, radius, 0.012,
                    ((color >> 16) & 0xFF) / 255.0F,
                    ((color >> 8) & 0xFF) / 255.0F,
                    (color & 0xFF) / 255.0F,
                    alpha);
        }
    }

    private static void drawGroundPetals(
            VertexConsumer consumer,
            Matrix4f matrix,
            ShockwaveEffect effect,
            float age,
            float alpha) {
        // Eight strips, each 0.22 long, slide outward from 15% to 45% of the radius over 9 ticks;
        // the ring's rotation comes from the seed.
        float progress = smooth(Mth.m_14036_(age / 9.0F, 0.0F, 1.0F));
        for (int i = 0; i < 8; i++) {
            double angle = (float) (Math.PI * 2.0) * i / 8.0 + effect.seed * 0.00003;
            double start = effect.radius * (0.15 + progress * 0.30);
            double end = start + 0.22;
            drawGroundStrip(consumer, matrix, effect.center.m_82520_(0.0, 0.055, 0.0), angle,
                    start, end, 0.021, 0.80F, 0.77F, 0.40F, alpha * 0.50F);
        }
    }

    private static void drawRockWave(
            VertexConsumer consumer,
            Matrix4f matrix,
            Vec3 camera,
            ShockwaveEffect effect,
            float ringRadius,
            float waveAge,
            float alpha,
            int wave) {
        // Seeded per wave, so each wave keeps its own stable rock layout; the counts are 10, 12
        // and 14.
        RandomSource random = RandomSource.m_216335_(effect.seed + wave * 521288629L);
        int count = 10 + wave * 2;
        // Rocks rise over 3 wave ticks and collapse between wave ages 8 and 13, and each later
        // wave is 10% shorter.
        float rise = smooth(Mth.m_14036_(waveAge / 3.0F, 0.0F, 1.0F));
        float collapse = 1.0F - smooth(Mth.m_14036_((waveAge - 8.0F) / 5.0F, 0.0F, 1.0F));
        for (int i = 0; i < count; i++) {
            double angle = (float) (Math.PI * 2.0) * i / count + (random.m_188500_() - 0.5) * 0.14;
            double radius = ringRadius * (0.91 + random.m_188500_() * 0.10);
            Vec3 base = effect.center.m_82520_(Math.cos(angle) * radius, 0.070, Math.sin(angle) * radius);
            float height = (0.36F + random.m_188501_() * 0.55F) * rise * collapse * (1.0F - wave * 0.10F);
            Vec3 tip = base.m_82520_(Math.cos(angle) * 0.18, height, Math.sin(angle) * 0.18);
            int color = i % 3 == 0 ? 0x687174 : 0x303638;
            drawBeam(consumer, matrix, base, tip, 0.120F + wave * 0.020F, color, alpha, camera);
            // A dark connecting beam runs from the tip to a point 0.10 rad further round and 0.24
            // further out, at about half the rock's height.
            Vec3 next = effect.center.m_82520_(Math.cos(angle + 0.10) * (radius + 0.24),
                    0.090 + height * 0.48,
                    Math.sin(angle + 0.10) * (radius + 0.24));
            drawBeam(consumer, matrix, tip, next, 0.070F, 0x202526, alpha * 0.74F, camera);
        }
    }

    /**
     * Draws only the stretch of a path between tail and head, both given as fractions of its
     * length. Example: four points give three segments, [0,1/3], [1/3,2/3] and [2/3,1]. With tail
     * 0.1 and head 0.5, segment 0 is clipped to a=0.3 to b=1, segment 1 to a=0 to b=0.5, and
     * segment 2 is skipped.
     */
    private static void renderLightningPath(
            VertexConsumer consumer,
            Matrix4f matrix,
            Vec3 camera,
            Vec3 origin,
            LightningPath path,
            float head,
            float tail,
            float alpha) {
        int segments = path.points.length - 1;
        for (int i = 0; i < segments; i++) {
            float startProgress = (float) i / segments;
            float endProgress = (float) (i + 1) / segments;
            if (endProgress < tail || startProgress > head) {
                continue;
            }
            float visibleStart = Math.max(startProgress, tail);
            float visibleEnd = Math.min(endProgress, head);
            float segmentLength = endProgress - startProgress;
            float a = (visibleStart - startProgress) / segmentLength;
            float b = (visibleEnd - startProgress) / segmentLength;
            Vec3 start = origin.m_82549_(path.points[i].m_165921_(path.points[i + 1], a));
            Vec3 end = origin.m_82549_(path.points[i].m_165921_(path.points[i + 1], b));
            // Alpha dims with the distance between the segment midpoint and head; in the example
            // above, segment 0 has midpoint 1/6, giving 1 - 0.333·0.65 ≈ 0.78.
            float segmentAlpha = alpha * (1.0F - Math.abs((startProgress + endProgress) * 0.5F - head) * 0.65F);
            drawBeam(consumer, matrix, start, end, 0.038F, 0xE9FFFF, segmentAlpha, camera);
            drawBeam(consumer, matrix, start, end, 0.016F, 0x79DFFF, segmentAlpha * 0.86F, camera);
        }
    }

    /**
     * Builds the ring from 48 horizontal quads spanning radius ± width, rotated by phase. Only the
     * outer corner at each segment's far angle gets full alpha; the others get 0.28 and 0.16,
     * which gives a streaked look instead of flat color.
     */
    private static void drawHorizontalRing(
            VertexConsumer consumer,
            Matrix4f matrix,
            Vec3 center,
            float radius,
            float width,
            float phase,
            int rgb,
            float alpha) {
        int segments = 48;
        float red = ((rgb >> 16) & 0xFF) / 255.0F;
        float green = ((rgb >> 8) & 0xFF) / 255.0F;
        float blue = (rgb & 0xFF) / 255.0F;
        for (int i = 0; i < segments; i++) {
            double first = (float) (Math.PI * 2.0) * i / segments + phase;
            double second = (float) (Math.PI * 2.0) * (i + 1) / segments + phase;
            Vec3 a = center.m_82520_(Math.cos(first) * (radius + width), 0.0, Math.sin(first) * (radius + width));
            Vec3 b = center.m_82520_(Math.cos(second) * (radius + width), 0.0, Math.sin(second) * (radius + width));
            Vec3 c = center.m_82520_(Math.cos(second) * (radius - width), 0.0, Math.sin(second) * (radius - width));
            Vec3 d = center.m_82520_(Math.cos(first) * (radius - width), 0.0, Math.sin(first) * (radius - width));
            vertex(consumer, matrix, a, red, green, blue, alpha * 0.28F);
            vertex(consumer, matrix, b, red, green, blue, alpha);
            vertex(consumer, matrix, c, red, green, blue, alpha * 0.28F);
            vertex(consumer, matrix, d, red, green, blue, alpha * 0.16F);
        }
    }

    /**
     * Up to 36 radial strips, each 0.07 long. Every sixth segment is always skipped, giving six
     * fixed gaps, and the rest are skipped with a 10% chance. The random is re-seeded on each call
     * and drawn only for non-gap segments, so one seed gives the same gaps every frame.
     */
    private static void drawBrokenRing(
            VertexConsumer consumer,
            Matrix4f matrix,
            Vec3 center,
            float radius,
            float phase,
            int rgb,
            float alpha,
            long seed) {
        RandomSource random = RandomSource.m_216335_(seed ^ 0x5241474546495245L);
        float red = ((rgb >> 16) & 0xFF) / 255.0F;
        float green = ((rgb >> 8) & 0xFF) / 255.0F;
        float blue = (rgb & 0xFF) / 255.0F;
        int segments = 36;
        for (int i = 0; i < segments; i++) {
            if (i % 6 == 0 || random.m_188501_() < 0.10F) {
                continue;
            }
            double first = (float) (Math.PI * 2.0) * i / segments + phase;
            drawGroundStrip(consumer, matrix, center, first, radius - 0.035, radius + 0.035,
                    0.032, red, green, blue, alpha);
        }
    }

    /**
     * Radial quad from start to end along angle, extending width to either side. The two corners
     * at the start distance get 20% alpha, so the strip fades toward that end.
     */
    private static void drawGroundStrip(
            VertexConsumer consumer,
            Matrix4f matrix,
            Vec3 center,
            double angle,
            double start,
            double end,
            double width,
            float red,
            float green,
            float blue,
            float alpha) {
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        double sideX = -sin * width;
        double sideZ = cos * width;
        Vec3 a = center.m_82520_(cos * start + sideX, 0.0, sin * start + sideZ);
        Vec3 b = center.m_82520_(cos * end + sideX, 0.0, sin * end + sideZ);
        Vec3 c = center.m_82520_(cos * end - sideX, 0.0, sin * end - sideZ);
        Vec3 d = center.m_82520_(cos * start - sideX, 0.0, sin * start - sideZ);
        vertex(consumer, matrix, a, red, green, blue, alpha * 0.20F);
        vertex(consumer, matrix, b, red, green, blue, alpha);
        vertex(consumer, matrix, c, red, green, blue, alpha);
        vertex(consumer, matrix, d, red, green, blue, alpha * 0.20F);
    }

    /**
     * The main quad's side vector is perpendicular to both the beam and the line to camera, so the
     * quad turns toward that point. Zero-length beams are skipped. When the beam points straight
     * at camera, the up axis is tried next, then the X axis. A second quad, perpendicular to the
     * first at 72% width and 62% alpha, keeps the beam visible edge-on.
     */
    private static void drawBeam(
            VertexConsumer consumer,
            Matrix4f matrix,
            Vec3 start,
            Vec3 end,
            float width,
            int rgb,
            float alpha,
            Vec3 camera) {
        Vec3 direction = end.m_82546_(start);
        if (direction.m_82556_() < 1.0E-8) {
            return;
        }
        Vec3 side = direction.m_82537_(camera.m_82546_(start));
        if (side.m_82556_() < 1.0E-7) {
            side = direction.m_82537_(new Vec3(0.0, 1.0, 0.0));
        }
        if (side.m_82556_() < 1.0E-7) {
            side = new Vec3(1.0, 0.0, 0.0);
        }
        side = side.m_82541_().m_82490_(width);
        Vec3 cross = direction.m_82541_().m_82537_(side.m_82541_()).m_82490_(width * 0.72);
        float red = ((rgb >> 16) & 0xFF) / 255.0F;
        float green = ((rgb >> 8) & 0xFF) / 255.0F;
        float blue = (rgb & 0xFF) / 255.0F;
        beamQuad(consumer, matrix, start, end, side, red, green, blue, alpha);
        beamQuad(consumer, matrix, start, end, cross, red, green, blue, alpha * 0.62F);
    }

    /**
     * The start corners get 28% alpha, so each beam fades toward its start point.
     */
    private static void beamQuad(
            VertexConsumer consumer,
            Matrix4f matrix,
            Vec3 start,
            Vec3 end,
            Vec3 side,
            float red,
            float green,
            float blue,
            float alpha) {
        vertex(consumer, matrix, start.m_82549_(side), red, green, blue, alpha * 0.28F);
        vertex(consumer, matrix, end.m_82549_(side), red, green, blue, alpha);
        vertex(consumer, matrix, end.m_82546_(side), red, green, blue, alpha);
        vertex(consumer, matrix, start.m_82546_(side), red, green, blue, alpha * 0.28F);
    }

    /**
     * Alpha is clamped to 0..1 here, so callers can pass products that fall outside that range.
     */
    private static void vertex(
            VertexConsumer consumer,
            Matrix4f matrix,
            Vec3 point,
            float red,
            float green,
            float blue,
            float alpha) {
        consumer.m_252986_(matrix, (float) point.f_82479_, (float) point.f_82480_, (float) point.f_82481_)
                .m_85950_(red, green, blue, Mth.m_14036_(alpha, 0.0F, 1.0F))
                .m_5752_();
    }

    /**
     * Smoothstep: the input is clamped to 0..1 and mapped to 3x² - 2x³; for example, 0.25 gives
     * 0.156 and 0.5 gives 0.5.
     */
    private static float smooth(float value) {
        float clamped = Mth.m_14036_(value, 0.0F, 1.0F);
        return clamped * clamped * (3.0F - 2.0F * clamped);
    }

    /**
     * Java's % keeps the dividend's sign; for example, -0.3 % 1 is -0.3, which is shifted up to
     * 0.7.
     */
    private static double positiveMod(double value, double divisor) {
        double result = value % divisor;
        return result < 0.0 ? result + divisor : result;
    }

    /**
     * Holds per-effect state: fixed inputs set in the constructor, plus two flags that only the
     * tick handler changes.
     */
    private static final class ShockwaveEffect {
        private final Vec3 center;
        private final float radius;
        private final int variant;
        private final long seed;
        private final long startedAt;
        /**
         * Built for every variant in the constructor, though only the variant 3 renderer reads it.
         */
        private final List<LightningPath> lightning;
        private final UUID flowerOwnerId;
        /**
         * Set once the matching flower wave has spawned, so it never spawns twice.
         */
        private boolean flowerWaveOne;
        private boolean flowerWaveTwo;

        private ShockwaveEffect(Vec3 center, float radius, int variant, boolean enhanced, long seed, long startedAt) {
            this.center = center;
            this.radius = radius;
            this.variant = variant;
            this.seed = seed;
            this.startedAt = startedAt;
            this.lightning = createLightning(seed, radius);
            // Deterministic owner id built from the seed and position of this shockwave.
            this.flowerOwnerId = new UUID(
                    seed,
                    Double.doubleToLongBits(center.f_82479_ * 31.0 + center.f_82481_ * 17.0));
        }

        /**
         * Returns ticks since creation; the tick handler passes whole level time, and the renderer
         * adds the partial tick.
         */
        private double age(double now) {
            return now - this.startedAt;
        }
    }

    /**
     * Seven branches are spread evenly around the circle, each jittered by up to ±0.12 rad. Each
     * path starts 0.13 above the origin and steps outward from 13% to 100% of the radius. bendX
     * and bendZ accumulate random offsets, so paths stray further from a straight line toward
     * their ends. The returned list is unmodifiable.
     */
    private static List<LightningPath> createLightning(long seed, float radius) {
        List<LightningPath> paths = new ArrayList<>();
        RandomSource random = RandomSource.m_216335_(seed ^ 0x5448554E444552L);
        for (int branch = 0; branch < 7; branch++) {
            double angle = (float) (Math.PI * 2.0) * branch / 7.0 + (random.m_188500_() - 0.5) * 0.24;
            int points = 4 + random.m_188503_(2);
            Vec3[] path = new Vec3[points];
            path[0] = new Vec3(0.0, 0.13, 0.0);
            double bendX = 0.0;
            double bendZ = 0.0;
            for (int i = 1; i < points; i++) {
                double progress = i / (double) (points - 1);
                bendX += (random.m_188500_() - 0.5) * 0.28;
                bendZ += (random.m_188500_() - 0.5) * 0.28;
                double distance = radius * (0.13 + progress * 0.87);
                path[i] = new Vec3(
                        Math.cos(angle) * distance + bendX,
                        0.13 + (random.m_188500_() - 0.5) * 0.035,
                        Math.sin(angle) * distance + bendZ);
            }
            paths.add(new LightningPath(path));
        }
        return List.copyOf(paths);
    }

    /**
     * Points are offsets from the effect center, which renderLightningPath adds back when drawing.
     */
    private static final class LightningPath {
        private final Vec3[] points;

        private LightningPath(Vec3[] points) {
            this.points = points;
        }
    }
}
