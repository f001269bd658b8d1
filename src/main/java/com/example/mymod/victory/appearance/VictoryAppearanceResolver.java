package com.example.mymod.victory.appearance;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/**
 * Reads the appearance a Victory stack keeps in its own tag. An empty stack, or one without the
 * value, gives the default. Stored values are handed on as they are; VictoryVisualRenderer sends
 * styles it does not know to its default branches.
 */
public final class VictoryAppearanceResolver {
    public static final String BLADE_TRACE = "BladeTrace";
    public static final String FLOWING_LIGHT = "FlowingLight";
    public static final String DIVINE_ASPECT = "DivineAspect";
    public static final String CORE_TINT = "CoreTint";
    /**
     * Packed 0xRRGGBB gold, the base tone of the swing glow.
     */
    private static final int DEFAULT_CORE_TINT = 0xF2B345;

    private VictoryAppearanceResolver() {
    }

    public static String bladeTrace(ItemStack stack) {
        return string(stack, BLADE_TRACE, "judgment_arc");
    }

    public static String flowingLight(ItemStack stack) {
        return string(stack, FLOWING_LIGHT, "afterglow");
    }

    /**
     * "" means no divine aspect.
     */
    public static String divineAspect(ItemStack stack) {
        return string(stack, DIVINE_ASPECT, "");
    }

    public static int coreTint(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128441_(CORE_TINT) ? tag.m_128451_(CORE_TINT) : DEFAULT_CORE_TINT;
    }

    private static String string(ItemStack stack, String key, String fallback) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128441_(key) ? tag.m_128461_(key) : fallback;
    }
}
