// Stand-in for the Minecraft client with Forge. It does the host's part and no more: loads the mod
// from META-INF/mods.toml as Forge would, posts its events, takes typed lines and reports what each
// frame drew. It holds none of the mod's logic.
package net.minecraft.client.main;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

public class Main {
    private final Map<Class<?>, List<Method>> subscribers = new HashMap<>();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final CommandSourceStack source = new CommandSourceStack();
    private final Level level = new Level();

    /**
     * Minecraft's Main parses launch options and starts the game. This one instead reads lines
     * from standard input and prints the reply to each, or the cause of any failure.
     */
    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
        Main client = new Main();
        out.println("Type /blackhole spawn, frames N, time F (0 to 1) or dimension end|overworld.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            try {
                out.println(client.type(line));
            } catch (Exception e) {
                out.println("error: " + (e.getCause() != null ? e.getCause() : e));
            }
        }
    }

    /** Loads the mod, lets it register its client commands and puts the player in the overworld. */
    public Main() throws Exception {
        Path modsToml = Path.of(Main.class.getResource("/META-INF/mods.toml").toURI());
        Matcher declared = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(modsToml));
        if (!declared.find()) throw new IllegalStateException("mods.toml declares no modId");
        String modId = declared.group(1);
        Path root = modsToml.getParent().getParent();
        List<Path> classFiles;
        try (Stream<Path> files = Files.walk(root)) {
            classFiles = files.filter(file -> file.toString().endsWith(".class")).toList();
        }
        boolean constructed = false;
        for (Path file : classFiles) {
            String name = root.relativize(file).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
            Class<?> type = Class.forName(name, false, Main.class.getClassLoader());
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) {
                type.getConstructor().newInstance();
                constructed = true;
            }
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && subscriber.modid().equals(modId) && List.of(subscriber.value()).contains(Dist.CLIENT)) {
                for (Method method : type.getMethods()) {
                    if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers())) {
                        subscribers.computeIfAbsent(method.getParameterTypes()[0], event -> new ArrayList<>()).add(method);
                    }
                }
            }
        }
        if (!constructed) throw new IllegalStateException("no @Mod class for " + modId);
        post(new RegisterClientCommandsEvent(dispatcher));
        Minecraft.m_91087_().f_91073_ = level;
    }

    private void post(Object event) throws Exception {
        // Forge's bus also calls handlers registered for an event's superclasses; this stub runs
        // only the handlers for the event's exact class.
        for (Method method : subscribers.getOrDefault(event.getClass(), List.of())) method.invoke(null, event);
    }

    /** Runs one typed line and returns what the client prints for it. */
    public String type(String line) throws Exception {
        if (line.startsWith("/")) {
            try {
                dispatcher.execute(line.substring(1), source);
            } catch (CommandSyntaxException e) {
                return e.getMessage();
            }
            String reply = String.join("\n", source.chat);
            source.chat.clear();
            return reply;
        }
        String[] words = line.trim().split("\\s+");
        if (words[0].equals("frames") && words.length == 2) {
            Tesselator tesselator = Tesselator.m_85913_();
            for (int frame = Integer.parseInt(words[1]); frame > 0; frame--) {
                // Here every frame adds one to the game time, while Minecraft adds one per game
                // tick, whatever the frame rate.
                level.gameTime++;
                tesselator.drawn.clear();
                for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
                    // Forge posts many more stages, with the camera's pose stack and the real
                    // partial tick. Here each stage gets a fresh identity PoseStack and a partial
                    // tick of 0.
                    post(new RenderLevelStageEvent(stage, new PoseStack(), 0.0f));
                }
            }
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (Tesselator.Quad quad : tesselator.drawn) {
                counts.merge(quad.texture().path().substring(quad.texture().path().lastIndexOf('/') + 1), 1, Integer::sum);
            }
            List<String> drawn = new ArrayList<>();
            counts.forEach((texture, count) -> drawn.add(texture + " x" + count));
            return "frame " + level.gameTime + ": " + (drawn.isEmpty() ? "nothing was drawn" : String.join(", ", drawn));
        }
        if (words[0].equals("time") && words.length == 2) {
            level.timeOfDay = Float.parseFloat(words[1]);
            return "time of day " + level.timeOfDay;
        }
        if (line.equals("dimension end") || line.equals("dimension overworld")) {
            level.dimension = line.endsWith("end") ? Level.f_46430_ : Level.OVERWORLD;
            return "now in " + level.dimension.path();
        }
        return "unknown line: " + line;
    }
}
