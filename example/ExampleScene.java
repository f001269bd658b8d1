/*
 * Scripts a client session with no server behind it: main builds the world, then a 55-tick loop
 * fires events keyed by tick number. Packets go through send, which fills a VictoryVisualPacket
 * from the player's position and look and puts it on the mod's channel, while shockwaves go
 * straight to OchokochiShockwaveRenderer.add. The shared drawn list and the level's particle list
 * are printed and emptied every tick, so each line shows only that frame. Posting the logout event
 * and ticking with no level or player ends the session.
 */
import com.example.mymod.MyMod;
import com.example.mymod.Ochokochi.client.OchokochiShockwaveRenderer;
import com.example.mymod.networking.ModNetwork;
import com.example.mymod.networking.VictoryVisualPacket;
import com.example.mymod.victory.appearance.VictoryAppearanceResolver;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.javafmlmod.FMLModContainer;
import net.minecraftforge.network.PacketDistributor;

/**
 * Plays the game's part in a short scene: loads the mod as Forge would, puts a player holding a
 * Victory in a level, sends the server's effect packets and starts a few shockwaves, then runs
 * client ticks, each followed by a render of the AFTER_PARTICLES stage, and logs out. It prints
 * what each tick drew (render type, texture, vertices) and the particles added.
 */
public final class ExampleScene {
    public static void main(String[] args) {
        // Runs first: MyMod's constructor registers the item behind MyMod.VICTORY and the channel
        // that send uses, and both are needed below.
        FMLModContainer.loadMods();
        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = new ClientLevel();
        LocalPlayer player = new LocalPlayer();
        player.m_20343_(0.0, 64.0, 0.0);
        player.m_146922_(-35.0F);
        ItemStack victory = new ItemStack(MyMod.VICTORY.get());
        // These are the tag keys VictoryAppearanceResolver reads, so it returns these values
        // instead of its defaults of judgment_arc, afterglow, no aspect and 0xF2B345.
        victory.m_41784_().m_128359_(VictoryAppearanceResolver.DIVINE_ASPECT, "sun_wheel");
        victory.m_41784_().m_128359_(VictoryAppearanceResolver.BLADE_TRACE, "heaven_sunder");
        victory.m_41784_().m_128359_(VictoryAppearanceResolver.FLOWING_LIGHT, "gold_dust");
        victory.m_41784_().m_128405_(VictoryAppearanceResolver.CORE_TINT, 0xFFD27A);
        player.m_21008_(InteractionHand.MAIN_HAND, victory);
        level.addEntity(player);
        minecraft.f_91073_ = level;
        minecraft.f_91074_ = player;
        // The shockwave centre at (4, 64, 8) is about 15 blocks from this camera point, well
        // inside the 72-block draw limit.
        minecraft.f_91063_.m_109153_().setPosition(new Vec3(0.0, 65.6, -6.0));
        // Fetched once: the same list is cleared before every render, so it holds only the current
        // frame's batches.
        List<MultiBufferSource.Batch> drawn = minecraft.m_91269_().m_110104_().drawn();

        // Ticks 0 to 54 inclusive leave 26 quiet ticks after the last packet at tick 28, so
        // lingering effects can be seen fading.
        for (int tick = 0; tick <= 54; tick++) {
            switch (tick) {
                // Arguments are type, actor, duration, strength, seed and label; types 0 to 4 are
                // each sent once, and only the scar has strength 2.
                case 0 -> send(0, player, 9, 1.0F, 11L, "swing");
                case 2 -> send(1, player, 16, 1.0F, 12L, "charge");
                case 4 -> shockwave(0, "teleport impact (variant 0)");
                case 6 -> shockwave(4, "flower lord (variant 4)");
                case 8 -> shockwave(2, "ragefire (variant 2)");
                case 18 -> send(2, player, 0, 1.0F, 13L, "first slash");
                case 24 -> send(3, player, 0, 1.0F, 14L, "second slash");
                case 28 -> send(4, player, 14, 2.0F, 15L, "scar");
                default -> {
                }
            }
            minecraft.tick();
            drawn.clear();
            // Partial tick 0.5 puts the frame halfway to the next tick; LeylineFootfallRenderer
            // adds it to the time it ages its marks by.
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(
                    RenderLevelStageEvent.Stage.AFTER_PARTICLES, new PoseStack(), 0.5F));
            System.out.printf("tick %2d | drawn: %s | particles: %s%n", tick,
                    drawn.isEmpty() ? "nothing" : drawn.stream()
                            .map(batch -> batch.type() + " x" + batch.vertices().size()
                                    + (batch.textureMissing() ? " (missing texture)" : ""))
                            .collect(Collectors.joining(", ")),
                    count(level.particles()));
            level.particles().clear();
        }
        // LeylineFootfallRenderer clears its marks on the logout event and on a tick end with no
        // level.
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        minecraft.f_91073_ = null;
        minecraft.f_91074_ = null;
        minecraft.tick();
        System.out.println("logged out");
    }

    /**
     * As the server does: the packet, placed at the actor and aimed where it looks, goes through
     * the mod's channel to this client.
     */
    private static void send(int type, LocalPlayer actor, int duration, float strength, long seed, String what) {
        System.out.println("server sends: " + what);
        Vec3 at = actor.m_20318_(1.0F);
        Vec3 look = actor.m_20154_();
        // Only the horizontal part of the look vector is sent, narrowed to floats; the arguments
        // follow the record's component order.
        ModNetwork.CHANNEL.send(PacketDistributor.ALL.noArg(), new VictoryVisualPacket((byte) type, actor.m_19879_(),
                at.f_82479_, at.f_82480_, at.f_82481_, (float) look.f_82479_, (float) look.f_82481_, duration,
                strength, seed));
    }

    private static void shockwave(int variant, String what) {
        System.out.println("shockwave: " + what);
        // All shockwaves share the centre (4, 64, 8) and radius 3; the seed 40 + variant gives
        // each its own, here 40, 44 and 42.
        OchokochiShockwaveRenderer.add(new Vec3(4.0, 64.0, 8.0), 3.0F, variant, false, 40L + variant);
    }

    private static String count(List<Level.Particle> particles) {
        if (particles.isEmpty()) {
            return "none";
        }
        // A TreeMap sorts the type names, so entries print in a stable order, for example "a x2, b
        // x1".
        Map<String, Long> counts = particles.stream()
                .collect(Collectors.groupingBy(particle -> particle.type().toString(), TreeMap::new,
                        Collectors.counting()));
        return counts.entrySet().stream()
                .map(entry -> entry.getKey() + " x" + entry.getValue())
                .collect(Collectors.joining(", "));
    }
}
