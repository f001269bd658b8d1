// Stand-in for Forge's ForgeRegistry (Forge can't be had here): a name may be registered once.
package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final Map<ResourceLocation, V> values = new HashMap<>();

    @Override
    public void register(ResourceLocation key, V value) {
        if (values.putIfAbsent(key, value) != null) {
            throw new IllegalStateException("Duplicate registration " + key);
        }
    }

    @Override
    public V getValue(ResourceLocation key) {
        return values.get(key);
    }
}
