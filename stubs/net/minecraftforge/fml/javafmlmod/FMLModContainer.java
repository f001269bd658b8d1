// Stand-in for Forge's part of loading a Java mod on the client (Forge can't be had here). For
// each META-INF/mods.toml on the class path it reads the [[mods]] ids, scans the classes beside
// that file, constructs the @Mod class with its own mod bus, registers each
// @Mod.EventBusSubscriber class for the client on its bus, and posts the registry event on the mod
// bus. The game loads its mods once; so does this.
package net.minecraftforge.fml.javafmlmod;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

public final class FMLModContainer {
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");
    private static boolean loaded;

    private FMLModContainer() {
    }

    public static synchronized void loadMods() {
        if (loaded) {
            return;
        }
        loaded = true;
        ClassLoader loader = FMLModContainer.class.getClassLoader();
        try {
            for (URL toml : Collections.list(loader.getResources("META-INF/mods.toml"))) {
                List<Class<?>> classes = scan(Path.of(toml.toURI()).getParent().getParent(), loader);
                for (String modId : modIds(toml)) {
                    load(modId, classes);
                }
            }
        } catch (IOException | ReflectiveOperationException | URISyntaxException e) {
            throw new IllegalStateException("The mods could not be loaded", e);
        }
    }

    private static void load(String modId, List<Class<?>> classes) throws ReflectiveOperationException {
        IEventBus modBus = new EventBus();
        FMLJavaModLoadingContext.begin(modBus);
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) {
                type.getDeclaredConstructor().newInstance();
            }
        }
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && (subscriber.modid().isEmpty() || subscriber.modid().equals(modId))
                    && List.of(subscriber.value()).contains(Dist.CLIENT)) {
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.FORGE ? MinecraftForge.EVENT_BUS : modBus)
                        .register(type);
            }
        }
        modBus.post(new RegisterEvent(ForgeRegistries.ITEMS));
    }

    /** Every class under root, by name, loaded but not yet initialised. */
    private static List<Class<?>> scan(Path root, ClassLoader loader) throws IOException, ClassNotFoundException {
        List<String> names;
        try (Stream<Path> files = Files.walk(root)) {
            names = files.map(file -> root.relativize(file).toString())
                    .filter(name -> name.endsWith(".class"))
                    .map(name -> name.substring(0, name.length() - 6).replace(root.getFileSystem().getSeparator(), "."))
                    .sorted()
                    .toList();
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            classes.add(Class.forName(name, false, loader));
        }
        return classes;
    }

    private static List<String> modIds(URL toml) throws IOException {
        List<String> ids = new ArrayList<>();
        String table = "";
        try (var in = toml.openStream()) {
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                line = line.strip();
                if (line.startsWith("[")) {
                    table = line;
                }
                Matcher matcher = MOD_ID.matcher(line);
                if (table.equals("[[mods]]") && matcher.matches()) {
                    ids.add(matcher.group(1));
                }
            }
        }
        return ids;
    }
}
