// Stand-in for Minecraft's RenderSystem. There is no screen: it keeps the texture bound in each slot
// and the shader colour, which the next draw records; blending, depth writes and shaders do nothing.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

public class RenderSystem {
    private static final Set<ResourceLocation> foundTextures = new HashSet<>();
    private static final ResourceLocation[] shaderTextures = new ResourceLocation[12];
    private static final float[] shaderColor = {1.0f, 1.0f, 1.0f, 1.0f};

    public static void enableBlend() {}

    public static void disableBlend() {}

    public static void defaultBlendFunc() {}

    public static void blendFuncSeparate(GlStateManager.SourceFactor srcColor, GlStateManager.DestFactor dstColor,
                                         GlStateManager.SourceFactor srcAlpha, GlStateManager.DestFactor dstAlpha) {}

    public static void depthMask(boolean write) {}

    public static void setShader(Supplier<?> shader) {}

    public static void setShaderColor(float red, float green, float blue, float alpha) {
        shaderColor[0] = red;
        shaderColor[1] = green;
        shaderColor[2] = blue;
        shaderColor[3] = alpha;
    }

    /** A texture with no file at assets/<namespace>/<path> on the class path is reported, never passed over. */
    public static void setShaderTexture(int slot, ResourceLocation texture) {
        if (!foundTextures.contains(texture)) {
            if (RenderSystem.class.getResource("/assets/" + texture.namespace() + "/" + texture.path()) == null) {
                throw new IllegalStateException("missing texture " + texture.namespace() + ":" + texture.path());
            }
            foundTextures.add(texture);
        }
        shaderTextures[slot] = texture;
    }

    public static ResourceLocation getShaderTexture(int slot) { return shaderTextures[slot]; }

    public static float[] getShaderColor() { return shaderColor.clone(); }
}
