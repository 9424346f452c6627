package com.dranonix.art.generator.manager;

import com.dranonix.art.generator.bean.config.dream.DreamGroup;
import com.dranonix.art.generator.bean.config.template.TemplateGroup;
import com.dranonix.art.generator.bean.config.template.TemplateItem;
import com.dranonix.art.generator.bean.generativeArt.ShaderGroup;
import com.dranonix.art.generator.bean.project.GenerativeProject;
import com.dranonix.art.generator.utils.AppDirectories;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.files.FileUtils;
import app.files.JsonUtils;

/**
 * The local configs of the generative screens, read from the config directory where the app's
 * downloaded configs live: the template list (template/template_config.json), the shader groups
 * of the generative editor (shader_config.json), the dream group of prompts and styles
 * (dream_config.json), and a template's project config. A missing or unreadable file gives an
 * empty list (null for the dream group and a project).
 */
public class ProjectRepository {
    static final String TEMPLATE_CONFIG = TemplateItem.CONFIG_DIR + File.separator + "template_config.json";
    static final String SHADER_CONFIG = "shader_config.json";
    static final String DREAM_CONFIG = "dream_config.json";

    /** Told when a template's project config can't be read. */
    public interface LoadListener {
        void onLoadFailed(String configPath);
    }

    private static final ProjectRepository INSTANCE = new ProjectRepository();

    public static ProjectRepository getInstance() {
        return INSTANCE;
    }

    private String readConfig(String name) {
        return FileUtils.readFileAsString(AppDirectories.getInstance().getConfigDir() + name);
    }

    /** The template groups, one per tab of the template list. */
    public List<TemplateGroup> getTemplates() {
        List<TemplateGroup> groups = JsonUtils.fromJsonList(readConfig(TEMPLATE_CONFIG), TemplateGroup.class);
        return groups != null ? groups : new ArrayList<>();
    }

    /** Drops entries that can't be opened: null items and items without a config name. */
    public void prepareTemplateItems(List<TemplateItem> templateItems) {
        if (templateItems == null) {
            return;
        }
        Iterator<TemplateItem> iterator = templateItems.iterator();
        while (iterator.hasNext()) {
            TemplateItem item = iterator.next();
            if (item == null || item.getConfigName() == null || item.getConfigName().isEmpty()) {
                iterator.remove();
            }
        }
    }

    /** The shader groups of the generative editor (Position, Over Color, Mix Color). */
    public List<ShaderGroup> loadGroups() {
        List<ShaderGroup> groups = JsonUtils.fromJsonList(readConfig(SHADER_CONFIG), ShaderGroup.class);
        return groups != null ? groups : new ArrayList<>();
    }

    /** The dream screen's prompts and styles, or null without a config. */
    public DreamGroup getDreamGroup() {
        return JsonUtils.fromJson(readConfig(DREAM_CONFIG), DreamGroup.class);
    }

    /**
     * A template's project as a new project (own id, created now), or null when its config can't
     * be read; the listener hears of the failure.
     */
    public GenerativeProject loadProject(String configPath, LoadListener listener) {
        GenerativeProject project = JsonUtils.fromJson(FileUtils.readFileAsString(configPath), GenerativeProject.class);
        if (project == null) {
            if (listener != null) {
                listener.onLoadFailed(configPath);
            }
            return null;
        }
        project.createDate = System.currentTimeMillis();
        project.projectID = GenerativeProject.PREFIX + (long) project.createDate;
        return project;
    }
}
