// Stand-in for Minecraft's GlStateManager: only the blend factors that the mod names.
package com.mojang.blaze3d.platform;

public class GlStateManager {
    public enum SourceFactor { SRC_ALPHA, ONE }

    public enum DestFactor { ONE, ZERO }
}
