package com.example.mymod.networking;

import com.example.mymod.victory.client.VictoryVisualRenderer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * One Victory effect, sent from the server to the client. effectType selects what
 * VictoryVisualRenderer.handle does with it; duration is in ticks.
 */
public record VictoryVisualPacket(byte effectType, int actorId, double x, double y, double z,
                                  float directionX, float directionZ, int duration, float strength,
                                  long seed) {
    public void encode(FriendlyByteBuf buffer) {
        buffer.writeByte(effectType);
        buffer.writeInt(actorId);
        buffer.writeDouble(x);
        buffer.writeDouble(y);
        buffer.writeDouble(z);
        buffer.writeFloat(directionX);
        buffer.writeFloat(directionZ);
        buffer.writeInt(duration);
        buffer.writeFloat(strength);
        buffer.writeLong(seed);
    }

    public static VictoryVisualPacket decode(FriendlyByteBuf buffer) {
        return new VictoryVisualPacket(buffer.readByte(), buffer.readInt(), buffer.readDouble(),
                buffer.readDouble(), buffer.readDouble(), buffer.readFloat(), buffer.readFloat(),
                buffer.readInt(), buffer.readFloat(), buffer.readLong());
    }

    /**
     * Runs on the client: the renderer's state is touched on the client thread only.
     */
    public static void handle(VictoryVisualPacket packet, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> VictoryVisualRenderer.handle(packet));
        context.get().setPacketHandled(true);
    }
}
