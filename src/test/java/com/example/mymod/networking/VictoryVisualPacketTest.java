/*
 * Tests the Victory visual packet from registration to delivery. Loading the mod must register the
 * item under the "fantasyweapons" namespace, and an encoded packet must decode to an equal one. A
 * packet sent through the channel must reach the renderer, and handling a packet must mark its
 * network context handled. Each test starts from a new world, and Game.newWorld hands back the
 * local player.
 */
package com.example.mymod.networking;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.mymod.Game;
import com.example.mymod.MyMod;
import com.example.mymod.victory.client.VictoryVisualRenderer;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class VictoryVisualPacketTest {
    private LocalPlayer player;

    @BeforeEach
    void newWorld() {
        player = Game.newWorld();
    }

    @Test
    void loadingTheModRegistersVictory() {
        assertSame(ForgeRegistries.ITEMS.getValue(new ResourceLocation("fantasyweapons", "victory")),
                MyMod.VICTORY.get());
    }

    @Test
    void aPacketDecodesAsItWasEncoded() {
        // Every field holds a distinct non-zero value, including negative coordinates and a long
        // wider than 32 bits, so a field lost or read out of order shows up as an unequal packet.
        VictoryVisualPacket packet = new VictoryVisualPacket((byte) 3, 42, 1.5, 64.25, -7.75, 0.6F, -0.8F, 40,
                1.75F, 123_456_789_012L);
        ByteBuf bytes = Unpooled.buffer();

        packet.encode(new FriendlyByteBuf(bytes));
        assertEquals(packet, VictoryVisualPacket.decode(new FriendlyByteBuf(bytes)));
        // An empty buffer after decoding shows that decode reads exactly as many bytes as encode
        // wrote.
        assertEquals(0, bytes.readableBytes());
    }

    @Test
    void aPacketSentThroughTheChannelReachesTheRenderer() {
        // Type 1 from the local player's own id sets the local ultimate flag, as the renderer
        // tests also show.
        Game.send(1, player.m_19879_(), new Vec3(0.0, 64.0, 0.0), 40, 1.0F, 1L);

        assertTrue(VictoryVisualRenderer.isLocalUltimateActive());
    }

    @Test
    void handlingMarksThePacketHandled() {
        NetworkEvent.Context context = new NetworkEvent.Context();

        // The renderer ignores type 11, so this shows the packet is marked handled even when
        // nothing is drawn.
        VictoryVisualPacket.handle(new VictoryVisualPacket((byte) 11, 0, 0.0, 64.0, 0.0, 0.0F, 1.0F, 40, 1.0F, 1L),
                () -> context);
        assertTrue(context.getPacketHandled());
    }
}
