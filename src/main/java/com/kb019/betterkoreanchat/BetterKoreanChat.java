/*
 * Client-only Forge mod entry point that, during initialization, registers the shared KoreanInput
 * instance on the Forge event bus so that it receives events.
 */
package com.kb019.betterkoreanchat;

import com.kb019.betterkoreanchat.input.KoreanInput;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;

@Mod(modid = BetterKoreanChat.MODID, name = BetterKoreanChat.NAME, version = BetterKoreanChat.VERSION, clientSideOnly = true, acceptableRemoteVersions = "*", acceptedMinecraftVersions = "[1.8.9]")
public class BetterKoreanChat {

    public static final String MODID   = "bkc";
    public static final String NAME    = "BetterKoreanChat";
    public static final String VERSION = "v1.0.0";

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        // The same singleton is registered here and used by the static hooks the class transformer
        // injects.
        MinecraftForge.EVENT_BUS.register(KoreanInput.INSTANCE);
    }
}
