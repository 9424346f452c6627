package lib.shader.config;

import com.dranonix.art.generator.App;
import com.weltetec.artblocks.param.ArtBlockConfig;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.files.JsonUtils;
import typetoken.TypeToken;

/**
 * The generative editors' effect configs: the parameter settings of each art block, read once from
 * assets/config/art_block_configs.json. The editors wait for init before they open.
 */
public class SubscriptionManager {
    private static final String CONFIG_ASSET = "config/art_block_configs.json";
    private static final SubscriptionManager instance = new SubscriptionManager();
    private volatile Map<String, ArtBlockConfig> configs;

    public static SubscriptionManager getInstance() {
        return instance;
    }

    public boolean isInitialized() {
        return configs != null;
    }

    /** Reads the configs (on the calling thread), then runs onReady, or onFail when they can't be read. */
    public void init(Runnable onReady, Runnable onFail) {
        if (configs == null) {
            try (InputStream in = App.appContext.getAssets().open(CONFIG_ASSET)) {
                String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                List<ArtBlockConfig> list = JsonUtils.fromJsonTypeToken(json, new TypeToken<List<ArtBlockConfig>>() {
                });
                Map<String, ArtBlockConfig> map = new HashMap<>();
                for (ArtBlockConfig config : list) {
                    map.put(config.getArtBlockName(), config);
                }
                configs = map;
            } catch (Exception e) {
                onFail.run();
                return;
            }
        }
        onReady.run();
    }

    /** The config of the named art block, or null when it has none or the configs aren't read yet. */
    public ArtBlockConfig findConfig(String artBlockName) {
        Map<String, ArtBlockConfig> map = configs;
        return map == null ? null : map.get(artBlockName);
    }
}
