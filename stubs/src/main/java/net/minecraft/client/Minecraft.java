// Stand-in for the game's Minecraft (not the game's code): the host's game loop. It opens the screen the command
// line names and runs frames until it closes, printing the text each frame draws when it differs from the last.
package net.minecraft.client;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiChat;
import net.minecraft.client.gui.GuiRepair;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiScreenBook;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.gui.inventory.GuiEditSign;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.tileentity.TileEntitySign;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;

public class Minecraft {
    private static Minecraft field_71432_P;
    public final FontRenderer field_71466_p = new FontRenderer();
    public GuiScreen field_71462_r;
    public final int field_71443_c;
    public final int field_71440_d;
    private final TextureManager textureManager = new TextureManager();

    public Minecraft(int displayWidth, int displayHeight) {
        field_71443_c = displayWidth;
        field_71440_d = displayHeight;
        field_71432_P = this;
    }

    public static Minecraft func_71410_x() {
        return field_71432_P;
    }

    public TextureManager func_110434_K() {
        return textureManager;
    }

    /**
     * Unlike the game's displayGuiScreen, this stub posts no Forge GuiOpenEvent. It also leaves a
     * null screen null instead of opening the main menu when no world is loaded, so null here ends
     * the run loop.
     */
    public void func_147108_a(GuiScreen screen) {
        if (field_71462_r != null) {
            field_71462_r.func_146281_b();
        }
        field_71462_r = screen;
        if (screen != null) {
            ScaledResolution resolution = new ScaledResolution(this);
            screen.func_146280_a(this, resolution.func_78326_a(), resolution.func_78328_b());
        }
    }

    public void run(String screenName) throws Exception {
        Display.setDisplayMode(new DisplayMode(field_71443_c, field_71440_d));
        Display.setTitle("BetterKoreanChat stand-in game");
        Display.create();
        func_147108_a(screen(screenName));
        System.out.println("[host] screen " + screenName + " open");
        String lastFrame = "";
        while (field_71462_r != null && !Display.isCloseRequested()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            field_71462_r.func_146269_k();
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
            GuiScreen screen = field_71462_r;
            if (screen != null) {
                screen.func_73863_a(0, 0, 0.0F);
                MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.DrawScreenEvent.Post(screen));
                String frame = field_71466_p.takeFrame();
                if (!frame.equals(lastFrame)) {
                    System.out.println("[screen]" + frame);
                    lastFrame = frame;
                }
            }
            Display.update();
            Display.sync(60);
        }
        Display.destroy();
    }

    private static GuiScreen screen(String name) {
        switch (name) {
            case "chat":
                return new GuiChat();
            case "sign":
                return new GuiEditSign(new TileEntitySign());
            case "book":
                return new GuiScreenBook(true);
            case "anvil":
                return new GuiRepair(true);
            case "anvil-empty":
                return new GuiRepair(false);
            default:
                throw new IllegalArgumentException("no screen " + name + ": chat, sign, book, anvil or anvil-empty");
        }
    }
}
