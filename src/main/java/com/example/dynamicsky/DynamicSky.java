package com.example.dynamicsky;

import net.minecraftforge.fml.common.Mod;

/**
 * Declares the mod, so that Forge loads it and registers its client subscriber, SkyRendererCustom.
 */
@Mod("dynamicsky")
public class DynamicSky {
}
