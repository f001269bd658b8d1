package com.example.mymod;

import com.example.mymod.networking.ModNetwork;
import com.example.mymod.networking.VictoryVisualPacket;
import com.example.mymod.victory.appearance.VictoryAppearanceResolver;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.javafmlmod.FMLModContainer;
import net.minecraftforge.network.PacketDistributor;

/**
 * The game's part in the tests: the mod loaded once as Forge loads it, a fresh world per test,
 * client ticks, renders of a stage, and packets sent through the mod's channel.
 */
public final class Game {
    public static final Minecraft MC = Minecraft.m_91087_();

    private Game() {
    }

    /**
     * Logs out of any earlier world, then joins a new level at game time 0 with a local player at
     * (0, 64, 0) holding nothing and the camera at (0, 65, 0). Nothing is stored or drawn yet.
     */
    public static LocalPlayer newWorld() {
        FMLModContainer.loadMods();
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        MC.f_91073_ = null;
        MC.f_91074_ = null;
        MC.tick();
        ClientLevel level = new ClientLevel();
        LocalPlayer player = new LocalPlayer();
        player.m_20343_(0.0, 64.0, 0.0);
        level.addEntity(player);
        MC.f_91073_ = level;
        MC.f_91074_ = player;
        MC.f_91063_.m_109153_().setPosition(new Vec3(0.0, 65.0, 0.0));
        drawn().clear();
        return player;
    }

    public static void ticks(int count) {
        for (int i = 0; i < count; i++) {
            MC.tick();
        }
    }

    /** The batches drawn by one render of the stage. */
    public static List<MultiBufferSource.Batch> render(RenderLevelStageEvent.Stage stage, float partialTick) {
        drawn().clear();
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, new PoseStack(), partialTick));
        return List.copyOf(drawn());
    }

    public static List<MultiBufferSource.Batch> render() {
        return render(RenderLevelStageEvent.Stage.AFTER_PARTICLES, 0.0F);
    }

    /** Sends the packet as the server does, through the mod's channel. */
    public static void send(int type, int actorId, Vec3 at, int duration, float strength, long seed) {
        ModNetwork.CHANNEL.send(PacketDistributor.ALL.noArg(), new VictoryVisualPacket((byte) type, actorId,
                at.f_82479_, at.f_82480_, at.f_82481_, 0.0F, 1.0F, duration, strength, seed));
    }

    /** A Victory stack whose tag sets the divine aspect; "" sets none. */
    public static ItemStack victory(String divineAspect) {
        ItemStack stack = new ItemStack(MyMod.VICTORY.get());
        if (!divineAspect.isEmpty()) {
            stack.m_41784_().m_128359_(VictoryAppearanceResolver.DIVINE_ASPECT, divineAspect);
        }
        return stack;
    }

    private static List<MultiBufferSource.Batch> drawn() {
        return MC.m_91269_().m_110104_().drawn();
    }
}
