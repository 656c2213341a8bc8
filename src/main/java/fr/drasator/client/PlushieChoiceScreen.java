/*
 * Client screen that picks a sound plushie by vertical position alone: the names are drawn
 * centred, one per LINE_HEIGHT, and a click maps its y to a line index whatever its x. That index
 * goes to the server with the stored block position.
 */
package fr.drasator.client;

import fr.drasator.network.ModNetworking;
import fr.drasator.network.ServerboundChoosePlushiePacket;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

/**
 * Lists the four sound plushies. Clicking a line sends the choice for the plain plushie at pos and
 * closes the screen.
 */
public class PlushieChoiceScreen extends Screen {
    /**
     * The index order must match ServerboundChoosePlushiePacket.CHOICES, since only the index
     * crosses the network.
     */
    private static final List<String> NAMES = List.of("Little Steve", "Little Ori", "Little Application", "Little Verity");
    private static final int LINE_HEIGHT = 20;

    private final BlockPos pos;

    private PlushieChoiceScreen(BlockPos pos) {
        super(Component.m_237113_("Choose a plushie"));
        this.pos = pos;
    }

    public static void open(BlockPos pos) {
        Minecraft.m_91087_().m_91152_(new PlushieChoiceScreen(pos));
    }

    /**
     * Centres the block of names: with a height of 240 this is 120 - 4 * 20 / 2 = 80, so the lines
     * sit at y 80, 100, 120 and 140 and the title sits at 60.
     */
    private int firstLineY() {
        return this.f_96544_ / 2 - NAMES.size() * LINE_HEIGHT / 2;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280137_(this.f_96547_, "Choose a plushie", this.f_96543_ / 2, firstLineY() - LINE_HEIGHT, 0xFFFFFF);
        for (int i = 0; i < NAMES.size(); i++) {
            graphics.m_280137_(this.f_96547_, (i + 1) + ". " + NAMES.get(i), this.f_96543_ / 2, firstLineY() + i * LINE_HEIGHT, 0xE0E0E0);
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        int line = (int) Math.floor((mouseY - firstLineY()) / LINE_HEIGHT);
        if (line >= 0 && line < NAMES.size()) {
            choose(line);
            return true;
        }
        return false;
    }

    private void choose(int line) {
        ModNetworking.CHANNEL.sendToServer(new ServerboundChoosePlushiePacket(this.pos, line));
        this.m_7379_();
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
