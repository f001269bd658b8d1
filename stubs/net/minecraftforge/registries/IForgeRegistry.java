// Stand-in for Forge's IForgeRegistry (Forge can't be had here): values by name.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    void register(ResourceLocation key, V value);

    /** The value registered under that name, or null. */
    V getValue(ResourceLocation key);
}
