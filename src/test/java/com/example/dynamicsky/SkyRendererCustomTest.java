package com.example.dynamicsky;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.Tesselator;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Drives the mod through the stand-in client. The mod's state is static for the life of the JVM, so
 * the tests run in order: the night sky before any black hole, then the black hole's life.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SkyRendererCustomTest {
    /**
     * The whole chat reply expected from /blackhole spawn, compared exactly, formatting codes
     * included.
     */
    private static final String SPAWNED = "§6[Коллапс]§f Горизонт событий активирован.";
    /**
     * The first test creates this and the later tests reuse it, so they cannot run on their own.
     */
    private static Main client;

    /** The first quad drawn last frame with this texture file. */
    private static Tesselator.Quad quad(String file) {
        // A match needs a slash right before the file name, so the name must be a whole file name.
        // With no such quad, orElseThrow throws NoSuchElementException, which fails the test.
        return Tesselator.m_85913_().drawn.stream().filter(drawn -> drawn.texture().path().endsWith("/" + file)).findFirst().orElseThrow();
    }

    /** The half-size of the one quad drawn last frame with this texture file. */
    private static float halfSize(String file) {
        Tesselator.Quad quad = quad(file);
        // Half the distance from corner 0 to corner 1, which is half the length of one edge:
        // corners 21.6 apart give 10.8.
        return quad.corners().get(0).distance(quad.corners().get(1)) / 2;
    }

    @Test
    @Order(1)
    void loadingFromModsTomlRegistersTheClientCommand() throws Exception {
        client = new Main();
        // A bare /blackhole reaches a registered node that has no command of its own, so this
        // reply shows that loading registered the command tree; an unregistered word would give
        // "Unknown command" instead.
        assertEquals("Incomplete command: blackhole", client.type("/blackhole"));
    }

    @Test
    @Order(2)
    void nightSkyIsDrawnBetweenTheBoundsAndAtAnyTimeInTheEnd() throws Exception {
        client.type("time 0.5");
        assertTrue(client.type("frames 1").endsWith(": star_point.png x200, saturn_like_planet.png x1, blue_planet.png x1, mars_like_planet.png x1, custom_moon.png x1"));
        // Times of 0.2 and 0.8 fall outside the span in which the sky is drawn, while 0.5 falls
        // inside it.
        client.type("time 0.2");
        assertTrue(client.type("frames 1").endsWith(": nothing was drawn"));
        client.type("time 0.8");
        assertTrue(client.type("frames 1").endsWith(": nothing was drawn"));
        // The time is still 0.8 here, so a draw in the End shows that the time span does not limit
        // it there.
        client.type("dimension end");
        assertTrue(client.type("frames 1").contains("mars_like_planet.png x1"));
        assertEquals(10.8f, halfSize("mars_like_planet.png"), 1e-3f);
        // The level outlives this test, so the overworld is restored for the tests that follow.
        client.type("dimension overworld");
    }

    @Test
    @Order(3)
    void spawnAnswersInTheChatAndTheBlackHoleIsDrawn() throws Exception {
        client.type("time 0.5");
        assertEquals(SPAWNED, client.type("/blackhole spawn"));
        assertTrue(client.type("frames 1").contains("black_hole.png x1"));
        float size = halfSize("black_hole.png");
        assertEquals("Incomplete command: blackhole", client.type("/blackhole"));
        client.type("frames 1");
        // The bare /blackhole runs no frame, so exactly one frame separates the two measurements,
        // and each frame adds 16/8000 = 0.002 to the half-size.
        assertEquals(size + 16.0f / 8000, halfSize("black_hole.png"), 1e-4f);
    }

    @Test
    @Order(4)
    void withoutALevelNothingIsDrawnOrAdvanced() throws Exception {
        client.type("frames 1");
        float size = halfSize("black_hole.png");
        Level level = Minecraft.m_91087_().f_91073_;
        // With no level, 100 frames draw nothing, even though the client's game time still rises
        // by 100. After the level returns, one frame adds only one step of 0.002, so those 100
        // frames did not age the black hole.
        Minecraft.m_91087_().f_91073_ = null;
        assertTrue(client.type("frames 100").endsWith(": nothing was drawn"));
        Minecraft.m_91087_().f_91073_ = level;
        client.type("frames 1");
        assertEquals(size + 16.0f / 8000, halfSize("black_hole.png"), 1e-4f);
    }

    @Test
    @Order(5)
    void blackHoleSwallowsAPlanetWhoseFragmentsFadeAndThenEnds() throws Exception {
        client.type("/blackhole spawn");
        // At 0.0 nothing is drawn, so 12000 frames age the black hole cheaply.
        client.type("time 0.0");
        assertTrue(client.type("frames 12000").endsWith(": nothing was drawn"));
        client.type("time 0.5");
        String burst = client.type("frames 1");
        // Exactly one of the two planets is expected to have burst into 90 fragments and
        // disappeared; the test accepts either one.
        assertTrue(burst.contains("mars_fragment.png x90") && !burst.contains("mars_like_planet")
                || burst.contains("blue_fragment.png x90") && !burst.contains("blue_planet"), burst);
        // Past age 5000 the black hole's full tint colours everything the sky draws.
        assertArrayEquals(new float[] {1.0f, 0.6f, 0.3f, 0.9f}, quad("star_point.png").color(), 1e-6f);
        assertArrayEquals(new float[] {1.0f, 0.6f, 0.3f, 1.0f}, quad("black_hole.png").color(), 1e-6f);
        assertArrayEquals(new float[] {1.0f, 0.6f, 0.3f, 1.0f}, quad("custom_moon.png").color(), 1e-6f);
        // Every fragment has faded out by 10190 updates, though some live up to 11999.
        client.type("time 0.0");
        client.type("frames 10200");
        client.type("time 0.5");
        String faded = client.type("frames 1");
        assertTrue(faded.contains("black_hole.png x1") && !faded.contains("fragment"), faded);
        client.type("time 0.0");
        // After 578000 more undrawn frames the black hole is expected to be gone: the next frame
        // draws the plain night sky of the second test, and the moon is back to white.
        client.type("frames 578000");
        client.type("time 0.5");
        assertTrue(client.type("frames 1").endsWith(": star_point.png x200, saturn_like_planet.png x1, blue_planet.png x1, mars_like_planet.png x1, custom_moon.png x1"));
        assertArrayEquals(new float[] {1.0f, 1.0f, 1.0f, 1.0f}, quad("custom_moon.png").color(), 1e-6f);
    }
}
