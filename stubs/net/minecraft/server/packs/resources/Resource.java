// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): one located resource that can be opened (null url = content-less).
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class Resource {
    private final String sourcePackId;
    private final URL url;

    public Resource(String sourcePackId, URL url) {
        this.sourcePackId = sourcePackId;
        this.url = url;
    }

    public String m_215506_() {
        return sourcePackId;
    }

    public InputStream m_215507_() throws IOException {
        if (url == null) throw new java.io.FileNotFoundException(sourcePackId);
        return url.openStream();
    }

    public URL url() {
        return url;
    }
}
