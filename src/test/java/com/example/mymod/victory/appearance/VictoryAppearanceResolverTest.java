/*
 * Tests how VictoryAppearanceResolver reads a Victory stack's appearance from its tag. Each absent
 * key gives its default and each stored key gives its value. A held eclipse Victory draws its
 * divine sigil texture beside the slash texture when a second slash plays.
 */
package com.example.mymod.victory.appearance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.mymod.Game;
import com.example.mymod.MyMod;

import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class VictoryAppearanceResolverTest {
    private LocalPlayer player;

    @BeforeEach
    void newWorld() {
        player = Game.newWorld();
    }

    @Test
    void stacksWithoutTheValueGiveTheDefaults() {
        // The last stack has a tag holding only its divine aspect.
        List<ItemStack> stacks = List.of(ItemStack.f_41583_, new ItemStack(MyMod.VICTORY.get()), Game.victory("eclipse"));
        // The empty stack, an untagged Victory and a Victory whose tag holds only an aspect all
        // give the same three defaults, so a missing key alone is enough to pick the default.
        for (ItemStack stack : stacks) {
            assertEquals("judgment_arc", VictoryAppearanceResolver.bladeTrace(stack));
            assertEquals("afterglow", VictoryAppearanceResolver.flowingLight(stack));
            assertEquals(0xF2B345, VictoryAppearanceResolver.coreTint(stack));
        }
        // The aspect default is the empty string; the third stack is left out here because it
        // holds "eclipse".
        assertEquals("", VictoryAppearanceResolver.divineAspect(ItemStack.f_41583_));
        assertEquals("", VictoryAppearanceResolver.divineAspect(new ItemStack(MyMod.VICTORY.get())));
    }

    @Test
    void aTaggedStackGivesItsStoredValues() {
        ItemStack stack = new ItemStack(MyMod.VICTORY.get());
        CompoundTag tag = stack.m_41784_();
        // Writing through the resolver's own key constants ties the test to the names the resolver
        // reads.
        tag.m_128359_(VictoryAppearanceResolver.BLADE_TRACE, "crown_cut");
        tag.m_128359_(VictoryAppearanceResolver.FLOWING_LIGHT, "ember");
        tag.m_128359_(VictoryAppearanceResolver.DIVINE_ASPECT, "sun_wheel");
        // The tint is stored as an int and read back unchanged as the same 0x123456.
        tag.m_128405_(VictoryAppearanceResolver.CORE_TINT, 0x123456);

        assertEquals("crown_cut", VictoryAppearanceResolver.bladeTrace(stack));
        assertEquals("ember", VictoryAppearanceResolver.flowingLight(stack));
        assertEquals("sun_wheel", VictoryAppearanceResolver.divineAspect(stack));
        assertEquals(0x123456, VictoryAppearanceResolver.coreTint(stack));
    }

    @Test
    void anEclipseSecondSlashDrawsItsSigilBesideTheSlashTexture() {
        // The held eclipse Victory supplies the aspect, type 3 plays the second slash, and two
        // ticks let its visuals reach a drawn state.
        player.m_21008_(InteractionHand.MAIN_HAND, Game.victory("eclipse"));
        Game.send(3, player.m_19879_(), new Vec3(0.0, 64.0, 0.0), 40, 1.0F, 1L);
        Game.ticks(2);

        List<MultiBufferSource.Batch> batches = Game.render();
        // Untextured batches, such as the lightning type, are dropped before texture names are
        // compared.
        List<String> textures = batches.stream().filter(batch -> batch.type().texture() != null)
                .map(batch -> batch.type().texture().toString()).toList();
        assertTrue(textures.contains("fantasyweapons:textures/effect/victory_divine_eclipse.png"));
        assertTrue(textures.contains("fantasyweapons:textures/effect/victory_slash.png"));
        // The buffer source flags a batch whose texture is not on the class path, so this checks
        // that both images exist as resources.
        assertFalse(batches.stream().anyMatch(MultiBufferSource.Batch::textureMissing));
    }
}
