// Stand-in for Forge's SimpleChannel (Forge can't be had here). Sending plays both ends of the
// connection: the message is encoded with its index into a buffer, decoded from those bytes, and
// handed to its handler with a context. A message that arrives the
// wrong way is dropped, as the game drops it.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private final Map<Byte, Message<?>> byIndex = new HashMap<>();

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
                                    Optional<NetworkDirection> direction) {
        Message<M> message = new Message<>((byte) index, encoder, decoder, handler, direction);
        byType.put(type, message);
        byIndex.put((byte) index, message);
    }

    @SuppressWarnings("unchecked")
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        Message<M> codec = (Message<M>) byType.get(message.getClass());
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        buffer.writeByte(codec.index);
        codec.encoder.accept(message, buffer);
        receive(buffer, target.direction());
    }

    @SuppressWarnings("unchecked")
    private <M> void receive(FriendlyByteBuf buffer, NetworkDirection direction) {
        Message<M> codec = (Message<M>) byIndex.get(buffer.readByte());
        if (codec.direction.isPresent() && codec.direction.get() != direction) {
            return;
        }
        M message = codec.decoder.apply(buffer);
        NetworkEvent.Context context = new NetworkEvent.Context();
        codec.handler.accept(message, () -> context);
    }

    private record Message<M>(byte index, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
                              Optional<NetworkDirection> direction) {
    }
}
