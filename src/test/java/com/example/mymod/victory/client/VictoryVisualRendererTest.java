/*
 * Drives VictoryVisualRenderer through Game's client: Game.send delivers a packet, Game.ticks
 * advances client ticks, and Game.render returns the batches drawn, with vertex positions relative
 * to the camera. The tests cover which effect types start, replace or end charges, scars and the
 * local player's flags. They also cover how long each visual lasts, which textures and sigils
 * appear, distance culling, level changes and the limit of 24 scars. Helpers reduce one render to
 * whether any vertex lies near an x, to a set of texture names, or to the last tick at which a
 * check holds.
 */
package com.example.mymod.victory.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.mymod.Game;
import com.example.mymod.victory.appearance.VictoryAppearanceResolver;

import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class VictoryVisualRendererTest {
    private static final Vec3 HERE = new Vec3(0.0, 64.0, 0.0);
    /**
     * Written as ResourceLocation.toString prints them, since the tests compare against
     * texture().toString().
     */
    private static final String SLASH = "fantasyweapons:textures/effect/victory_slash.png";
    private static final String ECLIPSE = "fantasyweapons:textures/effect/victory_divine_eclipse.png";
    private static final String SUN_WHEEL = "fantasyweapons:textures/effect/victory_divine_sun_wheel.png";

    private LocalPlayer player;

    @BeforeEach
    void newWorld() {
        player = Game.newWorld();
    }

    @Test
    void aChargePacketIsDrawnAroundItsActorAfterParticles() {
        // The packet places the charge where the server last saw the player.
        send(1, player, new Vec3(30.0, 64.0, 0.0));

        // Nothing is drawn at the AFTER_WEATHER stage, so the charge appears only at the stage
        // Game.render uses by default.
        assertEquals(List.of(), Game.render(RenderLevelStageEvent.Stage.AFTER_WEATHER, 0.0F));
        List<MultiBufferSource.Batch> batches = Game.render();
        assertEquals(1, batches.size());
        assertNull(batches.get(0).type().texture());
        // The ground rings lie 0.07 above the player's feet: 0.93 below the camera.
        assertTrue(batches.get(0).vertices().stream().anyMatch(vertex -> Math.abs(vertex.y() + 0.93F) < 0.01F));
        // Nothing lies near x 30, so an actor present in the level is drawn at its own position
        // rather than the packet's.
        assertFalse(drawnNear(30.0, 10.0));
    }

    @Test
    void aNewChargeOrFollowUpTakesTheActorsOneChargeSlot() {
        // An actor not in the level is drawn where its packets place it.
        Entity ghost = new LivingEntity();
        send(1, ghost, HERE);
        send(1, ghost, new Vec3(60.0, 64.0, 0.0));
        // A second charge from the same actor replaces the first, leaving only the newer one at x
        // 60.
        assertFalse(drawnNear(0.0, 20.0));
        assertTrue(drawnNear(60.0, 20.0));

        // Type 6 takes the same slot as a charge and removes the one at x 60.
        send(6, ghost, new Vec3(-60.0, 64.0, 0.0));
        assertFalse(drawnNear(60.0, 20.0));
        assertTrue(drawnNear(-60.0, 20.0));
    }

    @Test
    void aSelfChargeStartsOnStartOrRaiseAndEndsOnEndOrCharge() {
        // Per the test name, 8 starts and 9 raises the self-charge, while 10 and a type 1 charge
        // end it.
        send(8, player, HERE);
        assertTrue(VictoryVisualRenderer.isLocalSelfChargeActive());
        send(10, player, HERE);
        assertFalse(VictoryVisualRenderer.isLocalSelfChargeActive());
        send(9, player, HERE);
        assertTrue(VictoryVisualRenderer.isLocalSelfChargeActive());
        send(1, player, HERE);
        assertFalse(VictoryVisualRenderer.isLocalSelfChargeActive());
    }

    @Test
    void aScarReplacesTheScarWithItsSeed() {
        // Scars are told apart by the last argument, the seed: a second seed-7 scar moves the scar
        // to x 40, and a seed-8 scar is added beside it.
        Game.send(4, 0, HERE, 40, 1.0F, 7L);
        Game.send(4, 0, new Vec3(40.0, 64.0, 0.0), 40, 1.0F, 7L);
        assertFalse(drawnNear(0.0, 1.0));
        assertTrue(drawnNear(40.0, 1.0));

        Game.send(4, 0, HERE, 40, 1.0F, 8L);
        assertTrue(drawnNear(0.0, 1.0));
        assertTrue(drawnNear(40.0, 1.0));
    }

    @Test
    void slashesAndDropsEndTheChargeButOnlyDropsEndTheSkill() {
        // All four types run in one world, and a fresh charge is sent at the start of each pass.
        for (int type : new int[] {2, 3, 5, 7}) {
            send(1, player, HERE);
            assertTrue(drawnNear(0.0, 50.0));

            // The ending packet sits at x 100, beyond the reach of 50, so nothing it draws itself
            // can be mistaken for the charge.
            send(type, player, new Vec3(100.0, 64.0, 0.0));
            assertFalse(drawnNear(0.0, 50.0), "type " + type);
            // Types 2 and 3 leave the local ultimate flag true, while 5 and 7 clear it.
            assertEquals(type == 2 || type == 3, VictoryVisualRenderer.isLocalUltimateActive(), "type " + type);
        }
    }

    @Test
    void otherEffectTypesAreIgnored() {
        send(11, player, HERE);

        // Type 11 draws nothing and sets neither local flag.
        assertEquals(List.of(), Game.render());
        assertFalse(VictoryVisualRenderer.isLocalUltimateActive());
        assertFalse(VictoryVisualRenderer.isLocalSelfChargeActive());
    }

    @Test
    void aPacketInANewLevelWipesTheOldLevelsVisuals() {
        send(1, player, HERE);
        Game.send(4, 0, HERE, 40, 1.0F, 7L);

        Game.MC.f_91073_ = new ClientLevel();
        // Seed 8 differs from the old scar's seed 7, so the removal of the old scar comes from the
        // level change and not from replacement by seed.
        Game.send(4, 0, new Vec3(40.0, 64.0, 0.0), 40, 1.0F, 8L);
        assertFalse(VictoryVisualRenderer.isLocalUltimateActive());
        assertFalse(drawnNear(0.0, 10.0));
        assertTrue(drawnNear(40.0, 1.0));
    }

    @Test
    void withoutALevelAPacketDoesNothing() {
        ClientLevel level = Game.MC.f_91073_;
        send(1, player, HERE);

        Game.MC.f_91073_ = null;
        // Type 5 would end the skill in a level, but with no level the packet is dropped, so the
        // charge and flag survive once the level returns.
        send(5, player, HERE);
        Game.MC.f_91073_ = level;
        assertTrue(VictoryVisualRenderer.isLocalUltimateActive());
        assertTrue(drawnNear(0.0, 10.0));
    }

    @Test
    void aTickWithoutALevelDropsEverything() {
        ClientLevel level = Game.MC.f_91073_;
        send(1, player, HERE);
        Game.send(4, 0, HERE, 40, 1.0F, 7L);

        Game.MC.f_91073_ = null;
        Game.ticks(1);
        assertFalse(VictoryVisualRenderer.isLocalUltimateActive());
        // The level is restored before rendering, so the empty result comes from the cleared
        // visuals, not from the missing level.
        Game.MC.f_91073_ = level;
        assertEquals(List.of(), Game.render());
    }

    @Test
    void visualsExpireOnTheClientTick() {
        // Any batch at all counts as drawn.
        BooleanSupplier drawn = () -> !Game.render().isEmpty();
        // A charge lingers 2 ticks past its duration.
        assertEquals(12, lastTick(1, 10, drawn));
        // A swing plays 9 ticks; at its last it has faded out.
        assertEquals(8, lastTick(0, 10, drawn));
        // With a duration of 10, type 2 is last drawn at tick 22 and type 3 at tick 26.
        assertEquals(22, lastTick(2, 10, drawn));
        assertEquals(26, lastTick(3, 10, drawn));
        // A scar fades out at the end of its own duration.
        assertEquals(14, lastTick(4, 15, drawn));
    }

    @Test
    void activeSkillsOutliveTheirChargeByTheirGrace() {
        // The flag holds for the duration plus a grace of 80 ticks for a charge and 50 for type 6;
        // it is already true at tick 0, so the last tick is one less, for example 10 + 80 - 1 =
        // 89.
        assertEquals(10 + 80 - 1, lastTick(1, 10, VictoryVisualRenderer::isLocalUltimateActive));
        assertEquals(10 + 50 - 1, lastTick(6, 10, VictoryVisualRenderer::isLocalUltimateActive));
    }

    @Test
    void onlyTheSwingAndTheSecondSlashUseTheSlashTexture() {
        // Each type gets a new world so that textures from an earlier pass cannot leak in; type 2
        // draws no textured batch at all.
        for (int type : new int[] {0, 2, 3}) {
            LocalPlayer actor = Game.newWorld();
            send(type, actor, HERE);
            Game.ticks(2);
            assertEquals(type == 2 ? Set.of() : Set.of(SLASH), textures(), "type " + type);
        }
    }

    @Test
    void divineSigilsNeedAHeldVictoryWithAnAspect() {
        // A non-Victory item carrying an eclipse aspect shows that the tag alone does not give a
        // sigil.
        ItemStack otherItem = new ItemStack(new Item(new Item.Properties()));
        otherItem.m_41784_().m_128359_(VictoryAppearanceResolver.DIVINE_ASPECT, "eclipse");
        send(1, player, HERE);
        Game.ticks(1);
        assertEquals(Set.of(), textures());

        // Each textures() call renders afresh, so the sigil follows what is held at render time,
        // not when the packet came.
        player.m_21008_(InteractionHand.MAIN_HAND, Game.victory(""));
        assertEquals(Set.of(), textures());
        player.m_21008_(InteractionHand.MAIN_HAND, otherItem);
        assertEquals(Set.of(), textures());
        // An eclipse Victory in the off hand shows its sigil even while the main hand holds
        // another item.
        player.m_21008_(InteractionHand.OFF_HAND, Game.victory("eclipse"));
        assertEquals(Set.of(ECLIPSE), textures());
        player.m_21008_(InteractionHand.MAIN_HAND, Game.victory("sun_wheel"));
        // A Victory with an aspect in the main hand is used over the one in the off hand.
        assertEquals(Set.of(SUN_WHEEL), textures());
    }

    @Test
    void aSelfChargeShowsItsSigilOnlyAfterTheRaise() {
        player.m_21008_(InteractionHand.MAIN_HAND, Game.victory("eclipse"));
        send(8, player, HERE);
        Game.ticks(2);
        // After the start (8) no sigil is drawn; it appears only after the raise (9).
        assertEquals(Set.of(), textures());

        send(9, player, HERE);
        Game.ticks(2);
        assertEquals(Set.of(ECLIPSE), textures());
    }

    @Test
    void visualsFartherThan160BlocksFromTheCameraAreSkipped() {
        Vec3 far = new Vec3(161.0, 65.0, 0.0);
        // The charge comes from its own actor, because a type 3 from the striker would end a
        // charge in the striker's slot.
        send(1, actorAt(161.0, Game.victory("eclipse")), far);
        LivingEntity striker = actorAt(161.0, Game.victory("eclipse"));
        for (int type : new int[] {0, 3, 4, 8, 9}) {
            send(type, striker, far);
        }
        Game.ticks(2);
        assertEquals(List.of(), Game.render());

        // Both points lie at y 65, so the distance is along x alone: 161 is beyond 160, and after
        // the move 159 is within it.
        Game.MC.f_91063_.m_109153_().setPosition(new Vec3(2.0, 65.0, 0.0));
        assertEquals(Set.of(SLASH, ECLIPSE), textures());
    }

    @Test
    void theLocalFlagsFollowOnlyTheLocalPlayersOwnId() {
        LivingEntity other = actorAt(3.0, ItemStack.f_41583_);
        send(1, other, HERE);
        send(8, other, HERE);
        // Another actor's packets never set the local flags.
        assertFalse(VictoryVisualRenderer.isLocalUltimateActive());
        assertFalse(VictoryVisualRenderer.isLocalSelfChargeActive());

        send(1, player, HERE);
        send(8, player, HERE);
        assertTrue(VictoryVisualRenderer.isLocalUltimateActive());
        assertTrue(VictoryVisualRenderer.isLocalSelfChargeActive());

        Game.MC.f_91074_ = null;
        // With no local player both flags read false, even though the player had set them.
        assertFalse(VictoryVisualRenderer.isLocalUltimateActive());
        assertFalse(VictoryVisualRenderer.isLocalSelfChargeActive());
    }

    @Test
    void the25thScarEvictsTheOldestOne() {
        // Each scar lies in its own strip along +Z; the newest scars have the lowest seeds.
        for (int i = 0; i < 25; i++) {
            // The scars sit at x 0, 2, ..., 48 with seeds 24 down to 0; the first one sent, at x
            // 0, is the one evicted.
            Game.send(4, 0, new Vec3(2.0 * i, 64.0, 0.0), 40, 1.0F, 24 - i);
        }

        // A reach of 0.6 keeps each check inside one scar's strip, as the scars are 2 apart.
        assertFalse(drawnNear(0.0, 0.6));
        assertTrue(drawnNear(2.0, 0.6));
        assertTrue(drawnNear(48.0, 0.6));
    }

    private static void send(int type, Entity actor, Vec3 at) {
        // Every helper packet uses duration 40, 1.0F and seed 1.
        Game.send(type, actor.m_19879_(), at, 40, 1.0F, 1L);
    }

    private static LivingEntity actorAt(double x, ItemStack held) {
        // Adding the actor to the level lets the renderer draw it at its own position and see its
        // held item.
        LivingEntity actor = new LivingEntity();
        actor.m_20343_(x, 64.0, 0.0);
        actor.m_21008_(InteractionHand.MAIN_HAND, held);
        Game.MC.f_91073_.addEntity(actor);
        return actor;
    }

    /** Whether a render draws any vertex within reach of camera-relative x. */
    private static boolean drawnNear(double x, double reach) {
        return Game.render().stream().flatMap(batch -> batch.vertices().stream())
                .anyMatch(vertex -> Math.abs(vertex.x() - x) < reach);
    }

    /** The textures bound by the batches of one render. */
    private static Set<String> textures() {
        return Game.render().stream().map(batch -> batch.type().texture())
                .filter(Objects::nonNull).map(Object::toString).collect(Collectors.toSet());
    }

    /** In a new world, the last of ticks 0 to 120 after one packet from the player at which check holds. */
    private static int lastTick(int type, int duration, BooleanSupplier check) {
        // Each call starts a new world; the check runs before each tick, so tick 0 is just after
        // the packet, and -1 means it never held.
        LocalPlayer actor = Game.newWorld();
        Game.send(type, actor.m_19879_(), HERE, duration, 1.0F, 1L);
        int last = -1;
        for (int tick = 0; tick <= 120; tick++) {
            if (check.getAsBoolean()) {
                last = tick;
            }
            Game.ticks(1);
        }
        return last;
    }
}
