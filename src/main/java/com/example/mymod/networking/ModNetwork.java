/*
 * Creates the mod's one SimpleChannel and registers VictoryVisualPacket on it as message 0, for
 * server-to-client only. register must run before any send, as MyMod's constructor does it.
 */
package com.example.mymod.networking;

import com.example.mymod.MyMod;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The mod's channel. The server sends VictoryVisualPackets on it; the client hands each to
 * VictoryVisualRenderer.
 */
public final class ModNetwork {
    /**
     * The channel is accepted only when the other side reports this same string.
     */
    private static final String PROTOCOL_VERSION = "1";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(MyMod.MOD_ID, "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals);

    private ModNetwork() {
    }

    public static void register() {
        CHANNEL.registerMessage(0, VictoryVisualPacket.class, VictoryVisualPacket::encode,
                VictoryVisualPacket::decode, VictoryVisualPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }
}
