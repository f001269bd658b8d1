// Stand-in for Forge's ForgeRegistries (Forge can't be had here): the registry the mod fills.
package net.minecraftforge.registries;

import net.minecraft.world.item.Item;

public final class ForgeRegistries {
    public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<>();

    private ForgeRegistries() {
    }
}
