// Stand-in for Forge's NetworkEvent (Forge can't be had here): the context a message handler gets.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;

public class NetworkEvent {
    public static class Context {
        private boolean packetHandled;

        /**
         * The work runs on the client thread, as the game's main thread runs it; what it throws
         * reaches that thread.
         */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            CompletableFuture<Void> done = new CompletableFuture<>();
            Minecraft.m_91087_().execute(() -> {
                work.run();
                done.complete(null);
            });
            return done;
        }

        public void setPacketHandled(boolean packetHandled) {
            this.packetHandled = packetHandled;
        }

        public boolean getPacketHandled() {
            return packetHandled;
        }
    }
}
