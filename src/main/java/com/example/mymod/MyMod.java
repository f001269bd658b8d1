package com.example.mymod;

import com.example.mymod.networking.ModNetwork;

import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The class Forge constructs when it loads the mod. It registers the Victory item on the mod bus
 * and the mod's network channel.
 */
@Mod(MyMod.MOD_ID)
public final class MyMod {
    public static final String MOD_ID = "fantasyweapons";

    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MOD_ID);
    /**
     * Resolves once the registry event has run; VictoryVisualRenderer compares held stacks with it.
     */
    public static final RegistryObject<Item> VICTORY =
            ITEMS.register("victory", () -> new Item(new Item.Properties().m_41487_(1)));

    public MyMod() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ITEMS.register(modBus);
        ModNetwork.register();
    }
}
