/*
 * Draws a custom sky after the vanilla sky: fixed stars, three orbiting planets, a moon and an
 * optional black hole, and registers a client command that starts the black hole event. On each
 * AFTER_SKY render stage with a loaded world, renderCustomSky runs only in the End or when the
 * day-time value lies strictly between 0.2 and 0.8, and updateEvents then runs whether or not
 * anything was drawn. Static fields carry all shared state: the star list, the live fragment list,
 * the single current black hole and the green and blue tint that every textured quad reuses. A
 * black hole ages, tints the sky, pulls one planet into itself and at age 12000 replaces it with
 * 90 drifting fragments that fade and are removed on their own schedule.
 */
package com.example.dynamicsky;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "dynamicsky", value = Dist.CLIENT)
public class SkyRendererCustom {

    private static final ResourceLocation STAR_POINT = ResourceLocation.fromNamespaceAndPath("dynamicsky", "textures/environment/star_point.png");
    private static final ResourceLocation MARS_PLANET = ResourceLocation.fromNamespaceAndPath("dynamicsky", "textures/environment/mars_like_planet.png");
    private static final ResourceLocation MARS_FRAGMENT = ResourceLocation.fromNamespaceAndPath("dynamicsky", "textures/environment/mars_fragment.png");
    private static final ResourceLocation SATURN_PLANET = ResourceLocation.fromNamespaceAndPath("dynamicsky", "textures/environment/saturn_like_planet.png");
    private static final ResourceLocation BLUE_PLANET = ResourceLocation.fromNamespaceAndPath("dynamicsky", "textures/environment/blue_planet.png");
    private static final ResourceLocation BLUE_FRAGMENT = ResourceLocation.fromNamespaceAndPath("dynamicsky", "textures/environment/blue_fragment.png");
    private static final ResourceLocation CUSTOM_MOON = ResourceLocation.fromNamespaceAndPath("dynamicsky", "textures/environment/custom_moon.png");
    private static final ResourceLocation BLACK_HOLE = ResourceLocation.fromNamespaceAndPath("dynamicsky", "textures/environment/black_hole.png");

    /**
     * Filled once when the class loads and never changed afterwards, so star positions stay the
     * same for the whole session.
     */
    private static final List<Star> staticStars = new ArrayList<>();
    /**
     * Grows only when a black hole bursts in updateEvents, is pruned there by age, and is drawn by
     * renderCustomSky.
     */
    private static final List<PlanetFragment> activeFragments = new ArrayList<>();
    private static final Random random = new Random();
    /**
     * Holds at most one event; null means no black hole. Spawning again replaces it and restarts
     * its age at 0, while fragments already in flight keep going.
     */
    private static BlackHoleEvent currentBlackHole = null;
    // The black hole's tint, which every draw of the custom sky applies under its own alpha.
    private static float tintGreen = 1.0f, tintBlue = 1.0f;

    static {
        // 200 stars, each with yaw and pitch in [0, 360) and a half-size from 0.5 up to just under
        // 2.0.
        for (int i = 0; i < 200; i++) {
            staticStars.add(new Star(random.nextFloat() * 360.0f, random.nextFloat() * 360.0f, 0.5f + random.nextFloat() * 1.5f));
        }
    }

    @SubscribeEvent
    public static void onRegisterClientCommands(RegisterClientCommandsEvent event) {
        // Builds the client-only command "blackhole spawn"; running it picks a random target and
        // position and overwrites any event in progress.
        event.getDispatcher().register(Commands.m_82127_("blackhole")
                .then(Commands.m_82127_("spawn")
                        .executes(context -> {
                            // 0 targets the Mars-like planet, 1 the blue planet
                            int target = random.nextBoolean() ? 0 : 1;
                            long currentTime = Minecraft.m_91087_().f_91073_.m_46467_();
                            // Pitch falls in [20, 65) degrees, so the black hole sits well off the
                            // quad's base orientation.
                            currentBlackHole = new BlackHoleEvent(random.nextFloat() * 360.0f, 20.0f + random.nextFloat() * 45.0f, target, currentTime);
                            context.getSource().m_288197_(() -> Component.m_237113_("§6[Коллапс]§f Горизонт событий активирован."), false);
                            // Returning 1 reports one successful execution to the command
                            // dispatcher.
                            return 1;
                        })));
    }

    @SubscribeEvent
    public static void onRenderSky(RenderLevelStageEvent event) {
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_SKY) {
            Minecraft mc = Minecraft.m_91087_();
            // Without a loaded world nothing is drawn and no event ages, so a black hole pauses
            // while no world is loaded.
            if (mc.f_91073_ == null) return;

            float partialTick = event.getPartialTick();
            float dayTime = mc.f_91073_.m_46942_(partialTick);
            long gameTime = mc.f_91073_.m_46467_();
            boolean isEnd = mc.f_91073_.m_46472_() == Level.f_46430_;

            // For example a day-time value of 0.5 draws the custom sky and 0.1 does not; in the
            // End the value is ignored.
            if (isEnd || (dayTime > 0.2f && dayTime < 0.8f)) {
                renderCustomSky(event.getPoseStack(), gameTime, dayTime, isEnd);
            }
            // Sits outside the draw condition so events keep ageing while the sky is hidden; ages
            // count calls of this stage, so they follow the frame rate rather than game time.
            updateEvents();
        }
    }

    private static void renderCustomSky(PoseStack poseStack, long time, float dayTime, boolean isEnd) {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // With depth writes off, none of these quads hides another by depth, so their overlap is
        // settled purely by draw order.
        RenderSystem.depthMask(false);
        RenderSystem.setShader(GameRenderer::m_172817_);

        tintGreen = 1.0f;
        tintBlue = 1.0f;
        if (currentBlackHole != null) {
            // Tint ramps over 5000 updates: at age 2500 progress is 0.5, giving green 0.8 and blue
            // 0.65; from 5000 on it stays at green 0.6 and blue 0.3.
            float tintProgress = Math.min(1.0f, currentBlackHole.age / 5000.0f);
            tintGreen = 1.0f - (tintProgress * 0.4f);
            tintBlue = 1.0f - (tintProgress * 0.7f);
        }

        // One full orbit every 48000 game ticks; at time 12000 this is 90 degrees, putting Mars at
        // yaw 30 + 90 × 0.8 = 102.
        float orbitRotation = (time % 48000L) / 48000.0f * 360.0f;

        for (Star star : staticStars) {
            renderObject(poseStack, STAR_POINT, star.yaw, star.pitch, 0, star.size, 0.9f, 100.0f);
        }

        if (currentBlackHole != null) {
            // Drawn before the planets and fragments so they blend over the black hole.
            renderBlackHole(poseStack, currentBlackHole);
        }

        // In the End, Mars shrinks to 6 × 1.8 = 10.8, Saturn grows to 21.6 and the blue planet to
        // 14.4, and all three sit at lower pitches.
        float sizeBoost = isEnd ? 1.8f : 1.0f;

        float marsYaw = 30.0f + orbitRotation * 0.8f;
        float marsPitch = isEnd ? 25.0f : 45.0f;
        float marsSize = (isEnd ? 6.0f : 10.0f) * sizeBoost;

        float saturnYaw = 120.0f + orbitRotation * 0.5f;
        float saturnPitch = isEnd ? 35.0f : 60.0f;
        float saturnSize = 12.0f * sizeBoost;

        float blueYaw = 250.0f + orbitRotation * 0.65f;
        float bluePitch = isEnd ? 15.0f : 30.0f;
        float blueSize = 8.0f * sizeBoost;

        // The targeted planet drifts into the black hole and shrinks away
        if (currentBlackHole != null) {
            // At age 6000 progress is 0.5: the target sits halfway between its orbit and the black
            // hole at half size; from 12000 its size is 0 and renderObject skips it.
            float consumeProgress = Math.min(1.0f, currentBlackHole.age / 12000.0f);
            if (currentBlackHole.targetPlanet == 0) {
                marsYaw = lerp(marsYaw, currentBlackHole.yaw, consumeProgress);
                marsPitch = lerp(marsPitch, currentBlackHole.pitch, consumeProgress);
                marsSize *= (1.0f - consumeProgress);
            } else if (currentBlackHole.targetPlanet == 1) {
                blueYaw = lerp(blueYaw, currentBlackHole.yaw, consumeProgress);
                bluePitch = lerp(bluePitch, currentBlackHole.pitch, consumeProgress);
                blueSize *= (1.0f - consumeProgress);
            }
        }

        // Order matters with blending and no depth writes: Mars overlays the blue planet, which
        // overlays Saturn.
        renderObject(poseStack, SATURN_PLANET, saturnYaw, saturnPitch, 0, saturnSize, 1.0f, 100.0f);
        renderObject(poseStack, BLUE_PLANET, blueYaw, bluePitch, 0, blueSize, 1.0f, 100.0f);
        renderObject(poseStack, MARS_PLANET, marsYaw, marsPitch, 0, marsSize, 1.0f, 100.0f);

        for (PlanetFragment fragment : activeFragments) {
            renderObject(poseStack, fragment.texture, fragment.yaw, fragment.pitch, fragment.roll, fragment.size, fragment.alpha, fragment.distance);
        }

        // Source colour scaled by alpha is added to the destination, so the moon brightens the sky
        // rather than covering it.
        RenderSystem.blendFuncSeparate(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE, GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);
        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-90.0f));
        // At a day-time value of 0.25 the moon is rotated 270 degrees and at 0.5 a full 360, after
        // the fixed -90 degree turn.
        float moonPos = (dayTime * 360.0f) + 180.0f;
        poseStack.m_252781_(Axis.f_252529_.m_252977_(moonPos));
        renderAtCurrentPos(poseStack, CUSTOM_MOON, 25.0f, 1.0f);
        poseStack.m_85849_();

        // Restores the blend function, colour, depth writes and blend flag so later world
        // rendering is not tinted or left with depth writes off.
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();
    }

    private static void renderBlackHole(PoseStack poseStack, BlackHoleEvent event) {
        RenderSystem.setShaderTexture(0, BLACK_HOLE);
        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252436_.m_252977_(event.yaw));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(event.pitch));

        // Grows from half-size 12 at age 0 to 20 at 4000 and 28 from 8000 on, while alpha fades in
        // from 0 over the first 3000 updates.
        float growProgress = Math.min(1.0f, event.age / 8000.0f);
        float scale = 12.0f + (16.0f * growProgress);
        float appearAlpha = Math.min(1.0f, event.age / 3000.0f);

        // Unlike renderObject there is no size or alpha cut-off, so at age 0 the quad is drawn
        // fully transparent.
        RenderSystem.setShaderColor(1.0f, tintGreen, tintBlue, appearAlpha);
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder buffer = tesselator.m_85915_();
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
        buffer.m_252986_(matrix, -scale, 100.0f, -scale).m_7421_(0, 0).m_5752_();
        buffer.m_252986_(matrix, scale, 100.0f, -scale).m_7421_(1, 0).m_5752_();
        buffer.m_252986_(matrix, scale, 100.0f, scale).m_7421_(1, 1).m_5752_();
        buffer.m_252986_(matrix, -scale, 100.0f, scale).m_7421_(0, 1).m_5752_();
        tesselator.m_85914_();
        poseStack.m_85849_();
    }

    private static void renderObject(PoseStack poseStack, ResourceLocation texture, float yaw, float pitch, float roll, float size, float alpha, float dist) {
        // Skips near-invisible quads, which drops the fully consumed planet and fragments whose
        // alpha has faded to 0.05 or below.
        if (size <= 0.05f || alpha <= 0.05f) return;
        RenderSystem.setShaderTexture(0, texture);
        RenderSystem.setShaderColor(1.0f, tintGreen, tintBlue, alpha);
        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252436_.m_252977_(yaw));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(pitch));
        // Only fragments pass a non-zero roll; stars and planets skip this rotation.
        if (roll != 0) poseStack.m_252781_(Axis.f_252403_.m_252977_(roll));
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder buffer = tesselator.m_85915_();
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
        // A square of half-width size lying at height dist in the rotated frame, with texture
        // coordinates 0 to 1 mapped to its corners.
        buffer.m_252986_(matrix, -size, dist, -size).m_7421_(0, 0).m_5752_();
        buffer.m_252986_(matrix, size, dist, -size).m_7421_(1, 0).m_5752_();
        buffer.m_252986_(matrix, size, dist, size).m_7421_(1, 1).m_5752_();
        buffer.m_252986_(matrix, -size, dist, size).m_7421_(0, 1).m_5752_();
        tesselator.m_85914_();
        poseStack.m_85849_();
    }

    /**
     * Pushes no pose of its own; it draws at whatever transform the caller has set up, which
     * renderCustomSky pushes and pops around it.
     */
    private static void renderAtCurrentPos(PoseStack poseStack, ResourceLocation texture, float size, float alpha) {
        RenderSystem.setShaderTexture(0, texture);
        RenderSystem.setShaderColor(1.0f, tintGreen, tintBlue, alpha);
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder buffer = tesselator.m_85915_();
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
        buffer.m_252986_(matrix, -size, 100.0f, -size).m_7421_(0, 0).m_5752_();
        buffer.m_252986_(matrix, size, 100.0f, -size).m_7421_(1, 0).m_5752_();
        buffer.m_252986_(matrix, size, 100.0f, size).m_7421_(1, 1).m_5752_();
        buffer.m_252986_(matrix, -size, 100.0f, size).m_7421_(0, 1).m_5752_();
        tesselator.m_85914_();
    }

    private static void updateEvents() {
        if (currentBlackHole != null) {
            currentBlackHole.age++;
            // Once the planet is fully consumed it bursts into fragments
            if (!currentBlackHole.hasExploded && currentBlackHole.age >= 12000) {
                ResourceLocation fragmentTex = (currentBlackHole.targetPlanet == 0) ? MARS_FRAGMENT : BLUE_FRAGMENT;
                for (int i = 0; i < 90; i++) {
                    activeFragments.add(new PlanetFragment(currentBlackHole.yaw, currentBlackHole.pitch, fragmentTex, 0.6f + random.nextFloat() * 1.5f));
                }
                currentBlackHole.hasExploded = true;
            }
            // Cleared after 600000 updates, long after the burst, which ends the tint and frees
            // the targeted planet again.
            if (currentBlackHole.age > 600000) currentBlackHole = null;
        }
        // Removal runs before update, so a fragment with age equal to maxAge is updated once more
        // and then removed on the next call.
        activeFragments.removeIf(fragment -> fragment.age > fragment.maxAge);
        activeFragments.forEach(PlanetFragment::update);
    }

    /**
     * pct 0 returns start and 1 returns end; values between give a straight-line blend.
     */
    private static float lerp(float start, float end, float pct) { return start + (end - start) * pct; }

    private static class Star {
        float yaw, pitch, size;
        Star(float yaw, float pitch, float size) { this.yaw = yaw; this.pitch = pitch; this.size = size; }
    }

    /**
     * One debris quad spawned at the black hole; it drifts outward with damped velocity, spins by
     * roll and fades near the end of its life.
     */
    private static class PlanetFragment {
        float yaw, pitch, roll, distance, size, alpha, rotation, rotSpeed;
        ResourceLocation texture;
        int age = 0, maxAge;
        float vYaw, vPitch, vDist;

        PlanetFragment(float startYaw, float startPitch, ResourceLocation texture, float startSize) {
            // Random offset within a sphere of radius 8: a uniformly random direction, at a
            // distance drawn uniformly from [0, 8), so offsets gather towards the centre
            float theta = (float) (random.nextDouble() * 2.0 * Math.PI);
            float phi = (float) Math.acos(2.0 * random.nextDouble() - 1.0);
            float r = random.nextFloat() * 8.0f;
            float dx = r * (float)(Math.sin(phi) * Math.cos(theta));
            float dy = r * (float)(Math.sin(phi) * Math.sin(theta));
            float dz = r * (float) Math.cos(phi);
            this.yaw = startYaw + dx;
            this.pitch = startPitch + dy;
            this.roll = random.nextFloat() * 360.0f;
            this.distance = 100.0f + dz;
            this.texture = texture;
            this.size = startSize;
            this.alpha = 1.0f;
            this.rotation = random.nextFloat() * 360.0f;
            // Spin per update in [-0.125, 0.125) degrees, added to roll.
            this.rotSpeed = (random.nextFloat() - 0.5f) * 0.25f;
            // Lifetime between 8000 and 11999 updates.
            this.maxAge = 8000 + random.nextInt(4000);
            float driftSpeed = 0.15f;
            // An offset of dx = 8 gives vYaw = 0.15; with 0.98 damping the total drift approaches
            // 0.15 × 50 = 7.5 degrees.
            this.vYaw = (dx / 8.0f) * driftSpeed;
            this.vPitch = (dy / 8.0f) * driftSpeed;
            this.vDist = (dz / 8.0f) * 0.25f;
        }
        /**
         * Velocities decay by 2 percent per call; fading starts 2000 updates before maxAge at
         * 0.005 per call, so alpha passes the 0.05 cut-off after 190 calls and the fragment is
         * invisible well before removal.
         */
        void update() { age++; yaw += vYaw; pitch += vPitch; distance += vDist; roll += rotSpeed; vYaw *= 0.98f; vPitch *= 0.98f; vDist *= 0.98f; if (age > maxAge - 2000) alpha -= 0.005f; }
    }

    /**
     * age counts updateEvents calls since spawning; targetPlanet is 0 for Mars and 1 for the blue
     * planet.
     */
    private static class BlackHoleEvent {
        float yaw, pitch;
        int age = 0;
        int targetPlanet;
        boolean hasExploded = false;
        BlackHoleEvent(float yaw, float pitch, int targetPlanet, long startTime) { this.yaw = yaw; this.pitch = pitch; this.targetPlanet = targetPlanet; }
    }
}
