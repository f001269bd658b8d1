// Stand-in for Forge's RegistryObject (Forge can't be had here): a value that exists once the
// registry event has registered it.
package net.minecraftforge.registries;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> {
    private final ResourceLocation id;
    private T value;

    RegistryObject(ResourceLocation id) {
        this.id = id;
    }

    /** Throws until the value is registered. */
    public T get() {
        return Objects.requireNonNull(value, () -> "Registry Object not present: " + id);
    }

    ResourceLocation getId() {
        return id;
    }

    void bind(T value) {
        this.value = value;
    }
}
