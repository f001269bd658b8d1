// Stand-in for Forge's NetworkDirection (Forge can't be had here): which way a message travels.
package net.minecraftforge.network;

public enum NetworkDirection {
    PLAY_TO_SERVER,
    PLAY_TO_CLIENT
}
