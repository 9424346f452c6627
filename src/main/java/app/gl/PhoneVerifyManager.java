package app.gl;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The GL resources created for one owner. Textures register here when they are initialised; the
 * set holds them weakly, so a registry never keeps a dropped texture alive.
 */
public class PhoneVerifyManager {
    private final Set<GlResource> resources = Collections.newSetFromMap(new WeakHashMap<>());

    public synchronized void register(GlResource resource) {
        resources.add(resource);
    }
}
