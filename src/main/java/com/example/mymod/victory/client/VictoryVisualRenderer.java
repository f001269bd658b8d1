/*
 * Turns network packets into client-side visual effects for one weapon and draws them in the world
 * each frame. handle() sorts each packet by effect type into four static stores: charges, self
 * charges, short-lived slash and swing visuals, and ground scars. It also keeps a separate map of
 * expiry times for active skills. onClientTick prunes entries that have run their course, and
 * onRenderLevel draws what is left in three passes: untextured geometry, the slash texture, then
 * one pass per divine sigil texture. All stores are reset whenever the client level object
 * changes, and the two public isLocal queries read the same maps.
 */
package com.example.mymod.victory.client;

import com.example.mymod.MyMod;
import com.example.mymod.networking.VictoryVisualPacket;
import com.example.mymod.victory.appearance.VictoryAppearanceResolver;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Subscribes on the Forge bus for the client side only, so the bus calls onClientTick and
 * onRenderLevel. Every piece of state is static and shared by handle, the tick handler and the
 * render handler, so any new store must also be emptied in clear().
 */
@Mod.EventBusSubscriber(modid = "fantasyweapons", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class VictoryVisualRenderer {
    /**
     * Texture for the second render pass. It is used only by the swing trace (type 0) and the wide
     * second-slash arc (type 3).
     */
    private static final ResourceLocation SLASH_TEXTURE = new ResourceLocation("fantasyweapons", "textures/effect/victory_slash.png");
    /**
     * Fallback sigil texture. divineTexture returns it for any style string that is not a key of
     * DIVINE_TEXTURES, and that includes an empty style.
     */
    private static final ResourceLocation DIVINE_SIGIL_TEXTURE = new ResourceLocation("fantasyweapons",
            "textures/effect/victory_divine_sigil.png");
    /**
     * Keys are the divine style strings that the render code also switches on. A new style needs
     * an entry here, or it silently falls back to DIVINE_SIGIL_TEXTURE. Map.of builds an
     * unmodifiable map and throws at class load if a key is repeated.
     */
    private static final Map<String, ResourceLocation> DIVINE_TEXTURES = Map.of(
            "court_afterlight",
            new ResourceLocation("fantasyweapons", "textures/effect/victory_divine_court_afterlight.png"),
            "victor_mark",
            new ResourceLocation("fantasyweapons", "textures/effect/victory_divine_victor_mark.png"),
            "battle_oath",
            new ResourceLocation("fantasyweapons", "textures/effect/victory_divine_battle_oath.png"),
            "sun_wheel",
            new ResourceLocation("fantasyweapons", "textures/effect/victory_divine_sun_wheel.png"),
            "coronation",
            new ResourceLocation("fantasyweapons", "textures/effect/victory_divine_coronation.png"),
            "eclipse",
            new ResourceLocation("fantasyweapons", "textures/effect/victory_divine_eclipse.png"),
            "royal_authority",
            new ResourceLocation("fantasyweapons", "textures/effect/victory_divine_royal_authority.png"),
            "blood_sun",
            new ResourceLocation("fantasyweapons", "textures/effect/victory_divine_blood_sun.png")
    );
    /**
     * Kept as a square (160 * 160 = 25600) so it can be compared directly with the m_82557_ value
     * from a visual's center to the camera without a square root. Every loop in onRenderLevel
     * skips a visual beyond this bound.
     */
    private static final double MAX_RENDER_DISTANCE_SQR = 160.0 * 160.0;
    /**
     * Upper bound on TRANSIENTS. addTransient drops the oldest entries from the front once a new
     * entry pushes the list past 32.
     */
    private static final int MAX_TRANSIENTS = 32;
    /**
     * Upper bound on SCARS, enforced by trimScars right after each type 4 packet.
     */
    private static final int MAX_SCARS = 24;

    /**
     * One charge per actor id, so a later type 1 or 6 packet for the same actor replaces the
     * earlier charge. Types 2, 3, 5 and 7 remove it, and onClientTick removes it once finished()
     * holds.
     */
    private static final Map<Integer, ChargeVisual> CHARGES = new HashMap<>();
    /**
     * One self charge per actor id, created by types 8 and 9 and removed by types 1 and 10 or by
     * clear(). onClientTick does not prune this map.
     */
    private static final Map<Integer, SelfChargeVisual> SELF_CHARGES = new HashMap<>();
    /**
     * Actor id mapped to the time at which that actor's skill stops counting as active. Written by
     * types 1 and 6, removed by types 5 and 7, expired in onClientTick, and read by
     * isLocalUltimateActive.
     */
    private static final Map<Integer, Double> ACTIVE_SKILLS = new HashMap<>();
    /**
     * Kept in insertion order, so index 0 is always the oldest transient. addTransient depends on
     * that when it trims from the front.
     */
    private static final List<TransientVisual> TRANSIENTS = new ArrayList<>();
    /**
     * Keyed by packet seed, so two scars with the same seed share one slot and the later one
     * replaces the earlier in that slot's place. Kept in insertion order, so the first key is the
     * seed that was put first.
     */
    private static final Map<Long, ScarVisual> SCARS = new LinkedHashMap<>();
    /**
     * The level the stores belong to. ensureLevel compares it by identity to detect a world
     * change.
     */
    private static ClientLevel lastLevel;

    private VictoryVisualRenderer() {
    }

    /**
     * Applies one packet to the stores. If the client has no level in f_91073_, the packet is
     * dropped. Every visual created here takes its start time from m_46467_ without the partial
     * tick, and the render pass later measures progress against a time that includes the partial
     * tick.
     */
    public static void handle(VictoryVisualPacket packet) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) {
            return;
        }
        // Runs before anything is stored, so a packet that arrives first after a level change
        // clears the old level's visuals instead of being mixed with them.
        ensureLevel(level);
        double now = level.m_46467_();
        Vec3 origin = new Vec3(packet.x(), packet.y(), packet.z());
        // The packet direction is flattened onto the horizontal plane and normalized, with +Z as
        // the fallback when it is zero. Every renderer can therefore treat it as a unit horizontal
        // vector.
        Vec3 direction = direction(packet);

        // An unknown effect type matches nothing here. The ACTIVE_SKILLS block below then also
        // does nothing, because it only reacts to types 1, 5, 6 and 7.
        switch (packet.effectType()) {
            // Type 0 is a swing glow lasting 9 time units. At render time its position follows the
            // actor through liveTransientOrigin rather than staying at this origin.
            case 0 -> addTransient(new TransientVisual(
                    packet.effectType(),
                    packet.actorId(),
                    origin,
                    direction,
                    now,
                    9.0,
                    packet.seed()));
            // Type 1 starts a normal charge. Any self charge for the same actor is dropped first,
            // so the two kinds never draw together for one actor. The duration is floored at 1 so
            // progress() never divides by zero; a duration of 0 becomes 1.
            case 1 -> {
                SELF_CHARGES.remove(packet.actorId());
                CHARGES.put(packet.actorId(), new ChargeVisual(
                        packet.actorId(),
                        origin,
                        direction,
                        now,
                        Math.max(1, packet.duration()),
                        packet.seed(),
                        false));
            }
            // Type 2 is the first slash. It ends the actor's charge and adds a 22-unit transient
            // that is drawn at the fixed packet origin.
            case 2 -> {
                CHARGES.remove(packet.actorId());
                addTransient(new TransientVisual(
                        packet.effectType(),
                        packet.actorId(),
                        origin,
                        direction,
                        now,
                        22.0,
                        packet.seed()));
            }
            // Type 3 is the second slash. It works like type 2 but lasts 26 units, and several
            // renderers read it as the follow-up form of the slash.
            case 3 -> {
                CHARGES.remove(packet.actorId());
                addTransient(new TransientVisual(
                        packet.effectType(),
                        packet.actorId(),
                        origin,
                        direction,
                        now,
                        26.0,
                        packet.seed()));
            }
            // Type 4 adds a ground scar keyed by seed. A strength of 1.5 or more selects the fan
            // shape, so 1.5 gives a fan and 1.49 gives a line. trimScars runs right after the put,
            // so the map holds at most MAX_SCARS entries between packets.
            case 4 -> {
                SCARS.put(packet.seed(), new ScarVisual(
                        origin,
                        direction,
                        packet.strength() >= 1.5f,
                        now,
                        Math.max(1, packet.duration()),
                        packet.seed()));
                trimScars();
            }
            // Type 5 cancels the charge, and the block below also clears the actor's active-skill
            // entry.
            case 5 -> CHARGES.remove(packet.actorId());
            // Type 6 starts a follow-up charge. It has the same duration floor as type 1, but
            // followUp is true, which selects renderFollowUpCharge and the smaller divine layout.
            case 6 -> CHARGES.put(packet.actorId(), new ChargeVisual(
                    packet.actorId(),
                    origin,
                    direction,
                    now,
                    Math.max(1, packet.duration()),
                    packet.seed(),
                    true));
            // Type 7 cancels a charge in the same way as type 5, including the ACTIVE_SKILLS
            // removal below.
            case 7 -> CHARGES.remove(packet.actorId());
            // Type 8 starts, or restarts, a self charge. The packet strength becomes
            // initialEnergy, which renderSelfCharge uses to scale the gathering light. The blade
            // stays hidden until a type 9 raise arrives.
            case 8 -> SELF_CHARGES.put(packet.actorId(), new SelfChargeVisual(
                    packet.actorId(),
                    origin,
                    direction,
                    now,
                    packet.strength(),
                    packet.seed()));
            // Type 9 raises the blade. computeIfAbsent creates a self charge from this packet when
            // none exists, so a raise with no earlier type 8 still shows. Each raise restarts
            // bladeProgress from now and replaces raiseSeed.
            case 9 -> {
                SelfChargeVisual visual = SELF_CHARGES.computeIfAbsent(packet.actorId(),
                        ignored -> new SelfChargeVisual(packet.actorId(), origin, direction, now,
                                packet.strength(), packet.seed()));
                visual.raise(now, Math.max(1, packet.duration()), packet.seed());
            }
            // Type 10 ends the self charge entirely, including any raised blade.
            case 10 -> SELF_CHARGES.remove(packet.actorId());
            default -> {
            }
        }

        // The expiry uses the raw packet duration, not the floored one. With now = 1000 and
        // duration 40, type 1 stays active until 1120 and type 6 until 1090.
        if (packet.effectType() == 1) {
            ACTIVE_SKILLS.put(packet.actorId(), now + packet.duration() + 80);
        } else if (packet.effectType() == 6) {
            ACTIVE_SKILLS.put(packet.actorId(), now + packet.duration() + 50);
        } else if (packet.effectType() == 5
                || packet.effectType() == 7) {
            ACTIVE_SKILLS.remove(packet.actorId());
        }
    }

    /**
     * Works only in the END phase, so pruning runs once per client tick rather than twice.
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        // With no level there is nothing to draw against, so every store is emptied. clear() also
        // resets lastLevel, so the next level seen is treated as new.
        if (level == null) {
            clear();
            return;
        }
        ensureLevel(level);
        // Pruning uses whole-tick time. A visual may therefore render for part of a frame past its
        // nominal end before the next tick removes it.
        double now = level.m_46467_();
        // finished() for charges adds a 2-unit grace period after the duration. During that time
        // the charge keeps drawing at progress 1.
        CHARGES.values().removeIf(visual -> visual.finished(now));
        // An entry whose expiry equals now is removed. For example, a type 1 entry written as 1120
        // disappears on the tick where now reaches 1120.
        ACTIVE_SKILLS.entrySet().removeIf(entry -> entry.getValue() <= now);
        TRANSIENTS.removeIf(visual -> visual.finished(now));
        // removeIf on the values view deletes the matching map entries and keeps the insertion
        // order of the rest. trimScars relies on that order.
        SCARS.values().removeIf(visual -> visual.finished(now));
    }

    /**
     * Draws everything once per frame, at the AFTER_PARTICLES stage only, and returns early when
     * all four visual stores are empty. The ACTIVE_SKILLS map plays no part in drawing.
     */
    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES
                || (CHARGES.isEmpty() && SELF_CHARGES.isEmpty() && TRANSIENTS.isEmpty() && SCARS.isEmpty())) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        if (level == null) {
            return;
        }
        ensureLevel(level);
        // Adding the partial tick makes animations advance smoothly between ticks. Start times
        // came from whole ticks, so progress here runs slightly ahead of the value the tick
        // handler sees.
        double now = level.m_46467_() + event.getPartialTick();
        // Geometry is built in world coordinates and then shifted by minus this camera position
        // through the pose, so vertices end up camera-relative. The unshifted camera position is
        // also passed to drawDiamondBeam, which turns each beam to face the viewer.
        Vec3 camera = minecraft.f_91063_.m_109153_().m_90583_();
        PoseStack pose = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();
        // Pushed here and popped at the very end. The translation must not leak into later
        // rendering at the same stage.
        pose.m_85836_();
        pose.m_85837_(-camera.f_82479_, -camera.f_82480_, -camera.f_82481_);
        // Taken after the translation, so every vertex written with this matrix receives the
        // camera offset.
        Matrix4f matrix = pose.m_85850_().m_252922_();

        // All untextured geometry for every visual goes into this one consumer. It is ended after
        // the scars, before any textured render type is requested.
        VertexConsumer line = buffers.m_6299_(RenderType.m_110502_());
        // First pass, self charges. The center follows the actor's interpolated position lifted by
        // 0.85, or the stored packet origin when the actor id is not found in the level.
        for (SelfChargeVisual visual : SELF_CHARGES.values()) {
            Vec3 center = liveOrigin(level, visual.actorId, visual.origin, event.getPartialTick(), 0.85);
            if (center.m_82557_(camera) > MAX_RENDER_DISTANCE_SQR) {
                continue;
            }
            // The aim is the actor's current flattened look direction, so the effect turns with
            // the actor. The packet direction is used only when the actor is missing or looking
            // straight up or down.
            Vec3 aim = liveDirection(level, visual.actorId, visual.direction);
            ItemStack stack = heldVictory(level, visual.actorId);
            renderSelfCharge(line, matrix, camera, center, aim, visual, now,
                    VictoryAppearanceResolver.flowingLight(stack), VictoryAppearanceResolver.coreTint(stack));
            String divineStyle = divineStyle(level, visual.actorId);
            // The divine halo for a self charge waits for the raise and runs on bladeProgress, so
            // it grows together with the raised blade rather than with the gathering light.
            if (visual.raised() && !divineStyle.isBlank()) {
                renderDivineChargeAspect(line, matrix, camera, center, aim,
                        divineStyle, visual.bladeProgress(now), now, visual.raiseSeed, false,
                        coreColor(level, visual.actorId));
            }
        }

        // Charges. A follow-up is drawn 0.85 lower, which cancels the lift liveOrigin adds when
        // the actor is present, so the greatsword grip and ground rings sit relative to the
        // actor's own position.
        for (ChargeVisual visual : CHARGES.values()) {
            Vec3 center = liveOrigin(level, visual.actorId, visual.origin, event.getPartialTick(), 0.85);
            if (center.m_82557_(camera) > MAX_RENDER_DISTANCE_SQR) {
                continue;
            }
            Vec3 aim = liveDirection(level, visual.actorId, visual.direction);
            if (visual.followUp) {
                renderFollowUpCharge(line, matrix, camera, center.m_82520_(0, -0.85, 0), aim, visual.progress(now), now, visual.seed);
            } else {
                renderCharge(line, matrix, camera, center, aim, visual.seed, visual.progress(now), now);
            }
            // The divine style is looked up every frame from the item the actor currently holds,
            // so swapping items changes or removes the aspect mid-charge.
            String divineStyle = divineStyle(level, visual.actorId);
            if (!divineStyle.isBlank()) {
                renderDivineChargeAspect(line, matrix, camera, center, aim,
                        divineStyle,
                        visual.progress(now), now, visual.seed, visual.followUp,
                        coreColor(level, visual.actorId));
            }
        }

        // Transients in the untextured pass. Swings (type 0) follow the actor; slashes (types 2
        // and 3) stay where the packet placed them.
        for (TransientVisual visual : TRANSIENTS) {
            Vec3 center = liveTransientOrigin(level, visual, event.getPartialTick());
            if (center.m_82557_(camera) > MAX_RENDER_DISTANCE_SQR) {
                continue;
            }
            float progress = visual.progress(now);
            if (visual.type == 2) {
                renderFirstSlash(line, matrix, camera, center, visual.direction, progress, visual.seed);
            } else if (visual.type == 3) {
                renderSecondSlashGlow(line, matrix, camera, center, visual.direction, progress, visual.seed);
            } else if (visual.type == 0) {
                ItemStack stack = heldVictory(level, visual.actorId);
                renderSwingGlow(line, matrix, camera, center, visual.direction, progress,
                        VictoryAppearanceResolver.bladeTrace(stack),
                        VictoryAppearanceResolver.coreTint(stack), now);
            }
            // Only the two slash types get a divine aspect. The eclipse style also draws
            // shattering geometry, which is timed separately by renderEclipseImpactGeometry.
            if (visual.type == 2
                    || visual.type == 3) {
                String divineStyle = divineStyle(level, visual.actorId);
                if (!divineStyle.isBlank()) {
                    renderDivineSlashAspect(line, matrix, camera, center, visual.direction,
                            divineStyle, progress, now, visual.seed,
                            visual.type == 3,
                            coreColor(level, visual.actorId));
                    if (divineStyle.equals("eclipse")) {
                        renderEclipseImpactGeometry(line, matrix, camera, center, visual.direction,
                                progress, visual.seed, visual.type == 3,
                                coreColor(level, visual.actorId));
                    }
                }
            }
        }

        // Scars ignore any actor and use the stored origin directly, so they stay where the slash
        // landed.
        for (ScarVisual scar : SCARS.values()) {
            if (scar.origin.m_82557_(camera) > MAX_RENDER_DISTANCE_SQR) {
                continue;
            }
            renderScar(line, matrix, scar, scar.progress(now), now);
        }
        buffers.m_109912_(RenderType.m_110502_());

        // Second pass: translucent geometry using the slash texture. Only swings and second
        // slashes have a textured layer; the first slash is untextured only.
        RenderType slashType = RenderType.m_234338_(SLASH_TEXTURE);
        VertexConsumer slash = buffers.m_6299_(slashType);
        for (TransientVisual visual : TRANSIENTS) {
            if (visual.type != 0 && visual.type != 3) {
                continue;
            }
            Vec3 center = liveTransientOrigin(level, visual, event.getPartialTick());
            if (center.m_82557_(camera) > MAX_RENDER_DISTANCE_SQR) {
                continue;
            }
            float progress = visual.progress(now);
            if (visual.type == 0) {
                ItemStack stack = heldVictory(level, visual.actorId);
                String trace = VictoryAppearanceResolver.bladeTrace(stack);
                renderTexturedTrace(slash, matrix, center, visual.direction, progress, trace,
                        VictoryAppearanceResolver.coreTint(stack));
            } else {
                // Lifted 0.65 to match the center used by renderSecondSlashGlow. A radius of 14.2
                // lines this textured band up with that method's brightest, thinnest arc.
                renderTexturedArc(slash, matrix, center.m_82520_(0, 0.65, 0), visual.direction, 14.2,
                        progress, 1.4835, 1.05, 1.0f, 0.46f, 0.60f);
            }
        }
        buffers.m_109912_(slashType);

        // One render type per sigil texture for this frame. Every consumer obtained through
        // divineConsumer is ended in the loop after the impact sigils.
        Map<ResourceLocation, RenderType> divineTypes = new HashMap<>();
        // Third pass for raised self charges. The style comes straight from the held stack here,
        // and a blank style skips the actor before any consumer is requested, so no empty batch is
        // opened for it.
        for (SelfChargeVisual visual : SELF_CHARGES.values()) {
            if (!visual.raised()) {
                continue;
            }
            Vec3 center = liveOrigin(level, visual.actorId, visual.origin, event.getPartialTick(), 0.85);
            if (center.m_82557_(camera) > MAX_RENDER_DISTANCE_SQR) {
                continue;
            }
            ItemStack stack = heldVictory(level, visual.actorId);
            String style = VictoryAppearanceResolver.divineAspect(stack);
            if (style.isBlank()) {
                continue;
            }
            VertexConsumer sigils = divineConsumer(buffers, divineTypes, style);
            renderDivineChargeSigil(sigils, matrix, center,
                    liveDirection(level, visual.actorId, visual.direction), style,
                    visual.bladeProgress(now), now, visual.raiseSeed, false,
                    VictoryAppearanceResolver.coreTint(stack));
        }
        // Charge sigils. Unlike self charges, these are drawn from the start of the charge,
        // because ChargeVisual has no raise step.
        for (ChargeVisual visual : CHARGES.values()) {
            Vec3 center = liveOrigin(level, visual.actorId, visual.origin, event.getPartialTick(), 0.85);
            if (center.m_82557_(camera) > MAX_RENDER_DISTANCE_SQR) {
                continue;
            }
            ItemStack stack = heldVictory(level, visual.actorId);
            String style = VictoryAppearanceResolver.divineAspect(stack);
            if (style.isBlank()) {
                continue;
            }
            VertexConsumer sigils = divineConsumer(buffers, divineTypes, style);
            renderDivineChargeSigil(sigils, matrix, center,
                    liveDirection(level, visual.actorId, visual.direction), style,
                    visual.progress(now), now, visual.seed, visual.followUp,
                    VictoryAppearanceResolver.coreTint(stack));
        }
        // Impact sigils are drawn only for slash transients; swing transients have no sigil.
        for (TransientVisual visual : TRANSIENTS) {
            if (visual.type != 2
                    && visual.type != 3) {
                continue;
            }
            Vec3 center = liveTransientOrigin(level, visual, event.getPartialTick());
            if (center.m_82557_(camera) > MAX_RENDER_DISTANCE_SQR) {
                continue;
            }
            ItemStack stack = heldVictory(level, visual.actorId);
            String style = VictoryAppearanceResolver.divineAspect(stack);
            if (style.isBlank()) {
                continue;
            }
            VertexConsumer sigils = divineConsumer(buffers, divineTypes, style);
            renderDivineImpactSigil(sigils, matrix, camera, center, visual.direction,
                    style, visual.progress(now), now, visual.seed,
                    visual.type == 3,
                    VictoryAppearanceResolver.coreTint(stack));
        }
        for (RenderType type : divineTypes.values()) {
            buffers.m_109912_(type);
        }
        // Matches the push before the first pass.
        pose.m_85849_();
    }

    /**
     * Reads the style from whatever heldVictory returns. That is the empty stack when the actor is
     * missing, not living, or holding neither matching stack.
     */
    private static String divineStyle(ClientLevel level, int actorId) {
        return VictoryAppearanceResolver.divineAspect(heldVictory(level, actorId));
    }

    /**
     * Returns a packed 0xRRGGBB value. channel and mixColor read it one byte at a time.
     */
    private static int coreColor(ClientLevel level, int actorId) {
        return VictoryAppearanceResolver.coreTint(heldVictory(level, actorId));
    }

    /**
     * Style strings with no entry share the generic sigil texture, and so also share one render
     * type in divineConsumer.
     */
    private static ResourceLocation divineTexture(String style) {
        return DIVINE_TEXTURES.getOrDefault(style, DIVINE_SIGIL_TEXTURE);
    }

    /**
     * Caches one RenderType per texture for the current frame, so styles that resolve to the same
     * texture write into one consumer. The loop at the end of onRenderLevel then ends each type
     * exactly once.
     */
    private static VertexConsumer divineConsumer(MultiBufferSource.BufferSource buffers,
                                                 Map<ResourceLocation, RenderType> types, String style) {
        ResourceLocation texture = divineTexture(style);
        RenderType type = types.computeIfAbsent(texture, ignored -> RenderType.m_234338_(texture));
        return buffers.m_6299_(type);
    }

    /**
     * Checks the m_21205_ stack before the m_21206_ stack. When both hold the weapon, the first
     * one decides the trace, tint and divine style.
     */
    private static ItemStack heldVictory(ClientLevel level, int actorId) {
        Entity entity = level.m_6815_(actorId);
        if (!(entity instanceof LivingEntity living)) {
            return ItemStack.f_41583_;
        }
        if (living.m_21205_().m_150930_(MyMod.VICTORY.get())) {
            return living.m_21205_();
        }
        if (living.m_21206_().m_150930_(MyMod.VICTORY.get())) {
            return living.m_21206_();
        }
        return ItemStack.f_41583_;
    }

    /**
     * Draws the untextured halo that hangs above and behind a charging actor. Timing: reveal =
     * smooth(progress / 0.34), so at progress 0.17 the input is 0.5 and reveal is 0.5. The method
     * returns before drawing anything while reveal is still near zero.
     */
    private static void renderDivineChargeAspect(VertexConsumer consumer, Matrix4f matrix, Vec3 camera,
                                                 Vec3 center, Vec3 forward, String style, float progress,
                                                 double now, long seed, boolean followUp, int coreColor) {
        float reveal = smooth(Mth.m_14036_(progress / 0.34f, 0.0f, 1.0f));
        if (reveal <= 0.002f) {
            return;
        }
        // Every divine palette is pulled 24 percent toward the weapon's core tint for its base
        // colors, and by a smaller share for its accent colors (see tinted).
        DivinePalette palette = divinePalette(style).tinted(coreColor, 0.24f);
        // pulse swings between 0.64 and 1.0. Adding the seed shifts the phase, so two actors
        // charging at the same time do not pulse in step.
        float pulse = 0.82f + 0.18f * Mth.m_14031_((float) (now * 0.36 + seed * 0.001));
        float alpha = reveal * pulse;
        Vec3 right = side(forward);
        Vec3 up = new Vec3(0, 1, 0);
        // A normal charge puts the halo 0.68 behind and 4.15 above the center. A follow-up puts it
        // 0.22 behind and 2.75 above, matching the lower, closer sigil in renderDivineChargeSigil.
        Vec3 halo = center.m_82546_(forward.m_82490_(followUp ? 0.22 : 0.68)).m_82520_(0, followUp ? 2.75 : 4.15, 0);
        double radius = followUp ? 1.9 : 2.45;
        // The radius grows from 82 percent to full size as reveal goes from 0 to 1. For a normal
        // charge that is about 2.01 rising to 2.45.
        radius *= 0.82 + reveal * 0.18;
        // Alpha of the plain halo rings. Styles with heavier ornaments get fainter rings, and any
        // style not listed, including court_afterlight, sun_wheel, royal_authority and blood_sun,
        // uses 0.30.
        float scaffold = switch (style) {
            case "coronation" -> 0.12f;
            case "eclipse" -> 0.16f;
            case "battle_oath" -> 0.20f;
            case "victor_mark" -> 0.12f;
            default -> 0.30f;
        };
        drawOrientedRing(consumer, matrix, halo, right, up, radius, 0.045, palette.red, palette.green,
                palette.blue, alpha * scaffold, 56);
        drawOrientedRing(consumer, matrix, halo, right, up, radius * 0.72, 0.018, palette.accentRed,
                palette.accentGreen, palette.accentBlue, alpha * scaffold * 0.66f, 48);
        // The lights orbit just outside the main ring, at 108 percent of its radius.
        double orbitRadius = radius * 1.08;
        float lightAlpha = alpha * (followUp ? 0.34f : 0.52f);
        // Number of orbiting lights. royal_authority and blood_sun use 10; styles not listed use
        // 6.
        int lightCount = switch (style) {
            case "eclipse" -> 4;
            case "victor_mark" -> 3;
            case "coronation" -> 5;
            case "royal_authority", "blood_sun" -> 10;
            default -> 6;
        };
        drawOrbitingCrestLights(consumer, matrix, camera, halo, right, up, orbitRadius, now, seed,
                palette, lightAlpha, lightCount);

        // Ornaments for each style, drawn on top of the shared rings and lights. An unknown style
        // gets only the shared parts.
        switch (style) {
            case "court_afterlight" -> {
                drawHaloRays(consumer, matrix, camera, halo, right, up, radius * 0.88, radius * 1.24,
                        8, now * 0.008, palette, alpha * 0.48f);
                drawRoyalSeal(consumer, matrix, center.m_82520_(0, -0.78, 0), forward, reveal,
                        alpha * 0.38f, seed + 211L);
            }
            case "victor_mark" -> drawVictoryMark(consumer, matrix,
                    camera, halo, right, up, radius * 0.86, palette, alpha * 0.78f);
            case "battle_oath" -> {
                drawVictoryMark(consumer, matrix, camera, halo, right, up, radius * 0.72, palette,
                        alpha * 0.56f);
                drawHaloRays(consumer, matrix, camera, halo, right, up, radius * 0.94, radius * 1.18,
                        4, Math.PI / 4.0, palette, alpha * 0.48f);
            }
            case "sun_wheel" -> drawHaloRays(consumer, matrix, camera,
                    halo, right, up, radius * 0.90, radius * 1.42, 20, now * 0.012, palette,
                    alpha * 0.74f);
            case "coronation" -> {
                drawCrownGlyph(consumer, matrix, camera, halo, right, up, radius * 0.92, palette,
                        alpha * 0.88f);
                drawHaloRays(consumer, matrix, camera, halo, right, up, radius * 0.94, radius * 1.25,
                        7, 0.0, palette, alpha * 0.45f);
            }
            case "eclipse" -> {
                drawOrientedRing(consumer, matrix, halo, right, up, radius * 0.88, 0.19,
                        0.035f, 0.018f, 0.045f, alpha * 0.76f, 56);
                drawHaloRays(consumer, matrix, camera, halo, right, up, radius * 0.96, radius * 1.34,
                        12, now * -0.010, palette, alpha * 0.58f);
            }
            case "royal_authority" -> {
                drawCrownGlyph(consumer, matrix, camera, halo.m_82549_(up.m_82490_(radius * 0.05)), right,
                        up, radius * 1.06, palette, alpha);
                drawHaloRays(consumer, matrix, camera, halo, right, up, radius, radius * 1.52,
                        16, now * 0.006, palette, alpha * 0.82f);
            }
            case "blood_sun" -> {
                drawOrientedRing(consumer, matrix, halo, right, up, radius * 0.86, 0.14,
                        0.20f, 0.008f, 0.012f, alpha * 0.84f, 56);
                drawHaloRays(consumer, matrix, camera, halo, right, up, radius * 0.92, radius * 1.50,
                        18, now * 0.014, palette, alpha * 0.90f);
                // The blood_sun blade starts at the same anchor as the raised charge sword and
                // grows straight up with reveal: 14.5 units at full reveal for a normal charge,
                // 10.5 for a follow-up.
                Vec3 bladeBase = raisedBladeAnchor(center, forward);
                Vec3 bladeTip = bladeBase.m_82549_(up.m_82490_((followUp ? 10.5 : 14.5) * reveal))
                        .m_82549_(forward.m_82490_(0.55));
                drawBladePlane(consumer, matrix, bladeBase, bladeTip, right, followUp ? 0.86 : 1.18,
                        0.72f, 0.015f, 0.025f, alpha * 0.45f);
            }
            default -> {
            }
        }
    }

    /**
     * Draws the untextured divine layer for a slash. alpha = reveal * fade, where fade starts
     * dropping at progress 0.54 and reaches 0 at 1.0. At progress 0.77 the fade input is 0.23 /
     * 0.46 = 0.5, so fade is 0.5.
     */
    private static void renderDivineSlashAspect(VertexConsumer consumer, Matrix4f matrix, Vec3 camera,
                                                Vec3 origin, Vec3 forward, String style, float progress,
                                                double now, long seed, boolean followUp, int coreColor) {
        // The second slash (followUp) reveals over 46 percent of its run, against 32 percent for
        // the first slash.
        float reveal = smooth(Mth.m_14036_(progress / (followUp ? 0.46f : 0.32f), 0.0f, 1.0f));
        float fade = 1.0f - smooth(Mth.m_14036_((progress - 0.54f) / 0.46f, 0.0f, 1.0f));
        float alpha = reveal * fade;
        if (alpha <= 0.002f) {
            return;
        }
        DivinePalette palette = divinePalette(style).tinted(coreColor, 0.24f);
        Vec3 right = side(forward);
        Vec3 up = new Vec3(0, 1, 0);
        // The halo sits 0.45 behind and 3.25 above the slash origin. renderDivineImpactSigil and
        // renderEclipseImpactGeometry place their eclipse disk at about the same point so the
        // layers line up.
        Vec3 halo = origin.m_82546_(forward.m_82490_(0.45)).m_82520_(0, 3.25, 0);
        double radius = followUp ? 2.55 : 2.15;
        float slashScaffold = switch (style) {
            case "coronation" -> 0.18f;
            case "eclipse" -> 0.08f;
            case "battle_oath" -> 0.14f;
            case "victor_mark" -> 0.14f;
            case "royal_authority",
                    "blood_sun" -> 0.28f;
            default -> 0.22f;
        };
        // The ring is drawn only when the scaffold alpha exceeds 0.10, so the eclipse style (0.08)
        // gets no plain ring in its slash.
        if (slashScaffold > 0.10f) {
            drawOrientedRing(consumer, matrix, halo, right, up, radius, 0.035, palette.red,
                    palette.green, palette.blue, alpha * slashScaffold, 48);
        }
        // shock rises between progress 0.12 and 0.38. The streaks therefore appear after the cut
        // starts and shrink as shock grows.
        float shock = smooth(Mth.m_14036_((progress - 0.12f) / 0.26f, 0.0f, 1.0f));
        drawImpactStreaks(consumer, matrix, camera, origin, forward, right, followUp, shock, alpha, palette, seed);

        // The follow-up traces an arc of about the same radius as the textured second-slash arc.
        // The first slash instead lays a blade shape running 20.3 units forward from the origin.
        if (followUp) {
            drawArc(consumer, matrix, origin.m_82520_(0, 0.82, 0), forward, 14.45, reveal, 1.4835,
                    style.equals("blood_sun") ? 0.56 : 0.32,
                    palette.red, palette.green, palette.blue,
                    alpha * (style.equals("blood_sun") ? 0.78f : 0.54f));
        } else {
            Vec3 base = origin.m_82549_(forward.m_82490_(0.65)).m_82520_(0, 0.22, 0);
            Vec3 tip = origin.m_82549_(forward.m_82490_(20.30)).m_82520_(0, 0.42, 0);
            drawBladePlane(consumer, matrix, base, tip, right,
                    style.equals("blood_sun") ? 0.72 : 0.36,
                    palette.red, palette.green, palette.blue,
                    alpha * (style.equals("blood_sun") ? 0.64f : 0.42f));
        }

        switch (style) {
            case "court_afterlight" -> drawRoyalSeal(consumer, matrix,
                    origin.m_82520_(0, -0.76, 0), forward, reveal, alpha * 0.34f, seed + 711L);
            case "victor_mark" -> drawVictoryMark(consumer, matrix,
                    camera, halo, right, up, radius * 0.82, palette, alpha * 0.68f);
            case "battle_oath" -> {
                Vec3 oath = origin.m_82549_(forward.m_82490_(followUp ? 5.2 : 9.0)).m_82520_(0, 1.0, 0);
                drawVictoryMark(consumer, matrix, camera, oath, right, up, 0.92, palette, alpha * 0.58f);
            }
            case "sun_wheel" -> {
                drawHaloRays(consumer, matrix, camera, halo, right, up, radius * 0.92, radius * 1.42,
                        16, now * 0.012 + seed * 0.0001, palette, alpha * 0.72f);
                drawOrientedRing(consumer, matrix, halo, right, up, radius * 1.16, 0.025,
                        palette.accentRed, palette.accentGreen, palette.accentBlue, alpha * 0.52f, 56);
            }
            case "coronation" -> {
                drawCrownGlyph(consumer, matrix, camera, halo, right, up, radius * 0.90, palette,
                        alpha * 0.76f);
                drawRoyalBanners(consumer, matrix, camera, origin, forward, palette, alpha * 0.46f,
                        followUp ? 4 : 6);
            }
            // The eclipse cut is vertical for the first slash and horizontal for the second, using
            // the same axis choice as renderEclipseImpactGeometry.
            case "eclipse" -> {
                Vec3 cutAxis = followUp ? right : up;
                Vec3 splitStart = halo.m_82546_(cutAxis.m_82490_(radius * 1.46));
                Vec3 splitEnd = halo.m_82549_(cutAxis.m_82490_(radius * 1.46));
                drawDiamondBeam(consumer, matrix, camera, splitStart, splitEnd, 0.105, 0.025f,
                        0.012f, 0.032f, alpha * 0.76f);
                drawDiamondBeam(consumer, matrix, camera, splitStart, splitEnd, 0.030, palette.accentRed,
                        palette.accentGreen, palette.accentBlue, alpha);
                drawEclipseCutSparks(consumer, matrix, camera, halo, cutAxis, radius, progress, alpha,
                        palette, seed);
            }
            case "royal_authority" -> {
                drawCrownGlyph(consumer, matrix, camera, halo, right, up, radius * 1.12, palette,
                        alpha);
                drawRoyalBanners(consumer, matrix, camera, origin, forward, palette, alpha * 0.82f,
                        8);
                drawHaloRays(consumer, matrix, camera, halo, right, up, radius * 0.95, radius * 1.62,
                        12, now * 0.004, palette, alpha * 0.76f);
            }
            case "blood_sun" -> {
                drawOrientedRing(consumer, matrix, halo, right, up, radius * 1.18, 0.16,
                        0.62f, 0.008f, 0.018f, alpha * 0.94f, 64);
                drawHaloRays(consumer, matrix, camera, halo, right, up, radius, radius * 1.62,
                        20, now * 0.016 + seed * 0.0001, palette, alpha * 0.88f);
                Vec3 ground = origin.m_82520_(0, -0.78, 0);
                if (followUp) {
                    drawGroundRibbon(consumer, matrix, ground.m_82546_(right.m_82490_(6.75)),
                            ground.m_82549_(right.m_82490_(6.75)), 0.28, 0.66f, 0.010f, 0.020f,
                            alpha * 0.72f);
                } else {
                    drawGroundRibbon(consumer, matrix, ground,
                            ground.m_82549_(forward.m_82490_(20.5)), 0.34, 0.72f, 0.012f, 0.020f,
                            alpha * 0.72f);
                }
            }
            default -> {
            }
        }
    }

    /**
     * Draws a row of count poles placed symmetrically across the slash direction, each topped by a
     * short flag. With count 6 the offsets are (index - 2.5) * 1.15, which runs from -2.875 to
     * 2.875. Outer poles also sit a little further forward.
     */
    private static void drawRoyalBanners(VertexConsumer consumer, Matrix4f matrix, Vec3 camera,
                                         Vec3 origin, Vec3 forward, DivinePalette palette,
                                         float alpha, int count) {
        Vec3 right = side(forward);
        for (int index = 0; index < count; index++) {
            double offset = (index - (count - 1) * 0.5) * 1.15;
            Vec3 base = origin.m_82549_(forward.m_82490_(2.0 + Math.abs(offset) * 0.22))
                    .m_82549_(right.m_82490_(offset)).m_82520_(0, -0.70, 0);
            // Pole heights alternate between 3.40 and 3.95 by index parity.
            Vec3 top = base.m_82520_(0, 3.40 + (index % 2) * 0.55, 0);
            drawDiamondBeam(consumer, matrix, camera, base, top, 0.035, palette.red, palette.green,
                    palette.blue, alpha * 0.72f);
            // The 0.48 sideways shift has the opposite sign to offset, so every flag points toward
            // the middle of the row.
            Vec3 flag = top.m_82549_(right.m_82490_(offset < 0 ? 0.48 : -0.48)).m_82520_(0, -0.28, 0);
            drawDiamondBeam(consumer, matrix, camera, top, flag, 0.11, palette.accentRed,
                    palette.accentGreen, palette.accentBlue, alpha);
        }
    }

    /**
     * Draws count lights spaced evenly around a circle in the axisA/axisB plane. Even-indexed
     * lights turn one way at 0.026 per time unit and odd ones the other way at 0.019, so the two
     * sets pass each other.
     */
    private static void drawOrbitingCrestLights(VertexConsumer consumer, Matrix4f matrix, Vec3 camera,
                                                Vec3 center, Vec3 axisA, Vec3 axisB, double radius,
                                                double now, long seed, DivinePalette palette,
                                                float alpha, int count) {
        for (int index = 0; index < count; index++) {
            double angle = now * (index % 2 == 0 ? 0.026 : -0.019)
                    + seed * 0.00017 + index * 6.2831855f / count;
            // Each light's radius breathes between 92 and 100 percent of radius, with its own
            // phase.
            double breathe = radius * (0.92 + 0.08 * Math.sin(now * 0.11 + index * 1.7));
            Vec3 radial = axisA.m_82490_(Math.cos(angle)).m_82549_(axisB.m_82490_(Math.sin(angle)));
            Vec3 tangent = axisA.m_82490_(-Math.sin(angle)).m_82549_(axisB.m_82490_(Math.cos(angle)));
            Vec3 point = center.m_82549_(radial.m_82490_(breathe));
            // The trail extends backward along the direction of travel, 0.20 to 0.30 units
            // depending on index % 3. The short beam drawn after it is a radial tick marking the
            // light's head.
            Vec3 trail = point.m_82546_(tangent.m_82490_(0.20 + (index % 3) * 0.05));
            drawDiamondBeam(consumer, matrix, camera, trail, point, 0.026 + (index % 2) * 0.009,
                    palette.accentRed, palette.accentGreen, palette.accentBlue,
                    alpha * (0.56f + (index % 3) * 0.14f));
            drawDiamondBeam(consumer, matrix, camera, point.m_82546_(radial.m_82490_(0.08)),
                    point.m_82549_(radial.m_82490_(0.08)), 0.018, 1.0f, 0.98f, 0.82f, alpha * 0.72f);
        }
    }

    /**
     * Draws vertical light streaks on the ground in front of a slash. They spread across 7 units
     * for the first slash and 13 for the follow-up. For the first slash with 9 streaks, index 0
     * stands 3.5 to one side and 4.5 ahead, and index 8 stands 3.5 to the other side and 16.9
     * ahead.
     */
    private static void drawImpactStreaks(VertexConsumer consumer, Matrix4f matrix, Vec3 camera,
                                          Vec3 origin, Vec3 forward, Vec3 right, boolean followUp,
                                          float shock, float alpha, DivinePalette palette, long seed) {
        if (shock <= 0.002f) {
            return;
        }
        int count = followUp ? 12 : 9;
        for (int index = 0; index < count; index++) {
            // Math.max keeps the divisor at least 1, so a count of 1 would not divide by zero.
            double spread = (index / (double) Math.max(1, count - 1) - 0.5)
                    * (followUp ? 13.0 : 7.0);
            double distance = followUp ? 3.0 + (index % 4) * 1.25 : 4.5 + index * 1.55;
            Vec3 foot = origin.m_82549_(forward.m_82490_(distance)).m_82549_(right.m_82490_(spread))
                    .m_82520_(0, 0.08, 0);
            // Heights cycle through four values between 1.8 and 3.96 and are cut by up to 28
            // percent as shock reaches 1.
            double height = (1.8 + (index % 4) * 0.72) * (1.0 - shock * 0.28);
            // The top of each streak leans sideways by up to 0.35, using a per-seed sine, so
            // streaks from different slashes lean differently.
            Vec3 top = foot.m_82549_(right.m_82490_(Math.sin(seed * 0.013 + index) * 0.35)).m_82520_(0, height, 0);
            drawDiamondBeam(consumer, matrix, camera, foot, top, 0.025 + (index % 3) * 0.007,
                    palette.red, palette.green, palette.blue,
                    alpha * shock * (0.28f + (index % 3) * 0.09f));
        }
    }

    /**
     * A base color used for rings and blade shapes, plus an accent color used for rays, glyph
     * strokes and lights. All channels are 0..1 floats.
     */
    private record DivinePalette(float red, float green, float blue, float accentRed,
                                 float accentGreen, float accentBlue) {
        /**
         * Moves the base channels toward the core tint by amount, and the accent channels by 65
         * percent of amount. With amount 0.24, a base red of 0.72 and a core red byte of 255, red
         * becomes 0.72 + 0.28 * 0.24 = 0.7872, while the accent moves by only 0.156.
         */
        private DivinePalette tinted(int coreColor, float amount) {
            return new DivinePalette(
                    mix(red, channel(coreColor, 16), amount), mix(green, channel(coreColor, 8), amount),
                    mix(blue, channel(coreColor, 0), amount),
                    mix(accentRed, channel(coreColor, 16), amount * 0.65f),
                    mix(accentGreen, channel(coreColor, 8), amount * 0.65f),
                    mix(accentBlue, channel(coreColor, 0), amount * 0.65f));
        }

        /**
         * Linear blend. 0 returns first and 1 returns second.
         */
        private static float mix(float first, float second, float amount) {
            return first + (second - first) * amount;
        }

        /**
         * The default palette. divinePalette returns it for court_afterlight, battle_oath and any
         * style it does not list.
         */
        private static final DivinePalette COURT_GOLD =
                new DivinePalette(0.72f, 0.43f, 0.12f, 1.0f, 0.82f, 0.36f);
        private static final DivinePalette IVORY_GOLD =
                new DivinePalette(0.95f, 0.86f, 0.62f, 1.0f, 0.98f, 0.84f);
        private static final DivinePalette SUN_GOLD =
                new DivinePalette(1.0f, 0.53f, 0.04f, 1.0f, 0.92f, 0.42f);
        private static final DivinePalette CROWN_GOLD =
                new DivinePalette(0.86f, 0.48f, 0.10f, 1.0f, 0.78f, 0.25f);
        private static final DivinePalette ECLIPSE =
                new DivinePalette(0.32f, 0.16f, 0.42f, 0.96f, 0.70f, 0.30f);
        private static final DivinePalette ROYAL =
                new DivinePalette(0.76f, 0.28f, 0.10f, 1.0f, 0.86f, 0.38f);
        private static final DivinePalette BLOOD_SUN =
                new DivinePalette(0.86f, 0.025f, 0.045f, 1.0f, 0.52f, 0.08f);
    }

    /**
     * Chooses the palette before tinting. Callers always tint the result with the core color at
     * 0.24.
     */
    private static DivinePalette divinePalette(String style) {
        return switch (style) {
            case "victor_mark" -> DivinePalette.IVORY_GOLD;
            case "sun_wheel" -> DivinePalette.SUN_GOLD;
            case "coronation" -> DivinePalette.CROWN_GOLD;
            case "eclipse" -> DivinePalette.ECLIPSE;
            case "royal_authority" -> DivinePalette.ROYAL;
            case "blood_sun" -> DivinePalette.BLOOD_SUN;
            default -> DivinePalette.COURT_GOLD;
        };
    }

    /**
     * Draws the textured sigil behind a charging actor. The sigil is placed like the halo in
     * renderDivineChargeAspect, slightly further back and lower. Size and alpha rise with reveal
     * and then drop by up to 16 percent over the last 14 percent of progress, so at progress 1
     * settle is 0.84.
     */
    private static void renderDivineChargeSigil(VertexConsumer consumer, Matrix4f matrix, Vec3 center,
                                                Vec3 forward, String style, float progress, double now,
                                                long seed, boolean followUp, int coreColor) {
        if (style.isBlank()) {
            return;
        }
        float reveal = smooth(Mth.m_14036_(progress / (followUp ? 0.42f : 0.34f), 0.0f, 1.0f));
        if (reveal <= 0.002f) {
            return;
        }
        float settle = 1.0f - smooth(Mth.m_14036_((progress - 0.86f) / 0.14f, 0.0f, 1.0f)) * 0.16f;
        float pulse = 0.86f + 0.14f * Mth.m_14031_((float) (now * 0.31 + seed * 0.001));
        DivinePalette palette = divinePalette(style).tinted(coreColor, 0.24f);
        Vec3 right = side(forward);
        Vec3 up = new Vec3(0, 1, 0);
        // A normal charge centers the sigil 0.72 behind and 4.12 above the center; a follow-up
        // centers it 0.34 behind and 2.62 above.
        Vec3 sigilCenter = center.m_82546_(forward.m_82490_(followUp ? 0.34 : 0.72))
                .m_82520_(0, followUp ? 2.62 : 4.12, 0);
        // Spin speed and direction for each style. royal_authority only rocks by about 0.035
        // radians either way, and styles not listed stay still.
        double rotation = switch (style) {
            case "sun_wheel" -> now * 0.018;
            case "eclipse" -> -now * 0.011;
            case "blood_sun" -> now * 0.007;
            case "royal_authority" -> Math.sin(now * 0.025) * 0.035;
            default -> 0.0;
        };
        // This is the half-size passed to drawTexturedPlane. For a normal charge at full reveal it
        // is 2.95, and royal_authority multiplies that by 1.22 to get about 3.60, so the sigil is
        // about 7.2 units across.
        double size = (followUp ? 2.20 : 2.95) * (0.76 + reveal * 0.24);
        if (style.equals("royal_authority")) {
            size *= 1.22;
        }
        if (style.equals("court_afterlight")) {
            size *= 0.88;
        }
        if (style.equals("eclipse")) {
            size *= 1.08;
        }
        float envelope = reveal * settle * pulse;
        float styleAlpha = switch (style) {
            case "royal_authority",
                    "blood_sun" -> 0.84f;
            case "eclipse" -> 0.76f;
            case "court_afterlight" -> 0.48f;
            default -> 0.66f;
        };
        float alpha = envelope * styleAlpha;
        drawTexturedPlane(consumer, matrix, sigilCenter, right, up, size, rotation,
                palette.red, palette.green, palette.blue, alpha);
        // These four styles get a second, larger plane set 0.025 closer along the facing
        // direction. It counter-rotates at 36 percent of the main spin and breathes in size.
        if (style.equals("sun_wheel")
                || style.equals("coronation")
                || style.equals("royal_authority")
                || style.equals("blood_sun")) {
            double echoSize = size * (1.12 + 0.035 * Math.sin(now * 0.2));
            drawTexturedPlane(consumer, matrix, sigilCenter.m_82546_(forward.m_82490_(0.025)), right, up,
                    echoSize, -rotation * 0.36, palette.accentRed, palette.accentGreen,
                    palette.accentBlue, alpha * 0.24f);
        }
    }

    /**
     * Draws the textured sigil for a slash impact. It appears over the first 22 percent of
     * progress (28 percent for the second slash), begins fading at 0.56, and returns early before
     * drawing while the combined alpha is near zero.
     */
    private static void renderDivineImpactSigil(VertexConsumer consumer, Matrix4f matrix, Vec3 camera,
                                                Vec3 origin, Vec3 forward, String style, float progress,
                                                double now, long seed, boolean followUp, int coreColor) {
        if (style.isBlank()) {
            return;
        }
        float appear = smooth(Mth.m_14036_(progress / (followUp ? 0.28f : 0.22f), 0.0f, 1.0f));
        float fade = 1.0f - smooth(Mth.m_14036_((progress - 0.56f) / 0.44f, 0.0f, 1.0f));
        float alpha = appear * fade;
        if (alpha <= 0.002f) {
            return;
        }
        DivinePalette palette = divinePalette(style).tinted(coreColor, 0.24f);
        Vec3 right = side(forward);
        // The ground sigil sits 9.8 ahead for the first slash and 2.8 ahead for the second, raised
        // 0.075 so it lies just above the ground the scars use.
        Vec3 groundCenter = origin.m_82549_(forward.m_82490_(followUp ? 2.8 : 9.8)).m_82520_(0, 0.075, 0);
        double baseSize = (followUp ? 4.8 : 6.4) * (0.68 + appear * 0.32);
        if (style.equals("royal_authority")
                || style.equals("blood_sun")) {
            baseSize *= 1.18;
        }
        double rotation = (style.equals("eclipse") ? -1.0 : 1.0)
                * (now * 0.009 + seed * 0.00013);
        // Eclipse replaces the ground sigil with an upright disk at the halo position and returns,
        // so it never draws the ground layers below. intact fades the disk between progress 0.15
        // and 0.31; at 0.23 the input is 0.5, so intact is 0.5, just as the shards in
        // renderEclipseImpactGeometry begin to fly apart.
        if (style.equals("eclipse")) {
            Vec3 eclipseCenter = origin.m_82546_(forward.m_82490_(0.46)).m_82520_(0, 3.25, 0);
            double eclipseSize = (followUp ? 3.05 : 2.72) * (0.88 + appear * 0.12);
            float intact = 1.0f - smooth(Mth.m_14036_((progress - 0.15f) / 0.16f, 0.0f, 1.0f));
            double eclipseRotation = Math.sin(now * 0.025 + seed * 0.0001) * 0.018;
            drawTexturedPlane(consumer, matrix, eclipseCenter, right, new Vec3(0, 1, 0), eclipseSize,
                    eclipseRotation, palette.red, palette.green, palette.blue, alpha * 0.92f * intact);
            drawTexturedPlane(consumer, matrix, eclipseCenter.m_82546_(forward.m_82490_(0.025)), right,
                    new Vec3(0, 1, 0), eclipseSize * 1.075, -eclipseRotation * 0.55,
                    palette.accentRed, palette.accentGreen, palette.accentBlue, alpha * intact * 0.18f);
            return;
        }
        // The ground plane uses right and forward as its axes, so the texture lies flat and turns
        // with the slash direction.
        drawTexturedPlane(consumer, matrix, groundCenter, right, forward, baseSize, rotation,
                palette.red, palette.green, palette.blue,
                alpha * (style.equals("court_afterlight") ? 0.35f : 0.52f));
        if (style.equals("sun_wheel")
                || style.equals("royal_authority")
                || style.equals("blood_sun")) {
            // The inner layer is raised 0.012 above the first layer and turns 1.7 times as fast
            // the other way.
            drawTexturedPlane(consumer, matrix, groundCenter.m_82520_(0, 0.012, 0), right, forward,
                    baseSize * 0.70, -rotation * 1.7, palette.accentRed, palette.accentGreen,
                    palette.accentBlue, alpha * 0.46f);
        }
    }

    /**
     * Draws the eclipse disk breaking apart. alpha = appear * fracture * fade, so nothing shows
     * before progress 0.12 or after 0.70, where fade starts at 0.43 and runs for 0.27. The
     * follow-up adds 97 to the seed, so both slashes of one combo shatter differently even when
     * they share a seed.
     */
    private static void renderEclipseImpactGeometry(VertexConsumer consumer, Matrix4f matrix, Vec3 camera,
                                                    Vec3 origin, Vec3 forward, float progress, long seed,
                                                    boolean followUp, int coreColor) {
        float appear = smooth(Mth.m_14036_(progress / (followUp ? 0.28f : 0.22f), 0.0f, 1.0f));
        float fracture = smooth(Mth.m_14036_((progress - 0.12f) / 0.17f, 0.0f, 1.0f));
        float fade = 1.0f - smooth(Mth.m_14036_((progress - 0.43f) / 0.27f, 0.0f, 1.0f));
        float alpha = appear * fracture * fade;
        if (alpha <= 0.002f) {
            return;
        }
        DivinePalette palette = divinePalette("eclipse")
                .tinted(coreColor, 0.24f);
        Vec3 right = side(forward);
        Vec3 up = new Vec3(0, 1, 0);
        Vec3 center = origin.m_82546_(forward.m_82490_(0.46)).m_82520_(0, 3.25, 0);
        double size = followUp ? 5.45 : 4.86;
        drawEclipseShards(consumer, matrix, camera, center, right, up, size, fracture, alpha, palette,
                seed + (followUp ? 97L : 0L));

        Vec3 cutAxis = followUp ? right : up;
        // The cut beam spans 58 percent of the shard size on each side and grows by up to 22
        // percent as fracture completes.
        double radius = size * 0.58;
        Vec3 cutStart = center.m_82546_(cutAxis.m_82490_(radius * (1.0 + fracture * 0.22)));
        Vec3 cutEnd = center.m_82549_(cutAxis.m_82490_(radius * (1.0 + fracture * 0.22)));
        drawDiamondBeam(consumer, matrix, camera, cutStart, cutEnd, 0.055 + fracture * 0.045,
                palette.accentRed, palette.accentGreen, palette.accentBlue, alpha * (1.0f - fracture * 0.32f));

        // The plane normal is taken from right and up. The tick marks below are shifted 0.015
        // along it so they do not sit exactly in the disk's plane.
        Vec3 normal = right.m_82537_(up).m_82541_();
        for (int index = 0; index < 6; index++) {
            // signed runs evenly from -1 for index 0 to 1 for index 5, spreading the six ticks
            // along the cut. Even ticks point one way and odd ticks the other.
            double signed = (index - 2.5) / 2.5;
            Vec3 start = center.m_82549_(cutAxis.m_82490_(signed * radius * 0.88))
                    .m_82549_(normal.m_82490_(0.015));
            Vec3 end = start.m_82549_((followUp ? up : right)
                    .m_82490_(((index & 1) == 0 ? 1.0 : -1.0) * (0.20 + fracture * 0.42)));
            drawDiamondBeam(consumer, matrix, camera, start, end, 0.018 + (index % 3) * 0.006,
                    0.12f, 0.055f, 0.14f, alpha * 0.52f);
        }
    }

    /**
     * Draws seven short sparks along the cut line, ignited between progress 0.08 and 0.30. The
     * sideways direction is world X for a vertical cut and world up for a horizontal one. That is
     * a fixed world axis, not the slash's own right vector.
     */
    private static void drawEclipseCutSparks(VertexConsumer consumer, Matrix4f matrix, Vec3 camera,
                                             Vec3 center, Vec3 cutAxis, double radius, float progress,
                                             float alpha, DivinePalette palette, long seed) {
        float ignition = smooth(Mth.m_14036_((progress - 0.08f) / 0.22f, 0.0f, 1.0f));
        if (ignition <= 0.002f) {
            return;
        }
        Vec3 lateral = Math.abs(cutAxis.f_82480_) > 0.5 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
        for (int index = 0; index < 7; index++) {
            // t goes from -1 to 1, so sparks reach 118 percent of radius at both ends of the cut.
            double t = (index - 3.0) / 3.0;
            double jitter = Math.sin(seed * 0.0017 + index * 2.13) * 0.11;
            Vec3 start = center.m_82549_(cutAxis.m_82490_(t * radius * 1.18));
            Vec3 end = start.m_82549_(lateral.m_82490_(jitter + ((index & 1) == 0 ? 0.18 : -0.18)))
                    .m_82549_(cutAxis.m_82490_((index - 3) * 0.025));
            drawDiamondBeam(consumer, matrix, camera, start, end, 0.016 + (index & 1) * 0.006,
                    palette.accentRed, palette.accentGreen, palette.accentBlue,
                    alpha * ignition * (0.38f + (index % 3) * 0.12f));
        }
    }

    /**
     * Splits a ring into twelve arc fragments that drift outward as fracture grows. burst = 1 - (1
     * - fracture)^3 front-loads the motion: at fracture 0.5, burst is already 0.875.
     */
    private static void drawEclipseShards(VertexConsumer consumer, Matrix4f matrix, Vec3 camera,
                                          Vec3 center, Vec3 axisA, Vec3 axisB, double baseSize,
                                          float fracture, float alpha, DivinePalette palette, long seed) {
        if (fracture <= 0.002f || alpha <= 0.002f) {
            return;
        }
        int count = 12;
        double sector = 6.2831855f / count;
        double phase = seed * 0.00019;
        double burst = 1.0 - Math.pow(1.0 - fracture, 3.0);
        // Fragment arcs shrink by up to 5.5 percent of baseSize while their centers move outward,
        // so the pieces read as moving apart rather than the ring simply growing.
        double radius = baseSize * (0.56 - burst * 0.055);
        double halfWidth = baseSize * 0.052;
        for (int index = 0; index < count; index++) {
            double angle = phase + index * sector;
            Vec3 radial = axisA.m_82490_(Math.cos(angle)).m_82549_(axisB.m_82490_(Math.sin(angle)));
            Vec3 tangent = axisA.m_82490_(-Math.sin(angle)).m_82549_(axisB.m_82490_(Math.cos(angle)));
            double radialBurst = baseSize * (0.025 + burst * (0.53 + (index % 3) * 0.085));
            double tangentBurst = Math.sin(seed * 0.00073 + index * 2.37) * baseSize * burst * 0.12;
            Vec3 fragmentCenter = center.m_82549_(radial.m_82490_(radialBurst)).m_82549_(tangent.m_82490_(tangentBurst));
            double spin = ((index & 1) == 0 ? 1.0 : -1.0) * burst * (0.055 + (index % 4) * 0.018);
            // The gap cut from each end of a fragment grows from 0.075 to 0.245 radians. Since
            // each sector is about 0.524 radians, most of each arc survives even at full burst.
            double gap = 0.075 + burst * 0.17;
            float fragmentAlpha = alpha * (0.66f + (index & 1) * 0.12f);
            drawRingArc(consumer, matrix, fragmentCenter, axisA, axisB, radius, halfWidth,
                    angle + gap + spin, angle + sector - gap + spin, palette.red,
                    palette.green, palette.blue, fragmentAlpha, 7);
            drawRingArc(consumer, matrix, fragmentCenter, axisA, axisB, radius * 0.72,
                    halfWidth * 0.42, angle + gap * 0.55 + spin * 1.34,
                    angle + sector - gap * 0.55 + spin * 1.34, palette.accentRed,
                    palette.accentGreen, palette.accentBlue, fragmentAlpha * 0.72f, 6);
            Vec3 inner = fragmentCenter.m_82549_(radial.m_82490_(radius - halfWidth * 1.4));
            Vec3 outer = fragmentCenter.m_82549_(radial.m_82490_(radius + halfWidth * 1.8));
            drawDiamondBeam(consumer, matrix, camera, inner, outer, 0.024 + (index & 1) * 0.010,
                    palette.accentRed, palette.accentGreen, palette.accentBlue, fragmentAlpha * 0.78f);
        }
    }

    /**
     * Draws one texture-mapped square with halfSize measured in world units along both axes. The
     * axes are normalized first, so passing the raw facing vector still gives the intended size.
     * rotation turns the square inside its plane.
     */
    private static void drawTexturedPlane(VertexConsumer consumer, Matrix4f matrix, Vec3 center,
                                          Vec3 axisA, Vec3 axisB, double halfSize, double rotation,
                                          float red, float green, float blue, float alpha) {
        if (alpha <= 0.002f) {
            return;
        }
        Vec3 unitA = axisA.m_82541_();
        Vec3 unitB = axisB.m_82541_();
        double cos = Math.cos(rotation);
        double sin = Math.sin(rotation);
        Vec3 rotatedA = unitA.m_82490_(cos).m_82549_(unitB.m_82490_(sin)).m_82490_(halfSize);
        Vec3 rotatedB = unitB.m_82490_(cos).m_82546_(unitA.m_82490_(sin)).m_82490_(halfSize);
        Vec3 topLeft = center.m_82546_(rotatedA).m_82549_(rotatedB);
        Vec3 topRight = center.m_82549_(rotatedA).m_82549_(rotatedB);
        Vec3 bottomRight = center.m_82549_(rotatedA).m_82546_(rotatedB);
        Vec3 bottomLeft = center.m_82546_(rotatedA).m_82546_(rotatedB);
        tintedTexturedQuad(consumer, matrix, topLeft, topRight, bottomRight, bottomLeft,
                red, green, blue, alpha);
    }

    /**
     * Draws a flat band of segments quads between radius - halfWidth and radius + halfWidth in the
     * plane spanned by the two normalized axes.
     */
    private static void drawOrientedRing(VertexConsumer consumer, Matrix4f matrix, Vec3 center,
                                         Vec3 axisA, Vec3 axisB, double radius, double halfWidth,
                                         float red, float green, float blue, float alpha, int segments) {
        Vec3 unitA = axisA.m_82541_();
        Vec3 unitB = axisB.m_82541_();
        for (int index = 0; index < segments; index++) {
            double angle0 = index * 6.2831855f / segments;
            double angle1 = (index + 1) * 6.2831855f / segments;
            Vec3 outer0 = center.m_82549_(unitA.m_82490_(Math.cos(angle0) * (radius + halfWidth)))
                    .m_82549_(unitB.m_82490_(Math.sin(angle0) * (radius + halfWidth)));
            Vec3 outer1 = center.m_82549_(unitA.m_82490_(Math.cos(angle1) * (radius + halfWidth)))
                    .m_82549_(unitB.m_82490_(Math.sin(angle1) * (radius + halfWidth)));
            Vec3 inner1 = center.m_82549_(unitA.m_82490_(Math.cos(angle1) * (radius - halfWidth)))
                    .m_82549_(unitB.m_82490_(Math.sin(angle1) * (radius - halfWidth)));
            Vec3 inner0 = center.m_82549_(unitA.m_82490_(Math.cos(angle0) * (radius - halfWidth)))
                    .m_82549_(unitB.m_82490_(Math.sin(angle0) * (radius - halfWidth)));
            quad(consumer, matrix, outer0, outer1, inner1, inner0, red, green, blue, alpha);
        }
    }

    /**
     * Like drawOrientedRing, but it covers only the angle range from startAngle to endAngle. It
     * draws nothing when the range is empty or reversed, and uses at least one segment.
     */
    private static void drawRingArc(VertexConsumer consumer, Matrix4f matrix, Vec3 center,
                                    Vec3 axisA, Vec3 axisB, double radius, double halfWidth,
                                    double startAngle, double endAngle, float red, float green,
                                    float blue, float alpha, int segments) {
        if (alpha <= 0.002f || endAngle <= startAngle) {
            return;
        }
        Vec3 unitA = axisA.m_82541_();
        Vec3 unitB = axisB.m_82541_();
        int count = Math.max(1, segments);
        for (int index = 0; index < count; index++) {
            double t0 = index / (double) count;
            double t1 = (index + 1) / (double) count;
            double angle0 = Mth.m_14139_(t0, startAngle, endAngle);
            double angle1 = Mth.m_14139_(t1, startAngle, endAngle);
            Vec3 outer0 = center.m_82549_(unitA.m_82490_(Math.cos(angle0) * (radius + halfWidth)))
                    .m_82549_(unitB.m_82490_(Math.sin(angle0) * (radius + halfWidth)));
            Vec3 outer1 = center.m_82549_(unitA.m_82490_(Math.cos(angle1) * (radius + halfWidth)))
                    .m_82549_(unitB.m_82490_(Math.sin(angle1) * (radius + halfWidth)));
            Vec3 inner1 = center.m_82549_(unitA.m_82490_(Math.cos(angle1) * (radius - halfWidth)))
                    .m_82549_(unitB.m_82490_(Math.sin(angle1) * (radius - halfWidth)));
            Vec3 inner0 = center.m_82549_(unitA.m_82490_(Math.cos(angle0) * (radius - halfWidth)))
                    .m_82549_(unitB.m_82490_(Math.sin(angle0) * (radius - halfWidth)));
            quad(consumer, matrix, outer0, outer1, inner1, inner0, red, green, blue, alpha);
        }
    }

    /**
     * Draws count rays spaced evenly and offset by rotation. Odd rays stop 78 percent of the way
     * from inner to outer radius. With radii 2 and 3, even rays end at 3 and odd rays at 2.78. Odd
     * rays are also 22 percent brighter.
     */
    private static void drawHaloRays(VertexConsumer consumer, Matrix4f matrix, Vec3 camera, Vec3 center,
                                     Vec3 axisA, Vec3 axisB, double innerRadius, double outerRadius,
                                     int count, double rotation, DivinePalette palette, float alpha) {
        for (int index = 0; index < count; index++) {
            double angle = rotation + index * 6.2831855f / count;
            Vec3 radial = axisA.m_82490_(Math.cos(angle)).m_82549_(axisB.m_82490_(Math.sin(angle)));
            Vec3 start = center.m_82549_(radial.m_82490_(innerRadius));
            double lengthScale = (index & 1) == 0 ? 1.0 : 0.78;
            Vec3 end = center.m_82549_(radial.m_82490_(Mth.m_14139_(lengthScale, innerRadius, outerRadius)));
            drawDiamondBeam(consumer, matrix, camera, start, end, 0.035 + (index % 3) * 0.008,
                    palette.accentRed, palette.accentGreen, palette.accentBlue,
                    alpha * (0.70f + (index % 2) * 0.22f));
        }
    }

    /**
     * Draws a V from two beams meeting 0.72 * radius below the center. The left stroke uses the
     * base color and the right stroke the accent color.
     */
    private static void drawVictoryMark(VertexConsumer consumer, Matrix4f matrix, Vec3 camera, Vec3 center,
                                        Vec3 right, Vec3 up, double radius, DivinePalette palette,
                                        float alpha) {
        Vec3 leftTop = center.m_82546_(right.m_82490_(radius * 0.72)).m_82549_(up.m_82490_(radius * 0.72));
        Vec3 centerLow = center.m_82546_(up.m_82490_(radius * 0.72));
        Vec3 rightTop = center.m_82549_(right.m_82490_(radius * 0.72)).m_82549_(up.m_82490_(radius * 0.72));
        drawDiamondBeam(consumer, matrix, camera, leftTop, centerLow, 0.065, palette.red,
                palette.green, palette.blue, alpha);
        drawDiamondBeam(consumer, matrix, camera, centerLow, rightTop, 0.065, palette.accentRed,
                palette.accentGreen, palette.accentBlue, alpha);
    }

    /**
     * Draws a crown as one polyline of six strokes through the seven points. Between each outer
     * peak and the middle peak the line dips back to just below the center. A base bar then joins
     * the two outer feet.
     */
    private static void drawCrownGlyph(VertexConsumer consumer, Matrix4f matrix, Vec3 camera, Vec3 center,
                                       Vec3 right, Vec3 up, double radius, DivinePalette palette,
                                       float alpha) {
        Vec3 left = center.m_82546_(right.m_82490_(radius * 0.82)).m_82546_(up.m_82490_(radius * 0.34));
        Vec3 leftPeak = center.m_82546_(right.m_82490_(radius * 0.46)).m_82549_(up.m_82490_(radius * 0.45));
        Vec3 middle = center.m_82549_(up.m_82490_(radius * 0.82));
        Vec3 rightPeak = center.m_82549_(right.m_82490_(radius * 0.46)).m_82549_(up.m_82490_(radius * 0.45));
        Vec3 rightPoint = center.m_82549_(right.m_82490_(radius * 0.82)).m_82546_(up.m_82490_(radius * 0.34));
        Vec3[] points = new Vec3[]{
                left, leftPeak, center.m_82546_(up.m_82490_(radius * 0.02)), middle,
                center.m_82546_(up.m_82490_(radius * 0.02)), rightPeak, rightPoint
        };
        for (int index = 0; index < points.length - 1; index++) {
            drawDiamondBeam(consumer, matrix, camera, points[index], points[index + 1], 0.052,
                    palette.accentRed, palette.accentGreen, palette.accentBlue, alpha);
        }
        drawDiamondBeam(consumer, matrix, camera, left, rightPoint, 0.045, palette.red,
                palette.green, palette.blue, alpha * 0.82f);
    }

    /**
     * Draws the untextured glow for a swing, chosen by the weapon's bladeTrace style. reveal runs
     * over the first 28 percent of progress and fade over the last 76 percent. renderMaterialTrace
     * then adds detail on top for every style.
     */
    private static void renderSwingGlow(VertexConsumer consumer, Matrix4f matrix, Vec3 camera,
                                        Vec3 center, Vec3 forward, float progress,
                                        String style, int coreColor, double now) {
        float reveal = smooth(Mth.m_14036_(progress / 0.28f, 0.0f, 1.0f));
        float fade = 1.0f - smooth(Mth.m_14036_((progress - 0.24f) / 0.76f, 0.0f, 1.0f));
        Vec3 arcCenter = center.m_82520_(0, 0.35, 0);
        // The tone is 42 percent core tint mixed into a fixed base color, and the accent takes
        // only 18 percent tint, so highlights stay lighter than the body.
        int tone = mixColor(0xF2B345, coreColor, 0.42f);
        int accent = mixColor(0xFFF1C1, coreColor, 0.18f);
        float red = channel(tone, 16);
        float green = channel(tone, 8);
        float blue = channel(tone, 0);
        float ar = channel(accent, 16);
        float ag = channel(accent, 8);
        float ab = channel(accent, 0);
        // A style without a case here, such as judgment_arc, uses the default two-arc glow.
        // renderMaterialTrace still gives it its own detail.
        switch (style) {
            case "heavy_edge" -> {
                drawArc(consumer, matrix, arcCenter, forward, 5.45, reveal, 1.30, 0.52,
                        red * 0.58f, green * 0.58f, blue * 0.58f, fade * 0.64f);
                // The second layer lags reveal by 0.11, so it sweeps in just behind the first.
                drawArc(consumer, matrix, arcCenter.m_82520_(0, -0.10, 0), forward, 5.62,
                        Math.max(0.0f, reveal - 0.11f), 1.28, 0.18, red, green, blue, fade * 0.92f);
            }
            case "level_sever" -> {
                Vec3 right = side(forward);
                Vec3 start = arcCenter.m_82549_(forward.m_82490_(3.60)).m_82546_(right.m_82490_(3.10));
                Vec3 end = arcCenter.m_82549_(forward.m_82490_(3.60)).m_82549_(right.m_82490_(3.10));
                drawDiamondBeam(consumer, matrix, camera, start, end, 0.09 + reveal * 0.08,
                        red, green, blue, fade * reveal);
                drawDiamondBeam(consumer, matrix, camera, start.m_82520_(0, 0.12, 0), end.m_82520_(0, 0.12, 0),
                        0.025, ar, ag, ab, fade * reveal * 0.82f);
            }
            case "sun_splitter" -> {
                drawArc(consumer, matrix, arcCenter, forward, 5.90, reveal, 1.52, 0.19,
                        red, green, blue, fade);
                drawArc(consumer, matrix, arcCenter.m_82520_(0, 0.19, 0), forward, 6.08,
                        Math.max(0.0f, reveal - 0.08f), 1.48, 0.055, ar, ag, ab, fade * 0.86f);
                drawTraceShards(consumer, matrix, camera, arcCenter, forward, 5.80, reveal,
                        red, green, blue, fade, 7);
            }
            case "holy_judgment" -> {
                drawArc(consumer, matrix, arcCenter, forward, 5.85, reveal, 1.52, 0.42,
                        red * 0.52f, green * 0.52f, blue * 0.52f, fade * 0.52f);
                drawArc(consumer, matrix, arcCenter.m_82549_(forward.m_82490_(0.10)), forward, 5.96,
                        reveal, 1.52, 0.08, ar, ag, ab, fade);
            }
            case "judgment_light" -> {
                drawArc(consumer, matrix, arcCenter, forward, 5.75, reveal, 1.47, 0.11,
                        red, green, blue, fade);
                drawArc(consumer, matrix, arcCenter.m_82520_(0, 0.26, 0), forward, 6.08,
                        Math.max(0.0f, reveal - 0.1f), 1.38, 0.07, ar, ag, ab, fade * 0.82f);
            }
            case "heaven_sunder" -> {
                drawArc(consumer, matrix, arcCenter, forward, 6.18, reveal, 1.58, 0.30,
                        red * 0.28f, green * 0.28f, blue * 0.28f, fade * 0.72f);
                drawArc(consumer, matrix, arcCenter.m_82520_(0, 0.08, 0), forward, 6.20, reveal, 1.58,
                        0.045, ar, ag, ab, fade);
                drawTraceShards(consumer, matrix, camera, arcCenter, forward, 6.00, reveal,
                        ar, ag, ab, fade, 11);
            }
            case "divine_judgment" -> {
                drawArc(consumer, matrix, arcCenter, forward, 6.15, reveal, 1.55, 0.22,
                        red, green, blue, fade);
                Vec3 right = side(forward);
                Vec3 cross = arcCenter.m_82549_(forward.m_82490_(5.60));
                drawDiamondBeam(consumer, matrix, camera, cross.m_82546_(right.m_82490_(1.45))
                                .m_82520_(0, -0.55, 0), cross.m_82549_(right.m_82490_(1.45)).m_82520_(0, 0.55, 0),
                        0.075, ar, ag, ab, fade * reveal);
            }
            case "immaculate" -> {
                drawArc(consumer, matrix, arcCenter, forward, 6.12, reveal, 1.44, 0.58,
                        ar, ag, ab, fade * 0.72f);
                drawArc(consumer, matrix, arcCenter.m_82549_(forward.m_82490_(0.18)), forward, 6.26,
                        Math.max(0.0f, reveal - 0.16f), 1.40, 0.025, 1.0f, 1.0f, 1.0f, fade * 0.86f);
            }
            default -> {
                drawArc(consumer, matrix, arcCenter, forward, 5.78, reveal, 1.42, 0.15,
                        red, green, blue, fade * 0.88f);
                drawArc(consumer, matrix, arcCenter.m_82549_(forward.m_82490_(0.08)), forward, 5.88,
                        reveal, 1.42, 0.025, ar, ag, ab, fade);
            }
        }
        // Reuses the fade computed above, so the detail layer disappears together with the glow.
        renderMaterialTrace(consumer, matrix, camera, arcCenter, forward, progress, fade,
                style, coreColor, now);
    }

    /**
     * Adds small detail to the swing: fragments, notches, bursts or extra arcs for each style.
     * reveal starts at progress 0.035, and echo fades layers over the second half. The pulse phase
     * depends on the core color, so differently tinted weapons flicker out of step.
     */
    private static void renderMaterialTrace(VertexConsumer consumer, Matrix4f matrix, Vec3 camera,
                                            Vec3 center, Vec3 forward, float progress, float fade,
                                            String style, int coreColor, double now) {
        if (progress <= 0.002f || fade <= 0.002f) {
            return;
        }
        Vec3 right = side(forward);
        float reveal = smooth(Mth.m_14036_((progress - 0.035f) / 0.72f, 0.0f, 1.0f));
        float echo = 1.0f - smooth(Mth.m_14036_((progress - 0.50f) / 0.50f, 0.0f, 1.0f));
        float pulse = 0.84f + 0.16f * Mth.m_14031_((float) (now * 0.48 + coreColor * 0.00013));
        // metal leans about halfway toward a pale color, while highlight stays almost entirely the
        // fixed pale value, so the two stand apart for any tint.
        int metal = mixColor(coreColor, 0xFFF0B7, 0.48f);
        int highlight = mixColor(0xFFF9DE, coreColor, 0.12f);
        float mr = channel(metal, 16);
        float mg = channel(metal, 8);
        float mb = channel(metal, 0);
        float hr = channel(highlight, 16);
        float hg = channel(highlight, 8);
        float hb = channel(highlight, 0);

        switch (style) {
            case "judgment_arc" -> {
                drawTraceFragments(consumer, matrix, camera, center, forward, 5.45, 1.34,
                        reveal, mr, mg, mb, fade * 0.72f, 4, 0.28, 0.16);
                drawTraceNotches(consumer, matrix, camera, center, forward, 5.42, 1.28,
                        reveal, hr, hg, hb, fade * pulse * 0.78f, 5, 0.13);
            }
            case "heavy_edge" -> {
                drawArc(consumer, matrix, center.m_82520_(0, -0.12, 0), forward, 5.68,
                        Math.max(0.0f, reveal - 0.12f), 1.28, 0.12,
                        mr * 0.72f, mg * 0.72f, mb * 0.72f, fade * echo * 0.76f);
                drawTraceFragments(consumer, matrix, camera, center, forward, 5.62, 1.26,
                        reveal, mr, mg, mb, fade * 0.78f, 7, 0.46, 0.20);
                drawTraceNotches(consumer, matrix, camera, center, forward, 5.70, 1.20,
                        reveal, hr, hg, hb, fade * pulse * 0.72f, 4, 0.20);
            }
            case "level_sever" -> {
                Vec3 start = center.m_82549_(forward.m_82490_(3.62)).m_82546_(right.m_82490_(3.05));
                Vec3 end = center.m_82549_(forward.m_82490_(3.62)).m_82549_(right.m_82490_(3.05));
                drawDiamondBeam(consumer, matrix, camera, start.m_82520_(0, -0.14, 0),
                        end.m_82520_(0, -0.14, 0), 0.052, mr, mg, mb, fade * reveal * 0.88f);
                drawDiamondBeam(consumer, matrix, camera, start.m_82520_(0, 0.24, 0),
                        end.m_82520_(0, 0.24, 0), 0.030, hr, hg, hb, fade * reveal * 0.82f);
                drawTraceFragments(consumer, matrix, camera, center, forward, 3.85, 1.08,
                        reveal, hr, hg, hb, fade * 0.70f, 6, 0.22, 0.08);
            }
            case "sun_splitter" -> {
                drawTraceBurst(consumer, matrix, camera, center, forward, reveal,
                        fade * pulse * 0.74f, mr, mg, mb, 7, 1.55);
                drawTraceNotches(consumer, matrix, camera, center, forward, 5.90, 1.42,
                        reveal, hr, hg, hb, fade * 0.76f, 7, 0.16);
            }
            case "holy_judgment" -> {
                drawTraceNotches(consumer, matrix, camera, center, forward, 5.88, 1.46,
                        reveal, hr, hg, hb, fade * pulse * 0.90f, 8, 0.11);
                drawTraceFragments(consumer, matrix, camera, center, forward, 5.72, 1.40,
                        reveal, mr, mg, mb, fade * 0.54f, 5, 0.22, 0.12);
            }
            case "judgment_light" -> {
                // Three stacked arcs, each 0.18 higher, 0.24 wider and 0.07 narrower in angle, and
                // each lagging the previous by 0.11 of reveal. The top layer uses the highlight
                // color.
                for (int layer = 0; layer < 3; layer++) {
                    float delayed = Math.max(0.0f, reveal - layer * 0.11f);
                    drawArc(consumer, matrix, center.m_82520_(0, layer * 0.18, 0), forward,
                            5.72 + layer * 0.24, delayed, 1.40 - layer * 0.07,
                            0.035, layer == 2 ? hr : mr, layer == 2 ? hg : mg,
                            layer == 2 ? hb : mb, fade * (0.76f - layer * 0.16f) * echo);
                }
                drawTraceFragments(consumer, matrix, camera, center, forward, 5.82, 1.38,
                        reveal, hr, hg, hb, fade * 0.72f, 3, 0.34, 0.14);
            }
            case "heaven_sunder" -> {
                drawArc(consumer, matrix, center, forward, 6.28, Math.max(0.0f, reveal - 0.16f),
                        1.55, 0.16, 0.04f, 0.02f, 0.06f, fade * echo * 0.86f);
                drawTraceFragments(consumer, matrix, camera, center, forward, 6.12, 1.50,
                        reveal, hr, hg, hb, fade * 0.88f, 11, 0.52, 0.24);
                drawTraceBurst(consumer, matrix, camera, center, forward, reveal,
                        fade * 0.48f, hr, hg, hb, 5, 1.35);
            }
            case "divine_judgment" -> {
                Vec3 cross = center.m_82549_(forward.m_82490_(5.75));
                drawDiamondBeam(consumer, matrix, camera, cross.m_82546_(right.m_82490_(1.48))
                        .m_82520_(0, -0.64, 0), cross.m_82549_(right.m_82490_(1.48)).m_82520_(0, 0.64, 0),
                        0.052, hr, hg, hb, fade * reveal * 0.90f);
                drawDiamondBeam(consumer, matrix, camera, cross.m_82546_(right.m_82490_(1.10))
                        .m_82520_(0, 0.68, 0), cross.m_82549_(right.m_82490_(1.10)).m_82520_(0, -0.68, 0),
                        0.034, mr, mg, mb, fade * reveal * 0.78f);
                drawTraceNotches(consumer, matrix, camera, center, forward, 5.92, 1.44,
                        reveal, hr, hg, hb, fade * pulse * 0.68f, 4, 0.17);
            }
            case "immaculate" -> {
                drawArc(consumer, matrix, center.m_82520_(0, 0.06, 0), forward, 6.20, reveal,
                        1.43, 0.045, 1.0f, 0.98f, 0.82f, fade * pulse * 0.92f);
                drawTraceNotches(consumer, matrix, camera, center, forward, 6.12, 1.38,
                        reveal, hr, hg, hb, fade * 0.86f, 9, 0.09);
                drawTraceFragments(consumer, matrix, camera, center, forward, 6.04, 1.34,
                        reveal, mr, mg, mb, fade * 0.56f, 6, 0.20, 0.10);
            }
            default -> {
                drawTraceFragments(consumer, matrix, camera, center, forward, 5.76, 1.38,
                        reveal, mr, mg, mb, fade * 0.68f, 4, 0.24, 0.14);
                drawTraceNotches(consumer, matrix, camera, center, forward, 5.80, 1.30,
                        reveal, hr, hg, hb, fade * pulse * 0.72f, 4, 0.12);
            }
        }
    }

    /**
     * Spreads count short beams evenly across the arc from -halfAngle to halfAngle; a single beam
     * sits in the middle. Alternate beams start on opposite sides by lateral and lean outward as
     * reveal grows, lengthening from 52 to 100 percent of length.
     */
    private static void drawTraceFragments(VertexConsumer consumer, Matrix4f matrix, Vec3 camera,
                                           Vec3 center, Vec3 forward, double radius,
                                           double halfAngle, float reveal, float red, float green,
                                           float blue, float alpha, int count, double length,
                                           double lateral) {
        if (alpha <= 0.002f || reveal <= 0.002f) {
            return;
        }
        Vec3 right = side(forward);
        for (int index = 0; index < count; index++) {
            double t = count == 1 ? 0.5 : index / (double) (count - 1);
            double angle = Mth.m_14139_(t, -halfAngle, halfAngle);
            double offset = (index & 1) == 0 ? lateral : -lateral;
            Vec3 start = slashPoint(center, forward, right, angle, radius + offset * 0.25);
            Vec3 end = slashPoint(center, forward, right, angle + ((index & 1) == 0 ? 0.035 : -0.035),
                    radius + length * (0.52 + reveal * 0.48));
            end = end.m_82549_(right.m_82490_(offset * reveal));
            drawDiamondBeam(consumer, matrix, camera, start, end, 0.028 + (index % 3) * 0.008,
                    red, green, blue, alpha * reveal * (0.64f + (index % 3) * 0.10f));
        }
    }

    /**
     * Places count short bars across the arc at the given radius. Each bar spans 2 * width
     * sideways and tilts 0.08 along the facing direction, so notches read as marks cut across the
     * swing path.
     */
    private static void drawTraceNotches(VertexConsumer consumer, Matrix4f matrix, Vec3 camera,
                                         Vec3 center, Vec3 forward, double radius,
                                         double halfAngle, float reveal, float red, float green,
                                         float blue, float alpha, int count, double width) {
        if (alpha <= 0.002f || reveal <= 0.002f) {
            return;
        }
        Vec3 right = side(forward);
        for (int index = 0; index < count; index++) {
            double t = count == 1 ? 0.5 : index / (double) (count - 1);
            double angle = Mth.m_14139_(t, -halfAngle, halfAngle);
            Vec3 point = slashPoint(center, forward, right, angle, radius);
            Vec3 start = point.m_82546_(right.m_82490_(width)).m_82549_(forward.m_82490_(-0.04));
            Vec3 end = point.m_82549_(right.m_82490_(width)).m_82549_(forward.m_82490_(0.04));
            drawDiamondBeam(consumer, matrix, camera, start, end, 0.020 + (index & 1) * 0.008,
                    red, green, blue, alpha * reveal * 0.72f);
        }
    }

    /**
     * Draws a star of count rays in the upright plane 5.35 ahead of center. Rays start 0.20 out
     * and reach length * reveal. The fixed 0.12 radian offset keeps the first ray off the
     * horizontal.
     */
    private static void drawTraceBurst(VertexConsumer consumer, Matrix4f matrix, Vec3 camera,
                                       Vec3 center, Vec3 forward, float reveal, float alpha,
                                       float red, float green, float blue, int count, double length) {
        if (alpha <= 0.002f || reveal <= 0.002f) {
            return;
        }
        Vec3 right = side(forward);
        Vec3 up = new Vec3(0, 1, 0);
        Vec3 origin = center.m_82549_(forward.m_82490_(5.35));
        for (int index = 0; index < count; index++) {
            double angle = index * 6.2831855f / count + 0.12;
            Vec3 ray = right.m_82490_(Math.cos(angle)).m_82549_(up.m_82490_(Math.sin(angle))).m_82541_();
            Vec3 start = origin.m_82549_(ray.m_82490_(0.20));
            Vec3 end = origin.m_82549_(ray.m_82490_(length * reveal));
            drawDiamondBeam(consumer, matrix, camera, start, end, 0.022 + (index & 1) * 0.009,
                    red, green, blue, alpha * (0.62f + (index & 1) * 0.16f));
        }
    }

    /**
     * Textured version of the swing trace, drawn in the second pass. Each layer passes its own
     * maximum alpha, reveal end and fade start to renderTexturedArcTinted, so the style's look
     * depends on those three numbers as much as on the radius and width.
     */
    private static void renderTexturedTrace(VertexConsumer consumer, Matrix4f matrix, Vec3 center,
                                            Vec3 forward, float progress, String style, int coreColor) {
        int tone = mixColor(0xF5B844, coreColor, 0.34f);
        int highlight = mixColor(0xFFF7D3, coreColor, 0.10f);
        float red = channel(tone, 16);
        float green = channel(tone, 8);
        float blue = channel(tone, 0);
        float hr = channel(highlight, 16);
        float hg = channel(highlight, 8);
        float hb = channel(highlight, 0);
        Vec3 base = center.m_82520_(0, 0.36, 0);
        switch (style) {
            case "heavy_edge" -> {
                renderTexturedArcTinted(consumer, matrix, base, forward, 5.52, progress, 1.30,
                        0.76, 0.66f, 0.21f, 0.32f, red * 0.70f, green * 0.70f, blue * 0.70f);
                renderTexturedArcTinted(consumer, matrix, base.m_82520_(0, 0.10, 0), forward, 5.72,
                        progress, 1.28, 0.22, 0.92f, 0.16f, 0.25f, hr, hg, hb);
            }
            case "level_sever" -> {
                renderTexturedArcTinted(consumer, matrix, base, forward, 5.92, progress, 0.93,
                        0.12, 0.90f, 0.12f, 0.22f, red, green, blue);
                renderTexturedArcTinted(consumer, matrix, base.m_82520_(0, 0.16, 0), forward, 6.03,
                        Math.max(0.0f, progress - 0.045f), 0.86, 0.035, 0.72f, 0.10f, 0.20f,
                        hr, hg, hb);
            }
            case "sun_splitter" -> {
                renderTexturedArcTinted(consumer, matrix, base, forward, 5.92, progress, 1.52,
                        0.33, 0.94f, 0.16f, 0.27f, red, green, blue);
                renderTexturedArcTinted(consumer, matrix, base.m_82520_(0, 0.28, 0), forward, 6.16,
                        Math.max(0.0f, progress - 0.055f), 1.42, 0.09, 0.82f, 0.14f, 0.24f,
                        hr, hg, hb);
            }
            case "holy_judgment" -> {
                renderTexturedArcTinted(consumer, matrix, base, forward, 5.96, progress, 1.52,
                        0.70, 0.88f, 0.22f, 0.35f, red, green, blue);
                renderTexturedArcTinted(consumer, matrix, base.m_82549_(forward.m_82490_(0.13)).m_82520_(0, 0.06, 0),
                        forward, 6.06, progress, 1.52, 0.20, 0.94f, 0.13f, 0.24f, hr, hg, hb);
            }
            case "judgment_light" -> {
                for (int layer = 0; layer < 3; layer++) {
                    // Each of the three layers lags the previous one by 0.052 progress, which
                    // staggers the texture sweep. The top layer takes the highlight color.
                    float delayed = Math.max(0.0f, progress - layer * 0.052f);
                    renderTexturedArcTinted(consumer, matrix, base.m_82520_(0, layer * 0.18, 0), forward,
                            5.72 + layer * 0.20, delayed, 1.42 - layer * 0.07, 0.07,
                            0.74f - layer * 0.11f, 0.12f, 0.22f,
                            layer == 2 ? hr : red, layer == 2 ? hg : green, layer == 2 ? hb : blue);
                }
            }
            case "heaven_sunder" -> {
                renderTexturedArcTinted(consumer, matrix, base, forward, 6.18, progress, 1.58,
                        0.48, 0.58f, 0.18f, 0.30f, red * 0.45f, green * 0.45f, blue * 0.50f);
                renderTexturedArcTinted(consumer, matrix, base.m_82520_(0, 0.08, 0), forward, 6.22,
                        Math.max(0.0f, progress - 0.035f), 1.58, 0.075, 0.96f, 0.10f, 0.19f,
                        hr, hg, hb);
            }
            case "divine_judgment" -> {
                renderTexturedArcTinted(consumer, matrix, base, forward, 6.16, progress, 1.55,
                        0.39, 0.91f, 0.16f, 0.27f, red, green, blue);
                renderTexturedArcTinted(consumer, matrix, base.m_82549_(forward.m_82490_(0.22)).m_82520_(0, 0.12, 0),
                        forward, 6.34, Math.max(0.0f, progress - 0.08f), 1.24, 0.06,
                        0.78f, 0.11f, 0.21f, hr, hg, hb);
            }
            case "immaculate" -> {
                renderTexturedArcTinted(consumer, matrix, base, forward, 6.18, progress, 1.44,
                        0.92, 0.70f, 0.16f, 0.30f, hr, hg, hb);
                renderTexturedArcTinted(consumer, matrix, base.m_82549_(forward.m_82490_(0.16)).m_82520_(0, 0.12, 0),
                        forward, 6.34, Math.max(0.0f, progress - 0.10f), 1.38, 0.14,
                        0.92f, 0.10f, 0.20f, 1.0f, 1.0f, 1.0f);
            }
            default -> {
                renderTexturedArcTinted(consumer, matrix, base, forward, 5.84, progress, 1.42,
                        0.34, 0.86f, 0.16f, 0.26f, red, green, blue);
                renderTexturedArcTinted(consumer, matrix, base.m_82520_(0, 0.08, 0), forward, 5.96,
                        progress, 1.40, 0.055, 0.80f, 0.11f, 0.20f, hr, hg, hb);
            }
        }
    }

    /**
     * Spreads count forward-pointing beams 4.8 units wide, starting at about 70 percent of radius
     * and creeping out by 0.018 of radius per index. Heights step through -0.12, 0 and 0.12 by
     * index % 3.
     */
    private static void drawTraceShards(VertexConsumer consumer, Matrix4f matrix, Vec3 camera,
                                        Vec3 center, Vec3 forward, double radius, float reveal,
                                        float red, float green, float blue, float alpha, int count) {
        Vec3 right = side(forward);
        for (int index = 0; index < count; index++) {
            double sideOffset = (index / (double) Math.max(1, count - 1) - 0.5) * 4.8;
            Vec3 start = center.m_82549_(forward.m_82490_(radius * (0.70 + index * 0.018)))
                    .m_82549_(right.m_82490_(sideOffset)).m_82520_(0, (index % 3 - 1) * 0.12, 0);
            Vec3 end = start.m_82549_(forward.m_82490_(0.28 + reveal * 0.35))
                    .m_82549_(right.m_82490_((index & 1) == 0 ? 0.22 : -0.22));
            drawDiamondBeam(consumer, matrix, camera, start, end, 0.026, red, green, blue,
                    alpha * reveal * 0.62f);
        }
    }

    /**
     * Blends two 0xRRGGBB colors channel by channel after limiting amount to 0..1, and returns no
     * alpha byte. Mixing 0xFF0000 with 0x0000FF at 0.25 gives red round(191.25) = 191 and blue
     * round(63.75) = 64, so the result is 0xBF0040.
     */
    private static int mixColor(int first, int second, float amount) {
        float clamped = Mth.m_14036_(amount, 0.0f, 1.0f);
        int red = Math.round(((first >>> 16) & 0xFF) * (1.0f - clamped) + ((second >>> 16) & 0xFF) * clamped);
        int green = Math.round(((first >>> 8) & 0xFF) * (1.0f - clamped) + ((second >>> 8) & 0xFF) * clamped);
        int blue = Math.round((first & 0xFF) * (1.0f - clamped) + (second & 0xFF) * clamped);
        return red << 16 | green << 8 | blue;
    }

    /**
     * Reads one byte of a packed color as a 0..1 float. A shift of 16 reads red, 8 green and 0
     * blue. For 0x336699 with shift 8 the byte is 0x66 = 102, giving 0.4.
     */
    private static float channel(int color, int shift) {
        return ((color >>> shift) & 0xFF) / 255.0f;
    }

    /**
     * Draws the full charge: ground rings, a seal, a giant sword rising from the actor, rungs
     * along the blade, converging streams and a crown at the tip. Three timers overlap: reveal
     * over progress 0 to 0.34, bladeReveal from 0.035 to 0.555, and pressure from 0.22 to 0.70.
     * The sword therefore grows after the rings form and the outer pressure ring comes last.
     */
    private static void renderCharge(VertexConsumer consumer, Matrix4f matrix, Vec3 camera,
                                     Vec3 center, Vec3 direction, long seed, float progress, double now) {
        float reveal = smooth(Mth.m_14036_(progress / 0.34f, 0.0f, 1.0f));
        float bladeReveal = smooth(Mth.m_14036_((progress - 0.035f) / 0.52f, 0.0f, 1.0f));
        float pressure = smooth(Mth.m_14036_((progress - 0.22f) / 0.48f, 0.0f, 1.0f));
        float pulse = 0.88f + 0.12f * Mth.m_14031_((float) (now * 0.42));
        float finePulse = 0.84f + 0.16f * Mth.m_14031_((float) (now * 1.15 + seed * 0.0017));
        // With the 0.85 lift from liveOrigin, this ground is 0.07 above the actor's position.
        Vec3 ground = center.m_82520_(0, -0.78, 0);
        drawGroundRing(consumer, matrix, ground, 1.50 + reveal * 1.15, 0.10, 0.72f, 0.22f, 0.035f,
                reveal * 0.52f, 56);
        drawGroundRing(consumer, matrix, ground, 0.85 + reveal * 0.65, 0.035, 1.0f, 0.76f, 0.18f,
                reveal * pulse, 48);
        drawGroundRing(consumer, matrix, ground, 3.55 + pressure * 1.65, 0.025, 0.42f, 0.08f, 0.015f,
                pressure * 0.48f, 72);
        drawRoyalSeal(consumer, matrix, ground, direction, reveal, reveal * pulse * 0.92f, seed);

        Vec3 side = side(direction);
        Vec3 bladeBase = raisedBladeAnchor(center, direction);
        // The blade leans 0.14 of the facing direction off vertical, then the axis is normalized.
        // The tip reaches 18.5 along that axis at full bladeReveal.
        Vec3 bladeAxis = new Vec3(direction.f_82479_ * 0.14, 1, direction.f_82481_ * 0.14).m_82541_();
        Vec3 bladeTip = bladeBase.m_82549_(bladeAxis.m_82490_(18.5 * bladeReveal));
        Vec3 bladeShoulder = bladeBase.m_82549_(bladeAxis.m_82490_(1.35 * bladeReveal));
        float swordAlpha = bladeReveal * (0.86f + finePulse * 0.14f);
        // Three nested blade shapes of falling width and rising brightness form the glow. A
        // fourth, edge-on shape and a centre beam form the core.
        drawBladePlane(consumer, matrix, bladeBase, bladeTip, side, 1.75 + pressure * 0.34,
                0.20f, 0.025f, 0.008f, swordAlpha * 0.42f);
        drawBladePlane(consumer, matrix, bladeBase, bladeTip, side, 1.18 + pressure * 0.28,
                0.78f, 0.24f, 0.025f, swordAlpha * 0.68f);
        drawBladePlane(consumer, matrix, bladeBase, bladeTip, side, 0.68 + pressure * 0.16,
                1.0f, 0.62f, 0.09f, swordAlpha * 0.94f);
        drawBladePlane(consumer, matrix, bladeShoulder, bladeTip, new Vec3(0, 1, 0), 0.20,
                1.0f, 0.98f, 0.76f, swordAlpha * 0.92f);
        drawDiamondBeam(consumer, matrix, camera, bladeBase, bladeTip, 0.20,
                1.0f, 0.98f, 0.77f, swordAlpha * pulse);
        drawDiamondBeam(consumer, matrix, camera, bladeBase.m_82549_(side.m_82490_(0.84)),
                bladeTip.m_82549_(side.m_82490_(0.84)), 0.045, 1.0f, 0.72f, 0.16f, swordAlpha * 0.78f);
        drawDiamondBeam(consumer, matrix, camera, bladeBase.m_82546_(side.m_82490_(0.84)),
                bladeTip.m_82546_(side.m_82490_(0.84)), 0.045, 1.0f, 0.72f, 0.16f, swordAlpha * 0.78f);
        // The grip sits just below the blade base, and the pommel extends 1.55 * reveal further
        // down. The hilt therefore follows reveal, not bladeReveal, and appears before the blade.
        Vec3 grip = bladeBase.m_82546_(bladeAxis.m_82490_(0.42));
        Vec3 pommel = grip.m_82546_(bladeAxis.m_82490_(1.55 * reveal));
        drawDiamondBeam(consumer, matrix, camera, pommel, grip, 0.18, 0.28f, 0.055f, 0.018f,
                reveal * 0.92f);
        drawDiamondBeam(consumer, matrix, camera, grip.m_82546_(side.m_82490_(1.52 * reveal)),
                grip.m_82549_(side.m_82490_(1.52 * reveal)), 0.17, 0.90f, 0.38f, 0.045f, reveal * pulse);
        drawDiamondBeam(consumer, matrix, camera,
                grip.m_82546_(side.m_82490_(1.24 * reveal)).m_82549_(bladeAxis.m_82490_(0.16)),
                grip.m_82549_(side.m_82490_(1.24 * reveal)).m_82549_(bladeAxis.m_82490_(0.16)),
                0.055, 1.0f, 0.98f, 0.72f, reveal * finePulse);

        // Eight rungs along the blade. Each is scaled by bladeReveal so it stays on the growing
        // blade, and each reveals 0.035 later than the last. Rung 8 sits at 1.8 + 8 * 1.82 = 16.36
        // along the axis, inside the 18.5 tip.
        for (int i = 1; i <= 8; i++) {
            double distance = 1.8 + i * 1.82;
            float stepReveal = smooth(Mth.m_14036_((progress - i * 0.035f) / 0.42f, 0.0f, 1.0f));
            Vec3 mark = bladeBase.m_82549_(bladeAxis.m_82490_(distance * bladeReveal));
            double width = 0.38 + (i % 3) * 0.11;
            drawDiamondBeam(consumer, matrix, camera, mark.m_82546_(side.m_82490_(width)),
                    mark.m_82549_(side.m_82490_(width)), 0.035, 1.0f, 0.90f, 0.48f, stepReveal * 0.62f);
            drawDiamondBeam(consumer, matrix, camera, mark.m_82546_(bladeAxis.m_82490_(0.16)),
                    mark.m_82549_(bladeAxis.m_82490_(0.16)), 0.025, 1.0f, 1.0f, 0.86f, stepReveal * finePulse * 0.54f);
        }

        // Twelve streams run from a ground circle to points low on the blade. The circle shrinks
        // from 5.2 to 3.65 as reveal completes, and even and odd streams turn in opposite
        // directions.
        for (int i = 0; i < 12; i++) {
            double angle = i * 6.2831855f / 12.0 + seed * 0.0007 + now * (i % 2 == 0 ? 0.018 : -0.013);
            Vec3 radial = new Vec3(Math.cos(angle), 0, Math.sin(angle));
            double startRadius = 5.2 - reveal * 1.55 + Math.sin(now * 0.22 + i * 1.7) * 0.18;
            Vec3 start = ground.m_82549_(radial.m_82490_(startRadius)).m_82520_(0, 0.35 + (i % 4) * 0.42, 0);
            Vec3 end = bladeBase.m_82549_(bladeAxis.m_82490_(1.20 + (i % 6) * 1.18));
            drawDiamondBeam(consumer, matrix, camera, start, end, 0.035 + (i % 3) * 0.008,
                    0.96f, 0.52f, 0.08f, reveal * (0.28f + (i % 3) * 0.09f) * finePulse);
        }
        drawCrownPressure(consumer, matrix, camera, bladeTip, direction, pressure, finePulse, seed);
    }

    /**
     * Draws a self charge: gathering light first, then the raised sword and tempest once a type 9
     * raise has arrived. gather ramps over 24 time units and is then scaled by an energy estimate
     * that rises 0.0025 per unit from the packet strength, capped at 1. With energy 0.2, 100 units
     * in, energy is 0.45 and gather is 0.34 + 0.45 * 0.66 = 0.637.
     */
    private static void renderSelfCharge(VertexConsumer consumer, Matrix4f matrix, Vec3 camera,
                                         Vec3 center, Vec3 direction, SelfChargeVisual visual, double now,
                                         String flowStyle, int coreColor) {
        float gather = smooth(Mth.m_14036_(
                (float) ((now - visual.startTick) / 24.0), 0.0f, 1.0f));
        float estimatedEnergy = Mth.m_14036_(
                visual.initialEnergy + (float) (now - visual.startTick) * 0.0025f, 0.0f, 1.0f);
        gather *= 0.34f + estimatedEnergy * 0.66f;
        renderGatheringLight(consumer, matrix, camera, center, direction, gather, now, visual.seed,
                flowStyle, coreColor);
        if (!visual.raised()) {
            return;
        }
        float bladeProgress = visual.bladeProgress(now);
        // The raised sword reuses the normal charge drawing, driven by the raise timer and seed
        // instead of the self charge's start.
        renderCharge(consumer, matrix, camera, center, direction, visual.raiseSeed, bladeProgress, now);
        renderBladeTempest(consumer, matrix, camera, center, direction, bladeProgress, now,
                visual.raiseSeed);
    }

    /**
     * Shared base for the charge sword and the blood_sun blade, 1.14 above center and 0.12 behind
     * it, so both start at the same point.
     */
    private static Vec3 raisedBladeAnchor(Vec3 center, Vec3 direction) {
        return center.m_82520_(0, 1.14, 0).m_82546_(direction.m_82490_(0.12));
    }

    /**
     * Draws motes that flow in toward a focus point just in front of the actor. Each mote's travel
     * cycles from 0 to 1, shrinking its radius toward the focus, and its tail points at the focus.
     * Style picks the color, mote count, layout, height curve and an extra ornament.
     */
    private static void renderGatheringLight(VertexConsumer consumer, Matrix4f matrix, Vec3 camera,
                                             Vec3 center, Vec3 direction, float intensity, double now,
                                             long seed, String style, int coreColor) {
        Vec3 right = side(direction);
        Vec3 focus = center.m_82549_(direction.m_82490_(0.82)).m_82520_(0, 0.18, 0);
        Vec3 ground = center.m_82520_(0, -0.78, 0);
        float pulse = 0.82f + 0.18f * Mth.m_14031_((float) (now * 0.64));
        // Only holy_fire and laurel_rain have their own base colors. Every style is then mixed 36
        // percent toward the core tint.
        int tone = mixColor(switch (style) {
            case "holy_fire" -> 0xFF7428;
            case "laurel_rain" -> 0xC7DA73;
            default -> 0xF0B34A;
        }, coreColor, 0.36f);
        float red = channel(tone, 16);
        float green = channel(tone, 8);
        float blue = channel(tone, 0);
        drawGroundRing(consumer, matrix, ground,
                1.05 + intensity * 0.85, 0.035, red, green, blue,
                intensity * pulse * 0.68f, 44);
        drawGroundRing(consumer, matrix, ground, 2.75 - intensity * 0.55, 0.018,
                red * 0.72f, green * 0.72f, blue * 0.72f, intensity * 0.34f, 56);
        // Mote count per style. gold_dust, holy_fire and unlisted styles all use 22.
        int count = switch (style) {
            case "gold_dust" -> 22;
            case "holy_fire" -> 22;
            case "afterglow" -> 10;
            case "quiet_breath" -> 10;
            case "myriad_victory" -> 28;
            case "royal_procession" -> 28;
            default -> 22;
        };
        for (int i = 0; i < count; i++) {
            double phase = now * (0.075 + (i % 4) * 0.008) + i * 0.173 + seed * 0.00031;
            // The fractional part of phase. Each mote loops from the outer radius to the focus,
            // and motes drift out of step because their speeds differ by index % 4.
            double travel = phase - Math.floor(phase);
            double angle = i * 2.399963 + seed * 0.0011 + now * 0.018;
            double radius = (1.0 - travel) * (3.4 + (i % 5) * 0.42) + 0.16;
            // gold_dust and holy_fire pull the motes closer. laurel_rain replaces the spiral angle
            // with a narrow fan, and royal_procession snaps each mote to one of four fixed
            // directions.
            if (style.equals("gold_dust")
                    || style.equals("holy_fire")) {
                radius *= 0.46;
            } else if (style.equals("laurel_rain")) {
                angle = i * 0.41 + Math.PI * 0.5;
                radius *= 0.72;
            } else if (style.equals("royal_procession")) {
                angle = (i % 4) * Math.PI * 0.5;
            }
            Vec3 radial = new Vec3(Math.cos(angle), 0, Math.sin(angle));
            Vec3 mote = focus.m_82549_(radial.m_82490_(radius)).m_82549_(right.m_82490_(Math.sin(angle * 1.7) * 0.18))
                    .m_82520_(0, chargeHeight(style, travel, i, phase), 0);
            // The tail points from the mote toward the focus and lengthens from 0.34 to 0.92 as
            // travel nears 1.
            Vec3 tail = mote.m_82549_(focus.m_82546_(mote).m_82541_().m_82490_(0.34 + travel * 0.58));
            float alpha = intensity * (0.34f + (i % 4) * 0.11f) * (0.74f + pulse * 0.26f);
            drawDiamondBeam(consumer, matrix, camera, mote, tail, 0.026 + (i % 3) * 0.009,
                    red, green, blue, alpha);
            Vec3 cross = right.m_82490_(0.055 + (i % 2) * 0.025);
            drawDiamondBeam(consumer, matrix, camera, mote.m_82546_(cross), mote.m_82549_(cross),
                    0.018, 1.0f, 0.98f, 0.78f, alpha * 0.86f);
        }
        switch (style) {
            case "quiet_breath" -> {
                double breathe = 0.5 + 0.5 * Math.sin(now * 0.12);
                drawOrientedRing(consumer, matrix, focus, right, new Vec3(0, 1, 0), 0.38 + breathe * 0.24,
                        0.016, red, green, blue, intensity * (float) (1.0 - breathe) * 0.54f, 32);
            }
            case "triumphal_song" -> {
                for (int ring = 0; ring < 3; ring++) {
                    // positiveMod keeps travel in 0..1 even if the argument were negative. Each
                    // ring rises 2.10 and widens while fading out, and the three rings are a third
                    // of a cycle apart.
                    double travel = positiveMod(now * 0.055 + ring * 0.33, 1.0);
                    drawOrientedRing(consumer, matrix, focus.m_82520_(0, travel * 2.10 - 0.35, 0),
                            right, direction, 0.42 + travel * 0.88, 0.014,
                            red, green, blue, intensity * (float) (1.0 - travel) * 0.52f, 36);
                }
            }
            case "royal_procession" -> {
                for (int banner = 0; banner < 4; banner++) {
                    double angle = banner * 6.2831855f / 4.0;
                    Vec3 radial = new Vec3(Math.cos(angle), 0, Math.sin(angle));
                    Vec3 foot = focus.m_82549_(radial.m_82490_(1.45));
                    Vec3 top = foot.m_82520_(0, 1.55 + (banner % 2) * 0.35, 0);
                    drawDiamondBeam(consumer, matrix, camera, foot, top, 0.025, red, green, blue,
                            intensity * 0.42f);
                    // The flag direction comes from the spoke and world up, so each flag sticks
                    // out sideways from its pole, 0.48 long and hanging 0.22 lower.
                    Vec3 flag = top.m_82549_(radial.m_82537_(new Vec3(0, 1, 0)).m_82541_().m_82490_(0.48))
                            .m_82520_(0, -0.22, 0);
                    drawDiamondBeam(consumer, matrix, camera, top, flag, 0.075, red, green, blue,
                            intensity * 0.36f);
                }
            }
            case "myriad_victory" -> {
                for (int strand = 0; strand < 3; strand++) {
                    Vec3 previous = null;
                    // Each strand takes 19 points and so draws 18 segments. It makes two full
                    // turns while its radius shrinks from 1.6 to 0.6 and it rises 2.4, and the
                    // first point only seeds previous.
                    for (int step = 0; step <= 18; step++) {
                        double t = step / 18.0;
                        double angle = now * (0.06 + strand * 0.008) + strand * 6.2831855f / 3.0
                                + t * 6.2831855f * 2.0;
                        Vec3 point = focus.m_82549_(right.m_82490_(Math.cos(angle) * (1.6 - t)))
                                .m_82549_(direction.m_82490_(Math.sin(angle) * (1.6 - t)))
                                .m_82520_(0, t * 2.4 - 0.3, 0);
                        if (previous != null) {
                            drawDiamondBeam(consumer, matrix, camera, previous, point, 0.012,
                                    red, green, blue, intensity * 0.28f);
                        }
                        previous = point;
                    }
                }
            }
            default -> {
            }
        }
    }

    /**
     * Java's % keeps the sign of the dividend, so -0.25 % 1.0 is -0.25. Adding the divisor gives
     * 0.75.
     */
    private static double positiveMod(double value, double divisor) {
        double result = value % divisor;
        return result < 0 ? result + divisor : result;
    }

    /**
     * Height of a mote above the focus. The rising styles add travel so motes climb as they close
     * in, and laurel_rain subtracts it so its motes fall. afterglow uses the same formula as the
     * default.
     */
    private static double chargeHeight(String style, double travel, int index, double phase) {
        return switch (style) {
            case "gold_dust" -> -0.15 + travel * 2.65 + (index % 3) * 0.08;
            case "holy_fire" -> -0.40 + travel * 3.20 + Math.sin(phase * 6.2831855f) * 0.15;
            case "afterglow" -> 0.25 + (index % 7) * 0.31 + Math.sin(phase * 6.2831855f) * 0.22;
            case "laurel_rain" -> 1.45 - travel * 1.10 + (index % 4) * 0.12;
            case "triumphal_song" -> 0.55 + Math.sin(travel * 6.2831855f) * 0.52;
            case "royal_procession" -> 0.30 + (index % 7) * 0.27;
            case "myriad_victory" -> 0.35 + travel * 1.75 + Math.sin(phase * 6.2831855f) * 0.28;
            case "quiet_breath" -> 0.46 + Math.sin(travel * Math.PI) * 0.35;
            default -> 0.25 + (index % 7) * 0.31 + Math.sin(phase * 6.2831855f) * 0.22;
        };
    }

    /**
     * Draws the storm around a raised blade. Five helical streams of 15 points run up the blade
     * axis, from height 1.0 to 16.12. Thirteen small crosses drift upward and wrap around every
     * 15.2 units of height.
     */
    private static void renderBladeTempest(VertexConsumer consumer, Matrix4f matrix, Vec3 camera,
                                           Vec3 center, Vec3 direction, float progress,
                                           double now, long seed) {
        float reveal = smooth(Mth.m_14036_(progress / 0.45f, 0.0f, 1.0f));
        if (reveal <= 0.002f) {
            return;
        }
        Vec3 right = side(direction);
        Vec3 base = raisedBladeAnchor(center, direction);
        Vec3 axis = new Vec3(direction.f_82479_ * 0.14, 1.0, direction.f_82481_ * 0.14).m_82541_();
        // around is perpendicular to both the blade axis and right, so right and around span the
        // plane the streams circle in.
        Vec3 around = axis.m_82537_(right).m_82541_();
        float pulse = 0.78f + 0.22f * Mth.m_14031_((float) (now * 0.74));
        for (int stream = 0; stream < 5; stream++) {
            Vec3 previous = null;
            for (int step = 0; step <= 14; step++) {
                double height = 1.0 + step * 1.08;
                double angle = now * (0.055 + stream * 0.004)
                        + stream * 6.2831855f / 5.0 + step * 0.57 + seed * 0.00017;
                double radius = 1.45 + 0.42 * Math.sin(step * 0.71 + stream);
                Vec3 radial = right.m_82490_(Math.cos(angle) * radius).m_82549_(around.m_82490_(Math.sin(angle) * radius));
                Vec3 point = base.m_82549_(axis.m_82490_(height)).m_82549_(radial);
                if (previous != null) {
                    drawDiamondBeam(consumer, matrix, camera, previous, point,
                            0.025 + (stream % 2) * 0.012,
                            stream % 2 == 0 ? 1.0f : 0.78f,
                            stream % 2 == 0 ? 0.83f : 0.88f,
                            stream % 2 == 0 ? 0.32f : 0.92f,
                            reveal * pulse * (0.26f + stream * 0.045f));
                }
                previous = point;
            }
        }
        for (int i = 0; i < 13; i++) {
            // The modulo wraps each cross back to the bottom. For i = 0 at now = 0 the height is
            // 1.20. As now grows by 0.035 per unit, a cross takes about 434 units to travel its
            // 15.2 loop.
            double height = 1.20 + ((i * 1.31 + now * 0.035) % 15.2);
            double angle = i * 1.77 - now * 0.032 + seed * 0.00041;
            double radius = 1.15 + (i % 4) * 0.31;
            Vec3 cloud = base.m_82549_(axis.m_82490_(height))
                    .m_82549_(right.m_82490_(Math.cos(angle) * radius))
                    .m_82549_(around.m_82490_(Math.sin(angle) * radius));
            Vec3 widthAxis = right.m_82490_(0.18 + (i % 3) * 0.07);
            Vec3 heightAxis = around.m_82490_(0.12 + (i % 2) * 0.06);
            float alpha = reveal * (0.20f + (i % 4) * 0.055f) * pulse;
            drawDiamondBeam(consumer, matrix, camera, cloud.m_82546_(widthAxis), cloud.m_82549_(widthAxis),
                    0.055, 0.92f, 0.94f, 0.86f, alpha);
            drawDiamondBeam(consumer, matrix, camera, cloud.m_82546_(heightAxis), cloud.m_82549_(heightAxis),
                    0.045, 1.0f, 0.78f, 0.30f, alpha * 0.82f);
        }
    }

    /**
     * Draws eight spokes and a cross at the sword tip, all scaled by pressure. The spokes lie in
     * the upright plane across the facing direction, and alternate spokes lean 0.18 forward or
     * back.
     */
    private static void drawCrownPressure(VertexConsumer consumer, Matrix4f matrix, Vec3 camera,
                                          Vec3 tip, Vec3 forward, float pressure, float pulse, long seed) {
        if (pressure <= 0.0f) {
            return;
        }
        Vec3 right = side(forward);
        Vec3 up = new Vec3(0, 1, 0);
        Vec3 center = tip.m_82520_(0, 0.10, 0);
        for (int i = 0; i < 8; i++) {
            double angle = i * 6.2831855f / 8.0 + seed * 0.0021;
            Vec3 radial = up.m_82490_(Math.cos(angle)).m_82549_(right.m_82490_(Math.sin(angle)));
            Vec3 inner = center.m_82546_(radial.m_82490_(0.28));
            Vec3 outer = center.m_82549_(radial.m_82490_(1.15 + (i % 3) * 0.22)
                    .m_82549_(forward.m_82490_((i & 1) == 0 ? 0.18 : -0.18)));
            drawDiamondBeam(consumer, matrix, camera, inner, outer, 0.045,
                    1.0f, 0.76f, 0.14f, pressure * (0.32f + (i % 2) * 0.12f) * pulse);
        }
        drawDiamondBeam(consumer, matrix, camera, center.m_82546_(right.m_82490_(1.45 * pressure)),
                center.m_82549_(right.m_82490_(1.45 * pressure)), 0.06, 1.0f, 0.96f, 0.64f, pressure * pulse * 0.72f);
        drawDiamondBeam(consumer, matrix, camera, center.m_82546_(up.m_82490_(1.05 * pressure)),
                center.m_82549_(up.m_82490_(1.05 * pressure)), 0.06, 1.0f, 0.96f, 0.64f, pressure * pulse * 0.72f);
    }

    /**
     * Draws the greatsword held at angle -1.43, the start of the sweep that
     * renderSweepingGreatsword later runs from -1.43 to 1.43, so the raised pose and the slash
     * begin from the same place. Two faint echoes are drawn first, at angles 0.055 to either side,
     * with 0.08 and 0.16 delays, so the main blade goes on top.
     */
    private static void renderFollowUpCharge(VertexConsumer consumer, Matrix4f matrix, Vec3 camera,
                                             Vec3 origin, Vec3 forward, float progress, double now,
                                             long seed) {
        float reveal = smooth(Mth.m_14036_(progress / 0.36f, 0.0f, 1.0f));
        float pulse = 0.78f + 0.22f * Mth.m_14031_((float) (now * 0.82));
        float alpha = reveal * (0.82f + progress * 0.18f) * pulse;
        for (int echo = 2; echo >= 1; echo--) {
            float echoReveal = smooth(Mth.m_14036_((progress - echo * 0.08f) / 0.36f, 0.0f, 1.0f));
            drawGreatswordAtAngle(consumer, matrix, camera, origin, forward, -1.43
                            + (echo == 1 ? 0.055 : -0.055), echoReveal,
                    alpha * (echo == 1 ? 0.20f : 0.12f));
        }
        drawGreatswordAtAngle(consumer, matrix, camera, origin, forward, -1.43, reveal, alpha);
        Vec3 right = side(forward);
        // This axis matches the blade direction at -1.43 inside drawGreatswordAtAngle. The streams
        // below therefore run along the drawn sword from behind the grip.
        Vec3 axis = forward.m_82490_(Math.cos(-1.43)).m_82549_(right.m_82490_(Math.sin(-1.43))).m_82541_();
        Vec3 grip = origin.m_82520_(0, 1.45, 0);
        Vec3 ground = origin.m_82520_(0, 0.06, 0);
        drawGroundRing(consumer, matrix, ground, 1.20 + progress * 0.75, 0.055, 0.92f, 0.48f, 0.07f, reveal * 0.66f, 44);
        drawGroundRing(consumer, matrix, ground, 0.65 + progress * 0.35, 0.022, 1.0f, 0.96f, 0.72f, reveal * pulse, 36);
        drawRoyalSeal(consumer, matrix, ground, forward, reveal, reveal * pulse * 0.72f, seed + 17L);
        for (int i = 0; i < 6; i++) {
            double offset = 2.2 + i * 0.82;
            Vec3 start = grip.m_82546_(axis.m_82490_(offset)).m_82520_(0, 0.35 + (i % 2) * 0.45, 0)
                    .m_82549_(right.m_82490_(Math.sin(seed * 0.01 + i) * 0.28));
            Vec3 end = grip.m_82549_(axis.m_82490_(1.20 + i * 1.65));
            drawDiamondBeam(consumer, matrix, camera, start, end, 0.035, 1.0f, 0.59f, 0.08f,
                    reveal * (0.38f + i * 0.055f));
        }
    }

    /**
     * Draws the first slash as a blade swinging down and forward. strike moves the tip from 2.8
     * ahead and 14.3 up to 20 ahead and 0.3 up. At strike 0.5 the tip is 11.4 ahead and 7.3 up.
     * fade starts halfway through the run.
     */
    private static void renderFirstSlash(VertexConsumer consumer, Matrix4f matrix, Vec3 camera,
                                         Vec3 origin, Vec3 forward, float progress, long seed) {
        float strike = smooth(Mth.m_14036_(progress / 0.32f, 0.0f, 1.0f));
        float fade = 1.0f - smooth(Mth.m_14036_((progress - 0.50f) / 0.50f, 0.0f, 1.0f));
        Vec3 side = side(forward);
        Vec3 base = origin.m_82549_(forward.m_82490_(0.80)).m_82520_(0, 0.18, 0);
        Vec3 raised = origin.m_82549_(forward.m_82490_(2.80 + strike * 17.20))
                .m_82520_(0, (1.0 - strike) * 14.0 + 0.30, 0);
        // Three trailing blades, each lagging by 0.035 progress and fainter the further back it
        // is: alpha factor 0.125 for echo 1 down to 0.075 for echo 3.
        for (int echo = 3; echo >= 1; echo--) {
            float echoStrike = smooth(Mth.m_14036_((progress - echo * 0.035f) / 0.32f, 0.0f, 1.0f));
            Vec3 echoTip = origin.m_82549_(forward.m_82490_(2.80 + echoStrike * 17.20))
                    .m_82520_(0, (1.0 - echoStrike) * 14.0 + 0.30, 0);
            drawBladePlane(consumer, matrix, base, echoTip, side, 1.35, 0.84f, 0.30f, 0.035f,
                    fade * (0.15f - echo * 0.025f));
        }
        drawBladePlane(consumer, matrix, base, raised, side, 1.70, 0.38f, 0.07f, 0.015f, fade * 0.48f);
        drawBladePlane(consumer, matrix, base, raised, side, 0.78, 1.0f, 0.56f, 0.08f, fade * 0.92f);
        drawDiamondBeam(consumer, matrix, camera, base, raised, 0.20, 1.0f, 0.98f, 0.80f, fade);

        // Ground effects begin once the blade is past 48 percent of its swing. The remaining
        // 0.48..1 range is rescaled to 0..1, so at strike 0.74 groundReveal is smooth(0.5) = 0.5.
        if (strike > 0.48f) {
            float groundReveal = smooth((strike - 0.48f) / 0.52f);
            drawLineScar(consumer, matrix, origin, forward, groundReveal, fade, seed, 0.20);
            Vec3 impact = origin.m_82549_(forward.m_82490_(1.40)).m_82520_(0, 0.07, 0);
            drawGroundRing(consumer, matrix, impact, 0.70 + groundReveal * 4.8, 0.12,
                    1.0f, 0.50f, 0.055f, fade * (1.0f - groundReveal) * 0.82f, 56);
            drawBranchingCracks(consumer, matrix, origin, forward, groundReveal, fade, seed);
        }
    }

    /**
     * Draws the second slash: the sweeping greatsword, four arc layers from wide and dark to thin
     * and bright, a fan scar, and a shock ring that grows from radius 1.0 to 8.2 between progress
     * 0.16 and 0.42 while fading as it grows.
     */
    private static void renderSecondSlashGlow(VertexConsumer consumer, Matrix4f matrix, Vec3 camera,
                                              Vec3 origin, Vec3 forward, float progress, long seed) {
        float reveal = smooth(Mth.m_14036_(progress / 0.46f, 0.0f, 1.0f));
        float fade = 1.0f - smooth(Mth.m_14036_((progress - 0.60f) / 0.40f, 0.0f, 1.0f));
        Vec3 center = origin.m_82520_(0, 0.65, 0);
        renderSweepingGreatsword(consumer, matrix, camera, origin, forward, progress, fade);
        drawArc(consumer, matrix, center.m_82520_(0, 0.10, 0), forward, 13.55, reveal, 1.50, 1.12,
                0.24f, 0.025f, 0.010f, fade * 0.34f);
        drawArc(consumer, matrix, center, forward, 14.00, reveal, 1.4835, 0.72,
                0.40f, 0.07f, 0.02f, fade * 0.52f);
        drawArc(consumer, matrix, center.m_82549_(forward.m_82490_(0.14)), forward, 14.12, reveal, 1.4835,
                0.20, 1.0f, 0.58f, 0.08f, fade);
        drawArc(consumer, matrix, center.m_82549_(forward.m_82490_(0.25)), forward, 14.2, reveal, 1.4835,
                0.045, 1.0f, 0.98f, 0.82f, fade);
        drawFanScar(consumer, matrix, origin, forward, reveal, fade, seed, 0.18);
        float shock = smooth(Mth.m_14036_((progress - 0.16f) / 0.26f, 0.0f, 1.0f));
        drawGroundRing(consumer, matrix, origin.m_82520_(0, 0.07, 0), 1.0 + shock * 7.2, 0.09,
                1.0f, 0.62f, 0.10f, fade * (1.0f - shock) * 0.78f, 64);
    }

    /**
     * The sword sweeps from -1.43 to 1.43 over the first 46 percent of progress and reaches full
     * length after 10 percent. It fades from 0.66 onward on top of the caller's fade. Three echoes
     * trail 0.075 of sweep apart, with alpha factors 0.155, 0.12 and 0.085.
     */
    private static void renderSweepingGreatsword(VertexConsumer consumer, Matrix4f matrix, Vec3 camera,
                                                 Vec3 origin, Vec3 forward, float progress, float fade) {
        float reveal = smooth(Mth.m_14036_(progress / 0.10f, 0.0f, 1.0f));
        float sweep = smooth(Mth.m_14036_(progress / 0.46f, 0.0f, 1.0f));
        float swordFade = fade * (1.0f - smooth(Mth.m_14036_((progress - 0.66f) / 0.34f, 0.0f, 1.0f)));
        double angle = Mth.m_14139_(sweep, -1.43, 1.43);
        drawGreatswordAtAngle(consumer, matrix, camera, origin, forward, angle, reveal, swordFade);
        for (int echo = 1; echo <= 3; echo++) {
            float echoProgress = Mth.m_14036_(sweep - echo * 0.075f, 0.0f, 1.0f);
            double echoAngle = Mth.m_14139_(echoProgress, -1.43, 1.43);
            drawGreatswordAtAngle(consumer, matrix, camera, origin, forward, echoAngle, reveal,
                    swordFade * (0.19f - echo * 0.035f));
        }
    }

    /**
     * Draws a horizontal greatsword turned by angle from the facing direction toward the side
     * vector. The grip is 1.45 above origin, the blade runs from 0.82 to 15.6 * reveal along the
     * axis, and the pommel grows backward with reveal.
     */
    private static void drawGreatswordAtAngle(VertexConsumer consumer, Matrix4f matrix, Vec3 camera,
                                              Vec3 origin, Vec3 forward, double angle, float reveal,
                                              float alpha) {
        if (alpha <= 0.002f || reveal <= 0.0f) {
            return;
        }
        Vec3 right = side(forward);
        Vec3 axis = forward.m_82490_(Math.cos(angle)).m_82549_(right.m_82490_(Math.sin(angle))).m_82541_();
        Vec3 tangent = side(axis);
        Vec3 up = new Vec3(0, 1, 0);
        Vec3 grip = origin.m_82520_(0, 1.45, 0);
        Vec3 pommel = grip.m_82546_(axis.m_82490_(1.65 * reveal));
        Vec3 bladeBase = grip.m_82549_(axis.m_82490_(0.82));
        Vec3 bladeTip = grip.m_82549_(axis.m_82490_(15.60 * reveal));
        drawBladePlane(consumer, matrix, bladeBase, bladeTip, up, 1.42, 0.34f, 0.035f, 0.010f, alpha * 0.52f);
        drawBladePlane(consumer, matrix, bladeBase, bladeTip, up, 0.78, 1.0f, 0.55f, 0.07f, alpha * 0.94f);
        drawBladePlane(consumer, matrix, bladeBase, bladeTip, tangent, 0.24, 1.0f, 0.96f, 0.72f, alpha);
        drawDiamondBeam(consumer, matrix, camera, bladeBase, bladeTip, 0.12, 1.0f, 1.0f, 0.88f, alpha);
        drawDiamondBeam(consumer, matrix, camera, pommel, bladeBase, 0.16, 0.34f, 0.10f, 0.035f, alpha * 0.92f);
        drawDiamondBeam(consumer, matrix, camera, grip.m_82546_(tangent.m_82490_(1.18)),
                grip.m_82549_(tangent.m_82490_(1.18)), 0.13, 0.96f, 0.62f, 0.13f, alpha);
        drawDiamondBeam(consumer, matrix, camera, grip.m_82546_(tangent.m_82490_(0.72)),
                grip.m_82549_(tangent.m_82490_(0.72)), 0.055, 1.0f, 0.99f, 0.80f, alpha);
    }

    /**
     * Draws a seal on the ground: a ring of radius 2.82 and twelve spokes. The spokes start at the
     * facing angle, so the seal turns with the direction. Spokes lengthen with reveal but never
     * end inside their start radius, and every even spoke gets a chevron from radius 2.68.
     */
    private static void drawRoyalSeal(VertexConsumer consumer, Matrix4f matrix, Vec3 center,
                                      Vec3 forward, float reveal, float alpha, long seed) {
        if (reveal <= 0.0f || alpha <= 0.002f) {
            return;
        }
        double baseAngle = Math.atan2(forward.f_82481_, forward.f_82479_);
        drawGroundRing(consumer, matrix, center, 2.82, 0.035, 0.98f, 0.52f, 0.07f, alpha * 0.56f, 64);
        for (int i = 0; i < 12; i++) {
            double angle = baseAngle + i * 6.2831855f / 12.0;
            Vec3 radial = new Vec3(Math.cos(angle), 0, Math.sin(angle));
            Vec3 tangent = new Vec3(-radial.f_82481_, 0, radial.f_82479_);
            // The seed sets each spoke's length variation, from 0 to 0.42 extra outer radius, so
            // two seals with different seeds look different.
            double phase = 0.5 + 0.5 * Math.sin(seed * 0.011 + i * 1.91);
            double innerRadius = 2.02 + phase * 0.10;
            double outerRadius = (3.18 + phase * 0.42) * reveal;
            Vec3 inner = center.m_82549_(radial.m_82490_(innerRadius));
            Vec3 outer = center.m_82549_(radial.m_82490_(Math.max(innerRadius, outerRadius)));
            drawGroundRibbon(consumer, matrix, inner, outer, 0.035,
                    1.0f, 0.66f, 0.12f, alpha * (0.45f + (i % 3) * 0.10f));
            if ((i & 1) == 0) {
                Vec3 shoulder = center.m_82549_(radial.m_82490_(2.68));
                Vec3 left = shoulder.m_82549_(tangent.m_82490_(0.28));
                Vec3 right = shoulder.m_82546_(tangent.m_82490_(0.28));
                drawGroundRibbon(consumer, matrix, left, outer, 0.03, 1.0f, 0.86f, 0.42f, alpha * 0.48f);
                drawGroundRibbon(consumer, matrix, right, outer, 0.03, 1.0f, 0.86f, 0.42f, alpha * 0.48f);
            }
        }
    }

    /**
     * Draws five ground cracks along the slash line, rooted at 3.0, 6.15, 9.3, 12.45 and 15.6
     * ahead. Each branches sideways by the parity of seed + i and reveals 0.11 later than the one
     * before. A dark wide ribbon sits under a bright thin one.
     */
    private static void drawBranchingCracks(VertexConsumer consumer, Matrix4f matrix, Vec3 origin,
                                            Vec3 forward, float reveal, float alpha, long seed) {
        Vec3 right = side(forward);
        for (int i = 0; i < 5; i++) {
            float localReveal = smooth(Mth.m_14036_(reveal * 1.25f - i * 0.11f, 0.0f, 1.0f));
            if (localReveal <= 0.0f) {
                continue;
            }
            double distance = 3.0 + i * 3.15;
            double directionSign = ((seed + i) & 1L) == 0L ? -1.0 : 1.0;
            Vec3 root = origin.m_82549_(forward.m_82490_(distance)).m_82520_(0, 0.058, 0);
            Vec3 branchDirection = forward.m_82490_(0.22).m_82549_(right.m_82490_(directionSign)).m_82541_();
            Vec3 tip = root.m_82549_(branchDirection.m_82490_((1.25 + i * 0.24) * localReveal));
            drawGroundRibbon(consumer, matrix, root, tip, 0.11, 0.30f, 0.025f, 0.008f, alpha * 0.42f);
            drawGroundRibbon(consumer, matrix, root, tip, 0.035, 1.0f, 0.55f, 0.07f, alpha * 0.82f);
        }
    }

    /**
     * A scar is always fully drawn. It only fades over the last 30 percent of its duration, and it
     * pulses between 0.54 and 0.90 with a phase set by its seed. Its line or fan width is thinner
     * than the same shape drawn inside a slash.
     */
    private static void renderScar(VertexConsumer consumer, Matrix4f matrix, ScarVisual scar,
                                   float progress, double now) {
        float fade = 1.0f - smooth(Mth.m_14036_((progress - 0.70f) / 0.30f, 0.0f, 1.0f));
        float pulse = 0.72f + 0.18f * Mth.m_14031_((float) (now * 0.28 + scar.seed));
        if (scar.fan) {
            drawFanScar(consumer, matrix, scar.origin, scar.direction, 1.0f, fade * pulse, scar.seed, 0.070);
        } else {
            drawLineScar(consumer, matrix, scar.origin, scar.direction, 1.0f, fade * pulse, scar.seed, 0.075);
        }
    }

    private static void drawLineScar(VertexConsumer consumer, Matrix4f matrix, Vec3 origin, Vec3 forward,
                                     float reveal, float alpha, long seed, double width) {
        Vec3 side = side(forward);
        Vec3 last = origin.m_82520_(0, 0.055, 0);
        int segments = 16;
        int visible = Math.max(1, Mth.m_14167_(segments * reveal));
        for (int i = 1; i <= visible; i++) {
            double distance = 20.0 * i / segments;
            double jag = Math.sin(seed * 0.017 + i * 2.41) * 0.22;
            Vec3 next = origin.m_82549_(forward.m_82490_(distance)).m_82549_(side.m_82490_(jag)).m_82520_(0, 0.055, 0);
            drawGroundRibbon(consumer, matrix, last, next, width * 2.8, 0.28f, 0.035f, 0.010f, alpha * 0.35f);
            drawGroundRibbon(consumer, matrix, last, next, width, 1.0f, 0.58f, 0.08f, alpha);
            last = next;
        }
    }

    /**
     * Draws an arc of radius 14 across the full angle range in 48 segments, revealed from one end.
     * Seven spokes from the center add length 8.8 to 12.2 scaled by reveal, spaced across ±1.35
     * with a small per-seed wobble.
     */
    private static void drawFanScar(VertexConsumer consumer, Matrix4f matrix, Vec3 origin, Vec3 forward,
                                    float reveal, float alpha, long seed, double width) {
        Vec3 center = origin.m_82520_(0, 0.06, 0);
        Vec3 right = side(forward);
        int segments = 48;
        int visible = Math.max(1, Mth.m_14167_(segments * reveal));
        Vec3 previous = fanPoint(center, forward, right, -1.4835, 14.0);
        for (int i = 1; i <= visible; i++) {
            double angle = Mth.m_14139_(i / (double) segments, -1.4835, 1.4835);
            Vec3 next = fanPoint(center, forward, right, angle, 14.0);
            drawGroundRibbon(consumer, matrix, previous, next, width * 2.5, 0.30f, 0.035f, 0.010f, alpha * 0.32f);
            drawGroundRibbon(consumer, matrix, previous, next, width, 1.0f, 0.62f, 0.10f, alpha);
            previous = next;
        }
        for (int i = 0; i < 7; i++) {
            double angle = Mth.m_14139_(i / 6.0, -1.35, 1.35) + Math.sin(seed * 0.013 + i * 2.7) * 0.055;
            Vec3 end = fanPoint(center, forward, right, angle, (8.8 + (i % 3) * 1.7) * reveal);
            drawGroundRibbon(consumer, matrix, center, end, width * 0.55, 0.95f, 0.42f, 0.04f, alpha * 0.58f);
        }
    }

    /**
     * Draws an arc band of width 2 * halfWidth around center. progress sets how many of 56
     * segments show, starting from -halfAngle. Any progress above zero shows at least one segment.
     */
    private static void drawArc(VertexConsumer consumer, Matrix4f matrix, Vec3 center, Vec3 forward,
                                double radius, float progress, double halfAngle, double halfWidth,
                                float red, float green, float blue, float alpha) {
        if (alpha <= 0.002f || progress <= 0.0f) {
            return;
        }
        Vec3 right = side(forward);
        int segments = 56;
        int visible = Math.max(1, Mth.m_14167_(segments * progress));
        for (int i = 0; i < visible; i++) {
            double startAngle = Mth.m_14139_(i / (double) segments, -halfAngle, halfAngle);
            double endAngle = Mth.m_14139_((i + 1) / (double) segments, -halfAngle, halfAngle);
            Vec3 ao = slashPoint(center, forward, right, startAngle, radius + halfWidth);
            Vec3 bo = slashPoint(center, forward, right, endAngle, radius + halfWidth);
            Vec3 bi = slashPoint(center, forward, right, endAngle, radius - halfWidth);
            Vec3 ai = slashPoint(center, forward, right, startAngle, radius - halfWidth);
            quad(consumer, matrix, ao, bo, bi, ai, red, green, blue, alpha);
        }
    }

    /**
     * Textured arc in which u runs from 0 to 1 along the whole arc, so a partly revealed arc shows
     * only the start of the texture rather than a squeezed copy. Reveal controls only the segment
     * count, and alpha comes from fade * maxAlpha. The max(0.01, ...) guard stops a fadeStart of 1
     * dividing by zero.
     */
    private static void renderTexturedArc(VertexConsumer consumer, Matrix4f matrix, Vec3 center,
                                          Vec3 forward, double radius, float progress, double halfAngle,
                                          double halfWidth, float maxAlpha, float revealEnd, float fadeStart) {
        float reveal = smooth(Mth.m_14036_(progress / revealEnd, 0.0f, 1.0f));
        float fade = 1.0f - smooth(Mth.m_14036_((progress - fadeStart) / Math.max(0.01f, 1.0f - fadeStart), 0.0f, 1.0f));
        float alpha = fade * maxAlpha;
        if (alpha <= 0.002f) {
            return;
        }
        Vec3 right = side(forward);
        int segments = 56;
        int visible = Math.max(1, Mth.m_14167_(segments * reveal));
        for (int i = 0; i < visible; i++) {
            double startAngle = Mth.m_14139_(i / (double) segments, -halfAngle, halfAngle);
            double endAngle = Mth.m_14139_((i + 1) / (double) segments, -halfAngle, halfAngle);
            float u0 = i / (float) segments;
            float u1 = (i + 1) / (float) segments;
            Vec3 ao = slashPoint(center, forward, right, startAngle, radius + halfWidth);
            Vec3 bo = slashPoint(center, forward, right, endAngle, radius + halfWidth);
            Vec3 bi = slashPoint(center, forward, right, endAngle, radius - halfWidth);
            Vec3 ai = slashPoint(center, forward, right, startAngle, radius - halfWidth);
            texturedQuad(consumer, matrix, ao, bo, bi, ai, u0, u1, alpha);
        }
    }

    /**
     * Same as renderTexturedArc, but with per-call tint and the softer 0.62 edge alpha of
     * tintedTexturedArcQuad.
     */
    private static void renderTexturedArcTinted(VertexConsumer consumer, Matrix4f matrix, Vec3 center,
                                                Vec3 forward, double radius, float progress,
                                                double halfAngle, double halfWidth, float maxAlpha,
                                                float revealEnd, float fadeStart,
                                                float red, float green, float blue) {
        float reveal = smooth(Mth.m_14036_(progress / revealEnd, 0.0f, 1.0f));
        float fade = 1.0f - smooth(Mth.m_14036_((progress - fadeStart) / Math.max(0.01f, 1.0f - fadeStart), 0.0f, 1.0f));
        float alpha = fade * maxAlpha;
        if (alpha <= 0.002f) {
            return;
        }
        Vec3 right = side(forward);
        int segments = 56;
        int visible = Math.max(1, Mth.m_14167_(segments * reveal));
        for (int i = 0; i < visible; i++) {
            double startAngle = Mth.m_14139_(i / (double) segments, -halfAngle, halfAngle);
            double endAngle = Mth.m_14139_((i + 1) / (double) segments, -halfAngle, halfAngle);
            float u0 = i / (float) segments;
            float u1 = (i + 1) / (float) segments;
            Vec3 ao = slashPoint(center, forward, right, startAngle, radius + halfWidth);
            Vec3 bo = slashPoint(center, forward, right, endAngle, radius + halfWidth);
            Vec3 bi = slashPoint(center, forward, right, endAngle, radius - halfWidth);
            Vec3 ai = slashPoint(center, forward, right, startAngle, radius - halfWidth);
            tintedTexturedArcQuad(consumer, matrix, ao, bo, bi, ai, u0, u1, red, green, blue, alpha);
        }
    }

    /**
     * Besides placing the point on the circle, it lifts the point by cos(angle) * radius * 0.055,
     * so arcs rise toward the front. At radius 14 the middle point is 0.77 up and points at ±π/2
     * are not lifted.
     */
    private static Vec3 slashPoint(Vec3 center, Vec3 forward, Vec3 right, double angle, double radius) {
        return center.m_82549_(right.m_82490_(Math.sin(angle) * radius))
                .m_82549_(forward.m_82490_(Math.cos(angle) * radius))
                .m_82520_(0, Math.cos(angle) * radius * 0.055, 0);
    }

    /**
     * The flat counterpart of slashPoint, with no lift, used for scars that must lie on the
     * ground.
     */
    private static Vec3 fanPoint(Vec3 center, Vec3 forward, Vec3 right, double angle, double radius) {
        return center.m_82549_(forward.m_82490_(Math.cos(angle) * radius)).m_82549_(right.m_82490_(Math.sin(angle) * radius));
    }

    /**
     * Draws a kite-shaped blade from two quads. The base is 0.42 * width to each side and the
     * shoulder, full width, sits 20 percent of the length back from the tip, capped at 2.4. A
     * blade 18.5 long gets its shoulder 2.4 from the tip; one 5 long gets it at 1.0. A near-zero
     * length draws nothing.
     */
    private static void drawBladePlane(VertexConsumer consumer, Matrix4f matrix, Vec3 base, Vec3 tip,
                                       Vec3 side, double width, float red, float green, float blue, float alpha) {
        Vec3 axis = tip.m_82546_(base);
        if (axis.m_82556_() < 0.00001 || alpha <= 0.002f) {
            return;
        }
        Vec3 edge = side.m_82541_().m_82490_(width);
        Vec3 shoulder = tip.m_82546_(axis.m_82541_().m_82490_(Math.min(2.4, axis.m_82553_() * 0.20)));
        Vec3 baseLeft = base.m_82549_(edge.m_82490_(0.42));
        Vec3 shoulderLeft = shoulder.m_82549_(edge);
        Vec3 shoulderRight = shoulder.m_82546_(edge);
        Vec3 baseRight = base.m_82546_(edge.m_82490_(0.42));
        quad(consumer, matrix, baseLeft, shoulderLeft, tip, baseRight, red, green, blue, alpha);
        quad(consumer, matrix, baseLeft, tip, shoulderRight, baseRight, red, green, blue, alpha);
    }

    /**
     * Ring with constant height at center's y, with angles starting on the +X side. Unlike
     * drawOrientedRing it takes no axes and never tilts.
     */
    private static void drawGroundRing(VertexConsumer consumer, Matrix4f matrix, Vec3 center, double radius,
                                       double halfWidth, float red, float green, float blue, float alpha,
                                       int segments) {
        for (int i = 0; i < segments; i++) {
            double angle0 = i * 6.2831855f / segments;
            double angle1 = (i + 1) * 6.2831855f / segments;
            Vec3 ao = center.m_82520_(Math.cos(angle0) * (radius + halfWidth), 0, Math.sin(angle0) * (radius + halfWidth));
            Vec3 bo = center.m_82520_(Math.cos(angle1) * (radius + halfWidth), 0, Math.sin(angle1) * (radius + halfWidth));
            Vec3 bi = center.m_82520_(Math.cos(angle1) * (radius - halfWidth), 0, Math.sin(angle1) * (radius - halfWidth));
            Vec3 ai = center.m_82520_(Math.cos(angle0) * (radius - halfWidth), 0, Math.sin(angle0) * (radius - halfWidth));
            quad(consumer, matrix, ao, bo, bi, ai, red, green, blue, alpha);
        }
    }

    /**
     * The width direction comes from the horizontal part of start to end only, so a ribbon stays
     * flat even if its ends differ in height. A segment that is vertical or has zero length draws
     * nothing.
     */
    private static void drawGroundRibbon(VertexConsumer consumer, Matrix4f matrix, Vec3 start, Vec3 end,
                                         double halfWidth, float red, float green, float blue, float alpha) {
        Vec3 delta = end.m_82546_(start).m_82542_(1, 0, 1);
        if (delta.m_82556_() < 0.000001 || alpha <= 0.002f) {
            return;
        }
        Vec3 edge = new Vec3(-delta.f_82481_, 0, delta.f_82479_).m_82541_().m_82490_(halfWidth);
        quad(consumer, matrix, start.m_82549_(edge), end.m_82549_(edge), end.m_82546_(edge), start.m_82546_(edge),
                red, green, blue, alpha);
    }

    /**
     * Draws a beam that faces the camera. The first offset is perpendicular to both the beam and
     * the line to the camera. When those are parallel it falls back to world up, then to world X.
     * The second offset is perpendicular to the beam and the first offset. The corners alternate
     * between the two offsets, which gives a diamond-section strip.
     */
    private static void drawDiamondBeam(VertexConsumer consumer, Matrix4f matrix, Vec3 camera,
                                        Vec3 start, Vec3 end, double width, float red, float green, float blue, float alpha) {
        Vec3 axis = end.m_82546_(start);
        if (axis.m_82556_() < 0.000001 || alpha <= 0.002f) {
            return;
        }
        Vec3 edge = axis.m_82537_(camera.m_82546_(start));
        if (edge.m_82556_() < 0.000001) {
            edge = axis.m_82537_(new Vec3(0, 1, 0));
        }
        if (edge.m_82556_() < 0.000001) {
            edge = new Vec3(1, 0, 0);
        }
        edge = edge.m_82541_().m_82490_(width);
        Vec3 up = axis.m_82541_().m_82537_(edge).m_82541_().m_82490_(width);
        quad(consumer, matrix, start.m_82549_(edge), end.m_82549_(up), end.m_82546_(edge), start.m_82546_(up),
                red, green, blue, alpha);
    }

    /**
     * Writes eight vertices: the four corners, then the same four in reverse order, so the second
     * group has the opposite winding and the shape shows from both sides. Corners a and d get 58
     * percent alpha, softening one side of every strip.
     */
    private static void quad(VertexConsumer consumer, Matrix4f matrix, Vec3 a, Vec3 b, Vec3 c, Vec3 d,
                             float red, float green, float blue, float alpha) {
        vertex(consumer, matrix, a, red, green, blue, alpha * 0.58f);
        vertex(consumer, matrix, b, red, green, blue, alpha);
        vertex(consumer, matrix, c, red, green, blue, alpha);
        vertex(consumer, matrix, d, red, green, blue, alpha * 0.58f);
        vertex(consumer, matrix, d, red, green, blue, alpha * 0.58f);
        vertex(consumer, matrix, c, red, green, blue, alpha);
        vertex(consumer, matrix, b, red, green, blue, alpha);
        vertex(consumer, matrix, a, red, green, blue, alpha * 0.58f);
    }

    /**
     * v is 0 on the outer edge and 1 on the inner edge, and u runs along the arc. The outer corner
     * of the leading edge is dimmed to 72 percent.
     */
    private static void texturedQuad(VertexConsumer consumer, Matrix4f matrix, Vec3 ao, Vec3 bo,
                                     Vec3 bi, Vec3 ai, float u0, float u1, float alpha) {
        texturedVertex(consumer, matrix, ao, u0, 0, alpha * 0.72f);
        texturedVertex(consumer, matrix, bo, u1, 0, alpha);
        texturedVertex(consumer, matrix, bi, u1, 1, alpha);
        texturedVertex(consumer, matrix, ai, u0, 1, alpha * 0.72f);
        texturedVertex(consumer, matrix, ai, u0, 1, alpha * 0.72f);
        texturedVertex(consumer, matrix, bi, u1, 1, alpha);
        texturedVertex(consumer, matrix, bo, u1, 0, alpha);
        texturedVertex(consumer, matrix, ao, u0, 0, alpha * 0.72f);
    }

    private static void tintedTexturedArcQuad(VertexConsumer consumer, Matrix4f matrix, Vec3 ao,
                                              Vec3 bo, Vec3 bi, Vec3 ai, float u0, float u1,
                                              float red, float green, float blue, float alpha) {
        tintedTexturedVertex(consumer, matrix, ao, u0, 0, red, green, blue, alpha * 0.62f);
        tintedTexturedVertex(consumer, matrix, bo, u1, 0, red, green, blue, alpha);
        tintedTexturedVertex(consumer, matrix, bi, u1, 1, red, green, blue, alpha);
        tintedTexturedVertex(consumer, matrix, ai, u0, 1, red, green, blue, alpha * 0.62f);
        tintedTexturedVertex(consumer, matrix, ai, u0, 1, red, green, blue, alpha * 0.62f);
        tintedTexturedVertex(consumer, matrix, bi, u1, 1, red, green, blue, alpha);
        tintedTexturedVertex(consumer, matrix, bo, u1, 0, red, green, blue, alpha);
        tintedTexturedVertex(consumer, matrix, ao, u0, 0, red, green, blue, alpha * 0.62f);
    }

    /**
     * Maps the whole texture once onto the square. The same four corners are then written in
     * reverse order for the back face.
     */
    private static void tintedTexturedQuad(VertexConsumer consumer, Matrix4f matrix, Vec3 topLeft,
                                           Vec3 topRight, Vec3 bottomRight, Vec3 bottomLeft,
                                           float red, float green, float blue, float alpha) {
        tintedTexturedVertex(consumer, matrix, topLeft, 0, 0, red, green, blue, alpha);
        tintedTexturedVertex(consumer, matrix, topRight, 1, 0, red, green, blue, alpha);
        tintedTexturedVertex(consumer, matrix, bottomRight, 1, 1, red, green, blue, alpha);
        tintedTexturedVertex(consumer, matrix, bottomLeft, 0, 1, red, green, blue, alpha);
        tintedTexturedVertex(consumer, matrix, bottomLeft, 0, 1, red, green, blue, alpha);
        tintedTexturedVertex(consumer, matrix, bottomRight, 1, 1, red, green, blue, alpha);
        tintedTexturedVertex(consumer, matrix, topRight, 1, 0, red, green, blue, alpha);
        tintedTexturedVertex(consumer, matrix, topLeft, 0, 0, red, green, blue, alpha);
    }

    /**
     * Writes position and color only, matching the consumer requested with RenderType.m_110502_()
     * in the first pass.
     */
    private static void vertex(VertexConsumer consumer, Matrix4f matrix, Vec3 point,
                               float red, float green, float blue, float alpha) {
        consumer.m_252986_(matrix, (float) point.f_82479_, (float) point.f_82480_, (float) point.f_82481_)
                .m_85950_(red, green, blue, Mth.m_14036_(alpha, 0.0f, 1.0f))
                .m_5752_();
    }

    /**
     * White vertex color leaves the texture's own colors untouched. Overlay, light value and
     * normal are the same constants for every textured vertex, so textured effects ignore the
     * surrounding lighting settings.
     */
    private static void texturedVertex(VertexConsumer consumer, Matrix4f matrix, Vec3 point,
                                       float u, float v, float alpha) {
        consumer.m_252986_(matrix, (float) point.f_82479_, (float) point.f_82480_, (float) point.f_82481_)
                .m_85950_(1.0f, 1.0f, 1.0f, Mth.m_14036_(alpha, 0.0f, 1.0f))
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(0x00F000F0)
                .m_5601_(0.0f, 1.0f, 0.0f)
                .m_5752_();
    }

    private static void tintedTexturedVertex(VertexConsumer consumer, Matrix4f matrix, Vec3 point,
                                             float u, float v, float red, float green, float blue, float alpha) {
        consumer.m_252986_(matrix, (float) point.f_82479_, (float) point.f_82480_, (float) point.f_82481_)
                .m_85950_(red, green, blue, Mth.m_14036_(alpha, 0.0f, 1.0f))
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(0x00F000F0)
                .m_5601_(0.0f, 1.0f, 0.0f)
                .m_5752_();
    }

    /**
     * Only swings follow the actor, lifted 0.72. Slashes keep their packet origin so the cut and
     * its sigils stay where they landed.
     */
    private static Vec3 liveTransientOrigin(ClientLevel level, TransientVisual visual, float partialTick) {
        return visual.type == 0
                ? liveOrigin(level, visual.actorId, visual.origin, partialTick, 0.72)
                : visual.origin;
    }

    /**
     * When the actor id is not found in the level, the stored origin is returned without yOffset.
     * This is why renderers offset from center by fixed amounts that assume the lifted case.
     */
    private static Vec3 liveOrigin(ClientLevel level, int actorId, Vec3 fallback, float partialTick, double yOffset) {
        Entity actor = level.m_6815_(actorId);
        return actor == null ? fallback : actor.m_20318_(partialTick).m_82520_(0, yOffset, 0);
    }

    /**
     * Flattens the actor's m_20154_ vector onto the horizontal plane. When the actor looks almost
     * straight up or down, that vector is near zero and the packet direction is used instead.
     */
    private static Vec3 liveDirection(ClientLevel level, int actorId, Vec3 fallback) {
        Entity actor = level.m_6815_(actorId);
        if (actor == null) {
            return fallback;
        }
        Vec3 look = actor.m_20154_().m_82542_(1, 0, 1);
        return look.m_82556_() < 0.00001 ? fallback : look.m_82541_();
    }

    /**
     * True while ACTIVE_SKILLS holds the id of the entity in f_91074_. The entry ends on expiry in
     * onClientTick, on a type 5 or 7 packet, or on a level change.
     */
    public static boolean isLocalUltimateActive() {
        Minecraft minecraft = Minecraft.m_91087_();
        return minecraft.f_91074_ != null && ACTIVE_SKILLS.containsKey(minecraft.f_91074_.m_19879_());
    }

    /**
     * True from a type 8 or 9 packet for that entity until a type 1 or 10 packet or a level
     * change. No time limit applies.
     */
    public static boolean isLocalSelfChargeActive() {
        Minecraft minecraft = Minecraft.m_91087_();
        return minecraft.f_91074_ != null && SELF_CHARGES.containsKey(minecraft.f_91074_.m_19879_());
    }

    /**
     * Only the X and Z parts are used. A zero or tiny vector becomes +Z, so callers always get a
     * usable unit direction.
     */
    private static Vec3 direction(VictoryVisualPacket packet) {
        Vec3 direction = new Vec3(packet.directionX(), 0, packet.directionZ());
        return direction.m_82556_() < 0.00001 ? new Vec3(0, 0, 1) : direction.m_82541_();
    }

    /**
     * Rotates a horizontal vector a quarter turn about the vertical axis: (1, 0, 0) becomes (0, 0,
     * 1). Any vertical part of the input is ignored.
     */
    private static Vec3 side(Vec3 forward) {
        return new Vec3(-forward.f_82481_, 0, forward.f_82479_).m_82541_();
    }

    /**
     * Cubic ease that maps 0 to 0, 0.25 to 0.15625, 0.5 to 0.5 and 1 to 1. Every caller except
     * renderFirstSlash's ground reveal clamps the input to 0..1 first, and that one is already in
     * range.
     */
    private static float smooth(float value) {
        return value * value * (3.0f - 2.0f * value);
    }

    /**
     * Trims from the front, which is the oldest entry. Adding a 33rd transient removes exactly
     * one, the first added.
     */
    private static void addTransient(TransientVisual visual) {
        TRANSIENTS.add(visual);
        if (TRANSIENTS.size() > MAX_TRANSIENTS) {
            TRANSIENTS.subList(0, TRANSIENTS.size() - MAX_TRANSIENTS).clear();
        }
    }

    /**
     * Evicts the scar whose seed was put first. With MAX_SCARS at 24, inserting a 25th scar removes
     * the one inserted first.
     */
    private static void trimScars() {
        while (SCARS.size() > MAX_SCARS) {
            SCARS.remove(SCARS.keySet().iterator().next());
        }
    }

    /**
     * Compares by reference. A new level object, even for the same world, discards every stored
     * visual.
     */
    private static void ensureLevel(ClientLevel level) {
        if (lastLevel != level) {
            clear();
            lastLevel = level;
        }
    }

    /**
     * Resets lastLevel as well, so after a call from onClientTick the next ensureLevel always
     * records the level it sees.
     */
    private static void clear() {
        CHARGES.clear();
        SELF_CHARGES.clear();
        ACTIVE_SKILLS.clear();
        TRANSIENTS.clear();
        SCARS.clear();
        lastLevel = null;
    }

    /**
     * Mutable, unlike the record types, because a type 9 packet raises the blade on an existing
     * entry. The gathering light runs from startTick, and the raised sword runs from raiseTick.
     */
    private static final class SelfChargeVisual {
        private final int actorId;
        private final Vec3 origin;
        private final Vec3 direction;
        private final double startTick;
        private final float initialEnergy;
        private long seed;
        /**
         * -1 means not raised. raised() tests for a value of at least zero, which any raise time
         * taken from the level is treated as.
         */
        private double raiseTick = -1.0;
        /**
         * Starts at 1 so bladeProgress never divides by zero, even if it is called before a raise.
         */
        private double raiseDuration = 1.0;
        private long raiseSeed;

        private SelfChargeVisual(int actorId, Vec3 origin, Vec3 direction, double startTick,
                                 float initialEnergy, long seed) {
            this.actorId = actorId;
            this.origin = origin;
            this.direction = direction;
            this.startTick = startTick;
            this.initialEnergy = initialEnergy;
            this.seed = seed;
            // Until a raise arrives, the raised visuals would use the start seed. Each raise then
            // replaces it.
            this.raiseSeed = seed;
        }

        /**
         * A repeated raise restarts the blade from progress 0 with a new seed. The duration is
         * floored at 1, like the packet handler's floor.
         */
        private void raise(double now, double duration, long nextSeed) {
            raiseTick = now;
            raiseDuration = Math.max(1.0, duration);
            raiseSeed = nextSeed;
        }

        private boolean raised() {
            return raiseTick >= 0.0;
        }

        private float bladeProgress(double now) {
            return Mth.m_14036_((float) ((now - raiseTick) / raiseDuration), 0.0f, 1.0f);
        }
    }

    /**
     * duration is at least 1, because handle floors it. progress() reaches 1 at startTick +
     * duration, and the visual stays two more units (see finished).
     */
    private record ChargeVisual(int actorId, Vec3 origin, Vec3 direction, double startTick, double duration,
                                long seed, boolean followUp) {
        private float progress(double now) {
            return Mth.m_14036_((float) ((now - startTick) / duration), 0.0f, 1.0f);
        }

        private boolean finished(double now) {
            // Adds 2 units of grace. A charge started at 100 with duration 40 is removed at the
            // first tick where now exceeds 142.
            return now - startTick > duration + 2.0;
        }
    }

    /**
     * type is the packet's effect type: 0 for a swing, 2 and 3 for the two slashes. Other values
     * are never stored.
     */
    private record TransientVisual(byte type, int actorId, Vec3 origin, Vec3 direction,
                                   double startTick, double duration, long seed) {
        private float progress(double now) {
            return Mth.m_14036_((float) ((now - startTick) / duration), 0.0f, 1.0f);
        }

        private boolean finished(double now) {
            // Ends exactly when the duration runs out. A transient can still render for a fraction
            // of a tick at progress 1 before the next prune.
            return now - startTick > duration;
        }
    }

    /**
     * fan picks between the fan and line scar shapes in renderScar. The seed is also the SCARS
     * key, so it fixes both the scar's look and which slot it replaces.
     */
    private record ScarVisual(Vec3 origin, Vec3 direction, boolean fan, double startTick,
                              double duration, long seed) {
        private float progress(double now) {
            return Mth.m_14036_((float) ((now - startTick) / duration), 0.0f, 1.0f);
        }

        private boolean finished(double now) {
            return now - startTick > duration;
        }
    }
}
