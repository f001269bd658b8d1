// Stand-in for Minecraft's ClientLevel (Minecraft can't be had here): the client's level.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
}
