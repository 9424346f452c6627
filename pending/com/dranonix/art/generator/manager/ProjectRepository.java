package com.dranonix.art.generator.manager;

import com.dranonix.art.generator.App;
import com.dranonix.art.generator.bean.generativeArt.ShaderGroup;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.files.JsonUtils;
import typetoken.TypeToken;

/** The generative editor's effect lists by category, read from assets/config/shader_groups.json. */
public class ProjectRepository {
    private static final String SHADER_GROUPS_ASSET = "config/shader_groups.json";
    private static final ProjectRepository instance = new ProjectRepository();

    public static ProjectRepository getInstance() {
        return instance;
    }

    /** The effect groups ("Position", "Over Color", "Mix Color"); none when the list can't be read. */
    public List<ShaderGroup> loadGroups() {
        try (InputStream in = App.appContext.getAssets().open(SHADER_GROUPS_ASSET)) {
            List<ShaderGroup> groups = JsonUtils.fromJsonTypeToken(new String(in.readAllBytes(), StandardCharsets.UTF_8),
                    new TypeToken<List<ShaderGroup>>() {
                    });
            return groups != null ? groups : new ArrayList<>();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
}
