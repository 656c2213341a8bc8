// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): in-process client: ticks, frames, screens, input and sounds.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.InBedChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.network.simple.SimpleChannel;

public class Minecraft {
    public static final List<String> VANILLA_OVERLAYS = List.of("hotbar", "crosshair", "player_health", "food_level", "experience_bar");
    private static Minecraft instance;

    public final Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();
    public final Camera camera = new Camera();
    public Screen f_91080_;
    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public ServerPlayer serverPlayer;
    // Keys the host holds down; copied into the local player's input every tick.
    public final Input heldInput = new Input();
    public double mouseX = 213.0;
    public double mouseY = 120.0;
    public final List<Component> chat = new ArrayList<>();
    public Component actionBar;
    public final List<String> screenLog = new ArrayList<>();
    public double lastFov = 70.0;
    public GuiGraphics lastGui;
    public MultiBufferSource.BufferSource lastFrame = new MultiBufferSource.BufferSource();
    public final List<Entity> lastRendered = new ArrayList<>();
    public final List<ResourceLocation> lastOverlays = new ArrayList<>();
    private final Window window = new Window(854, 480, 2.0);
    private final SoundManager soundManager = new SoundManager();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final ResourceManager resourceManager;
    private ClientPacketListener connection;
    private float frameTime;

    public Minecraft() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        this.resourceManager = ResourceManager.classpath(loader != null ? loader : Minecraft.class.getClassLoader());
        instance = this;
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    public void joinWorld(ServerPlayer player) {
        this.serverPlayer = player;
        this.f_91073_ = new ClientLevel(this, player.m_284548_());
        this.f_91074_ = new LocalPlayer(this, f_91073_);
        this.connection = new ClientPacketListener(this);
        SimpleChannel.clientPlayer = () -> serverPlayer;
        ServerGamePacketListenerImpl.clientSink = this::deliver;
        syncLocalPlayer();
    }

    private void deliver(ServerPlayer target, Packet<?> packet) {
        if (target == serverPlayer && connection != null) connection.handle(packet);
    }

    public SoundManager m_91106_() {
        return soundManager;
    }

    public Window m_91268_() {
        return window;
    }

    public float m_91296_() {
        return frameTime;
    }

    public ResourceManager m_91098_() {
        return resourceManager;
    }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        syncLocalPlayer();
        if (f_91074_ != null) {
            tickInput();
            if (f_91080_ == null && f_91074_.m_5803_()) m_91152_(new InBedChatScreen());
            else if (f_91080_ instanceof InBedChatScreen bed && !f_91074_.m_5803_()) bed.onPlayerWokeUp();
        }
        if (f_91080_ != null) f_91080_.m_86600_();
        soundManager.tick();
        float yaw = f_91074_ == null ? 0 : f_91074_.m_146908_();
        float pitch = f_91074_ == null ? 0 : f_91074_.m_146909_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        // The client owns the camera: rotations changed by client code go back to the server player.
        if (f_91074_ != null && serverPlayer != null && (f_91074_.m_146908_() != yaw || f_91074_.m_146909_() != pitch)) {
            rotateServerPlayer(f_91074_.m_146908_(), f_91074_.m_146909_(), f_91074_.f_19859_, f_91074_.f_19860_);
        }
    }

    // Rotation, previous rotation and head rotation of the server player.
    private void rotateServerPlayer(float yaw, float pitch, float yawO, float pitchO) {
        serverPlayer.m_146922_(yaw);
        serverPlayer.m_146926_(pitch);
        serverPlayer.f_19859_ = yawO;
        serverPlayer.f_19860_ = pitchO;
        serverPlayer.m_5616_(yaw);
    }

    // Reads the held keys like KeyboardInput (nothing while a screen is open or the player cannot move),
    // posts MovementInputUpdateEvent, then walks the server player 0.2 blocks per tick at full impulse.
    private void tickInput() {
        LocalPlayer lp = f_91074_;
        Input in = lp.f_108618_;
        boolean immobile = f_91080_ != null || lp.m_5803_() || lp.m_21223_() <= 0.0F;
        in.copyFrom(immobile ? new Input() : heldInput);
        if (heldInput.f_108567_ == 0.0F && heldInput.f_108566_ == 0.0F) {
            in.f_108567_ = (in.f_108568_ ? 1 : 0) - (in.f_108569_ ? 1 : 0);
            in.f_108566_ = (in.f_108570_ ? 1 : 0) - (in.f_108571_ ? 1 : 0);
        }
        // Sneaking always scales impulses by a fixed 0.3 here, while Minecraft adds the Swift
        // Sneak bonus to that factor.
        if (in.f_108573_) {
            in.f_108567_ *= 0.3F;
            in.f_108566_ *= 0.3F;
        }
        MinecraftForge.EVENT_BUS.post(new MovementInputUpdateEvent(lp, in));
        // The jump flag is copied but never read below, and the motion has no vertical part, so
        // held jump never lifts the player as it does in Minecraft.
        if (serverPlayer == null || (in.f_108567_ == 0.0F && in.f_108566_ == 0.0F)) return;
        double strafe = in.f_108566_, forward = in.f_108567_;
        double len = Math.sqrt(strafe * strafe + forward * forward);
        if (len > 1.0) {
            strafe /= len;
            forward /= len;
        }
        double rad = serverPlayer.m_146908_() * Math.PI / 180.0;
        double sin = Math.sin(rad), cos = Math.cos(rad);
        Vec3 motion = new Vec3((strafe * cos - forward * sin) * 0.2, 0.0, (forward * cos + strafe * sin) * 0.2);
        serverPlayer.m_6478_(MoverType.SELF, motion);
        syncLocalPlayer();
    }

    public void syncLocalPlayer() {
        LocalPlayer lp = f_91074_;
        ServerPlayer sp = serverPlayer;
        if (lp == null || sp == null) return;
        if (sp.m_5803_()) {
            var bed = sp.m_21257_().orElse(sp.m_20183_());
            if (!lp.m_5803_() || !bed.equals(lp.m_21257_().orElse(null))) lp.m_5802_(bed);
        } else if (lp.m_5803_()) {
            lp.m_5796_();
        }
        lp.m_20124_(sp.m_20089_());
        lp.m_6034_(sp.m_20185_(), sp.m_20186_(), sp.m_20189_());
        lp.f_19854_ = sp.f_19854_;
        lp.f_19855_ = sp.f_19855_;
        lp.f_19856_ = sp.f_19856_;
        lp.f_19790_ = sp.f_19790_;
        lp.f_19791_ = sp.f_19791_;
        lp.f_19792_ = sp.f_19792_;
        lp.m_146922_(sp.m_146908_());
        lp.m_146926_(sp.m_146909_());
        lp.f_19859_ = sp.f_19859_;
        lp.f_19860_ = sp.f_19860_;
        lp.f_20883_ = sp.f_20883_;
        lp.f_20884_ = sp.f_20884_;
        lp.f_20885_ = sp.f_20885_;
        lp.f_20886_ = sp.f_20886_;
        lp.f_19797_ = sp.f_19797_;
        lp.m_21153_(sp.m_21223_());
        lp.m_6853_(sp.m_20096_());
    }

    // Host helper: point the player's view (written to the server player, mirrored locally).
    public void look(float yaw, float pitch) {
        if (serverPlayer == null) return;
        rotateServerPlayer(yaw, pitch, yaw, pitch);
        syncLocalPlayer();
    }

    public void render(float partialTick) {
        this.frameTime = partialTick;
        lastFrame = new MultiBufferSource.BufferSource();
        lastRendered.clear();
        lastOverlays.clear();
        if (f_91074_ != null && f_91073_ != null) {
            camera.m_90575_(f_91073_, f_91074_, false, false, partialTick);
            ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(partialTick, camera.m_90590_(), camera.m_90589_(), 0.0F);
            MinecraftForge.EVENT_BUS.post(angles);
            camera.setAngles(angles.getYaw(), angles.getPitch(), angles.getRoll());
            // The field of view always starts from a fixed 70 here, while Minecraft starts from
            // the player's FOV option and its dynamic changes.
            ViewportEvent.ComputeFov fov = new ViewportEvent.ComputeFov(partialTick, 70.0);
            MinecraftForge.EVENT_BUS.post(fov);
            lastFov = fov.getFOV();
            renderEntities(partialTick);
        }
        GuiGraphics graphics = new GuiGraphics();
        lastGui = graphics;
        if (f_91074_ != null && !f_91066_.f_92062_) renderGui(graphics);
        if (f_91080_ != null) f_91080_.m_88315_(graphics, (int) mouseX, (int) mouseY, partialTick);
    }

    private void renderEntities(float pt) {
        entityRenderDispatcher.m_114408_(f_91073_, camera, null);
        Vec3 cam = camera.m_90583_();
        PoseStack poseStack = new PoseStack();
        for (Entity e : f_91073_.m_104735_()) {
            // The local player is always skipped, even when detached, while Minecraft draws it in
            // third-person views.
            if (e == f_91074_ || e.m_213877_() || entityRenderDispatcher.m_114382_(e) == null) continue;
            double x = e.f_19790_ + (e.m_20185_() - e.f_19790_) * pt - cam.f_82479_;
            double y = e.f_19791_ + (e.m_20186_() - e.f_19791_) * pt - cam.f_82480_;
            double z = e.f_19792_ + (e.m_20189_() - e.f_19792_) * pt - cam.f_82481_;
            float yaw = e.f_19859_ + (e.m_146908_() - e.f_19859_) * pt;
            // The light where the entity stands, as the game packs it for its renderer.
            BlockPos at = BlockPos.m_274446_(e.m_146892_());
            int light = LightTexture.m_109885_(f_91073_.m_45517_(LightLayer.BLOCK, at), f_91073_.m_45517_(LightLayer.SKY, at));
            entityRenderDispatcher.m_114384_(e, x, y, z, yaw, pt, poseStack, lastFrame, light);
            lastRendered.add(e);
        }
    }

    // Forge GUI order: RenderGuiEvent.Pre (cancel skips all), each overlay Pre/draw/Post, RenderGuiEvent.Post.
    private void renderGui(GuiGraphics g) {
        if (MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Pre(g))) return;
        int w = window.m_85445_(), h = window.m_85446_();
        // Only these five overlays run, each drawn as one flat coloured fill; Minecraft's GUI
        // draws textured sprites and many more overlays.
        for (String name : VANILLA_OVERLAYS) {
            if (MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(window, g))) continue;
            switch (name) {
                case "hotbar" -> g.m_280509_(w / 2 - 91, h - 22, w / 2 + 91, h, 0x80404040);
                case "crosshair" -> g.m_280509_(w / 2 - 4, h / 2 - 4, w / 2 + 5, h / 2 + 5, 0x80FFFFFF);
                case "player_health" -> g.m_280509_(w / 2 - 91, h - 39, w / 2 - 10, h - 30, 0x80FF3030);
                case "food_level" -> g.m_280509_(w / 2 + 10, h - 39, w / 2 + 91, h - 30, 0x80A06020);
                default -> g.m_280509_(w / 2 - 91, h - 29, w / 2 + 91, h - 24, 0x8040FF40);
            }
            lastOverlays.add(new ResourceLocation("minecraft", name));
            MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(window, g));
        }
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(g));
    }

    public void m_91152_(Screen newScreen) {
        Screen old = f_91080_;
        if (newScreen != null && MinecraftForge.EVENT_BUS.post(new ScreenEvent.Opening(old, newScreen))) return;
        if (old != null && newScreen != old) {
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Closing(old));
            old.m_7861_();
        }
        // A null screen just closes here, while Minecraft opens the title screen when no level is
        // loaded or the death screen when the player is dying.
        f_91080_ = newScreen;
        if (newScreen != null) {
            screenLog.add("open " + newScreen.getClass().getSimpleName());
            newScreen.m_6575_(this, window.m_85445_(), window.m_85446_());
        } else if (old != null) {
            screenLog.add("close");
        }
    }

    public void pressKey(int keyCode) {
        Screen screen = f_91080_;
        if (screen != null) {
            if (MinecraftForge.EVENT_BUS.post(new ScreenEvent.KeyPressed.Pre(screen, keyCode))) return;
            if (!screen.m_7933_(keyCode, 0, 0)) MinecraftForge.EVENT_BUS.post(new ScreenEvent.KeyPressed.Post(screen, keyCode));
        } else if (f_91074_ != null && f_91066_.f_92092_.m_90832_(keyCode, 0)) {
            m_91152_(new InventoryScreen(f_91074_));
        }
    }

    public void clickMouse(int button) {
        Screen screen = f_91080_;
        // Clicks with no screen open do nothing in this stub, while Minecraft attacks, breaks or
        // uses items.
        if (screen == null) return;
        if (MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(screen))) return;
        screen.m_6375_(mouseX, mouseY, button);
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Post(screen));
    }
}
