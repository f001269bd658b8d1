// Stand-in for Minecraft's ItemStack (Minecraft can't be had here): an item with its own tag.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;

public final class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack(null);

    private final Item item;
    private CompoundTag tag;

    public ItemStack(Item item) {
        this.item = item;
    }

    /** isEmpty */
    public boolean m_41619_() {
        return item == null;
    }

    /** is: holds that item. */
    public boolean m_150930_(Item other) {
        return !m_41619_() && item == other;
    }

    /** getTag: null when the stack has none. */
    public CompoundTag m_41783_() {
        return tag;
    }

    /** getOrCreateTag */
    public CompoundTag m_41784_() {
        if (tag == null) {
            tag = new CompoundTag();
        }
        return tag;
    }
}
