// Stand-in for Forge's ForgeRegistry (Forge can't be had here): values kept by name.
package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final Map<ResourceLocation, V> values = new HashMap<>();

    @Override
    public void register(ResourceLocation key, V value) {
        values.put(key, value);
    }

    @Override
    public V getValue(ResourceLocation key) {
        return values.get(key);
    }
}
