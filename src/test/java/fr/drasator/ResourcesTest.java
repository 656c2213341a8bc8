/*
 * Checks that shipped resources match what the code registers: mods.toml names the drasator mod,
 * pack.mcmeta has a pack format, each registered sound has a sounds.json entry and an .ogg of its
 * own name, and every texture used when all mod entities render is found.
 */
package fr.drasator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.ExampleHost;
import fr.drasator.init.ModEntities;
import fr.drasator.init.ModSounds;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import org.junit.jupiter.api.Test;

class ResourcesTest {
    /**
     * Reads a classpath resource as UTF-8 text, failing the test with the path when it is missing.
     */
    private static String read(String path) throws IOException {
        try (InputStream in = ResourcesTest.class.getClassLoader().getResourceAsStream(path)) {
            assertNotNull(in, path);
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    void forgeFindsTheModAndEverySoundHasItsOwnFile() throws IOException {
        assertTrue(read("META-INF/mods.toml").contains("modId=\"drasator\""));
        assertTrue(read("pack.mcmeta").contains("pack_format"));
        String sounds = read("assets/drasator/sounds.json");
        ExampleHost.load();
        ModSounds.SOUNDS.getEntries().forEach(sound -> {
            String name = sound.getId().m_135815_();
            // The pattern wants the exact one-line layout of each entry, so reformatted JSON fails
            // the test; group 1 must equal the sound's own name.
            Matcher entry = Pattern.compile("\"" + name + "\": \\{\"sounds\": \\[\"drasator:([a-z0-9_]+)\"]}").matcher(sounds);
            assertTrue(entry.find(), name);
            assertEquals(name, entry.group(1));
            assertNotNull(getClass().getClassLoader().getResource("assets/drasator/sounds/" + name + ".ogg"), name);
        });
    }

    @Test
    void everyTextureTheRenderersDrawIsShipped() {
        ExampleHost.World world = TestWorlds.world();
        int x = -10;
        // Places each registered entity type two blocks apart along x from -8, at y 64 and z 8,
        // then renders once, expecting 16 drawn and each texture found through m_91098_.
        for (var type : ModEntities.ENTITIES.getEntries()) {
            Entity entity = ((EntityType<?>) type.get()).m_20615_(world.level);
            entity.m_7678_(x += 2, 64, 8, 180, 0);
            world.level.m_7967_(entity);
        }
        world.minecraft.syncLocalPlayer();
        world.minecraft.render(0.0F);
        assertEquals(16, world.minecraft.lastRendered.size());
        for (ResourceLocation texture : world.minecraft.lastFrame.textures()) {
            assertTrue(world.minecraft.m_91098_().m_213713_(texture).isPresent(), texture.toString());
        }
    }
}
