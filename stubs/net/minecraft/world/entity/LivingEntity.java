// Stand-in for Minecraft's LivingEntity (Minecraft can't be had here): an entity with two hands.
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

public class LivingEntity extends Entity {
    private ItemStack mainHand = ItemStack.f_41583_;
    private ItemStack offHand = ItemStack.f_41583_;

    /** getMainHandItem */
    public ItemStack m_21205_() {
        return mainHand;
    }

    /** getOffhandItem */
    public ItemStack m_21206_() {
        return offHand;
    }

    /** setItemInHand */
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            mainHand = stack;
        } else {
            offHand = stack;
        }
    }
}
