package com.example.mymod.Divine.DivineBoots.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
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

/**
 * Short-lived glowing marks on the ground where a leyline step lands: a ring with petals whose
 * number, turn and length come from the seed.
 */
@Mod.EventBusSubscriber(modid = "fantasyweapons", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class LeylineFootfallRenderer {
    private static final int LIFETIME_TICKS = 30;
    /**
     * 72 blocks squared, as for the shockwaves. Farther marks still age and expire.
     */
    private static final double MAX_RENDER_DISTANCE_SQR = 5184.0;
    private static final int COLOR = 0xA8F0D2;
    /**
     * A plain list with no locking: spawn, tick, render and logout all run on the client thread.
     */
    private static final List<Footfall> MARKS = new ArrayList<>();

    private LeylineFootfallRenderer() {
    }

    /**
     * Records a mark at the point; does nothing when no level is loaded. ownerId names whose step
     * it is, and marks look alike whoever made them, so it is not kept. An empowered mark is
     * drawn half as large again.
     */
    public static void spawn(UUID ownerId, double x, double y, double z, long seed, boolean empowered) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) {
            return;
        }
        MARKS.add(new Footfall(new Vec3(x, y, z), seed, empowered ? 1.5F : 1.0F, level.m_46467_()));
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) {
            MARKS.clear();
            return;
        }
        long now = level.m_46467_();
        MARKS.removeIf(mark -> now - mark.startedAt >= LIFETIME_TICKS);
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        MARKS.clear();
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || MARKS.isEmpty()) {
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
        poseStack.m_85836_();
        poseStack.m_85837_(-camera.f_82479_, -camera.f_82480_, -camera.f_82481_);
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        double now = level.m_46467_() + event.getPartialTick();
        for (Footfall mark : MARKS) {
            if (mark.center.m_82557_(camera) > MAX_RENDER_DISTANCE_SQR) {
                continue;
            }
            renderMark(consumer, matrix, mark, (float) (now - mark.startedAt));
        }
        poseStack.m_85849_();
        buffers.m_109912_(RenderType.m_110502_());
    }

    /**
     * The mark flares up over 2 ticks, swelling from 0.8 to its full size, holds, and fades out
     * between 12 ticks and the end of its life.
     */
    private static void renderMark(VertexConsumer consumer, Matrix4f matrix, Footfall mark, float age) {
        float rise = Mth.m_14036_(age / 2.0F, 0.0F, 1.0F);
        float alpha = rise * (1.0F - Mth.m_14036_((age - 12.0F) / (LIFETIME_TICKS - 12.0F), 0.0F, 1.0F));
        float radius = 0.34F * mark.scale * (0.8F + rise * 0.2F);
        Vec3 center = mark.center.m_82520_(0.0, 0.03, 0.0);
        float red = ((COLOR >> 16) & 0xFF) / 255.0F;
        float green = ((COLOR >> 8) & 0xFF) / 255.0F;
        float blue = (COLOR & 0xFF) / 255.0F;
        int segments = 20;
        for (int i = 0; i < segments; i++) {
            double first = Math.PI * 2.0 * i / segments;
            double second = Math.PI * 2.0 * (i + 1) / segments;
            vertex(consumer, matrix, ringPoint(center, first, radius + 0.03), red, green, blue, alpha * 0.3F);
            vertex(consumer, matrix, ringPoint(center, second, radius + 0.03), red, green, blue, alpha * 0.3F);
            vertex(consumer, matrix, ringPoint(center, second, radius - 0.03), red, green, blue, alpha);
            vertex(consumer, matrix, ringPoint(center, first, radius - 0.03), red, green, blue, alpha);
        }
        // The same seed always gives the same petals: 4 to 6 of them, turned as a set and each
        // reaching from a quarter of the radius to 0.8 to 1.3 of it.
        RandomSource random = RandomSource.m_216335_(mark.seed);
        int petals = 4 + random.m_188503_(3);
        double turn = random.m_188500_() * Math.PI * 2.0;
        for (int i = 0; i < petals; i++) {
            double angle = turn + Math.PI * 2.0 * i / petals;
            double reach = radius * (0.8 + random.m_188500_() * 0.5);
            double sideX = -Math.sin(angle) * 0.05 * mark.scale;
            double sideZ = Math.cos(angle) * 0.05 * mark.scale;
            Vec3 inner = ringPoint(center, angle, radius * 0.25);
            Vec3 outer = ringPoint(center, angle, reach);
            vertex(consumer, matrix, inner.m_82520_(sideX, 0.0, sideZ), red, green, blue, alpha * 0.8F);
            vertex(consumer, matrix, outer, red, green, blue, alpha * 0.2F);
            vertex(consumer, matrix, outer, red, green, blue, alpha * 0.2F);
            vertex(consumer, matrix, inner.m_82520_(-sideX, 0.0, -sideZ), red, green, blue, alpha * 0.8F);
        }
    }

    private static Vec3 ringPoint(Vec3 center, double angle, double radius) {
        return center.m_82520_(Math.cos(angle) * radius, 0.0, Math.sin(angle) * radius);
    }

    /**
     * Alpha is clamped here; each vertex carries only position and colour.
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

    private record Footfall(Vec3 center, long seed, float scale, long startedAt) {
    }
}
