// Stand-in for Minecraft's LocalPlayer (Minecraft can't be had here): the client's own player.
package net.minecraft.client.player;

import net.minecraft.world.entity.LivingEntity;

public class LocalPlayer extends LivingEntity {
}
