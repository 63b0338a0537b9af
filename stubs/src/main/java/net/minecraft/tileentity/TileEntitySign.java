// Stand-in for the game's TileEntitySign (not the game's code).
package net.minecraft.tileentity;

import net.minecraft.util.ChatComponentText;
import net.minecraft.util.IChatComponent;

public class TileEntitySign {
    public final IChatComponent[] field_145915_a = {
            new ChatComponentText(""), new ChatComponentText(""), new ChatComponentText(""), new ChatComponentText("")
    };
}
