// Stand-in for Forge's PacketDistributor (Forge can't be had here): whom a server's message goes to.
// The stand-in's one client is every player there is.
package net.minecraftforge.network;

public final class PacketDistributor<T> {
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>();

    private PacketDistributor() {
    }

    public PacketTarget noArg() {
        return new PacketTarget(NetworkDirection.PLAY_TO_CLIENT);
    }

    public record PacketTarget(NetworkDirection direction) {
    }
}
