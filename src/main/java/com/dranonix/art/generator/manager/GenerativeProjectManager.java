package com.dranonix.art.generator.manager;

import app.files.FileUtils;
import app.files.JsonUtils;
import com.dranonix.art.generator.bean.generativeArt.ShaderItem;
import com.dranonix.art.generator.bean.project.GenerativeArtBlock;
import com.dranonix.art.generator.bean.project.GenerativeProject;
import com.dranonix.art.generator.utils.AppDirectories;
import typetoken.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * This is a lazy singleton that caches project names and their parsed configs, read from a single
 * index file.
 */
public class GenerativeProjectManager {
    private List<String> generativeNames;
    private List<GenerativeProject> projects;
    /** The script of the code editor's last successful run, which the save page renders. */
    private String editingCode;
    /** The editor's project, the effect lists it picks from, and its effects as list items. */
    private GenerativeProject editingProject;
    private List<List<ShaderItem>> shaderGroups = new ArrayList<>();
    private List<ShaderItem> selectedShaders = new ArrayList<>();

    private GenerativeProjectManager() {

    }

    private String getConfigPath() {
        return AppDirectories.getInstance().getConfigDir() + "generativeConfig.json";
    }

    public static GenerativeProjectManager getInstance() {
        return GenerativeProjectManager.InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final GenerativeProjectManager instance = new GenerativeProjectManager();
    }

    public List<String> getNames() {
        if (generativeNames == null) {
            load();
        }

        return generativeNames;
    }

    public String getGenerativeDir(String name) {
        return AppDirectories.getInstance().getProjectDir() + "Generative" + File.separator + name;
    }

    /**
     * The data is loaded only once, while either list is still null. Later calls do nothing, even
     * if the file has changed.
     */
    public void load() {
        if (generativeNames == null || projects == null) {
            try {
                String json = FileUtils.readFileAsString(getConfigPath());
                // If the index file is missing, empty or unreadable, the null check below or the
                // outer catch falls back to empty lists, so getNames never returns null once load has run.
                generativeNames = JsonUtils.fromJson(json, new TypeToken<List<String>>() {
                });
                if (generativeNames == null) {
                    generativeNames = new ArrayList<>();
                }

                projects = new ArrayList<>();
                if (generativeNames != null && !generativeNames.isEmpty()) {
                    List<String> invalidNames = new ArrayList<>();

                    for (String name : generativeNames) {
                        try {
                            String configPath = GenerativeProject.getProjectConfigPath(name);
                            String projectJson = FileUtils.readFileAsString(configPath);
                            GenerativeProject generativeProject = JsonUtils.fromJsonThrowing(projectJson, GenerativeProject.class);
                            projects.add(generativeProject);
                        } catch (Exception e) {
                            // A project whose config fails to read or parse is dropped from the
                            // names list, so names and projects stay in matching order.
                            invalidNames.add(name);
                        }
                    }

                    // removeAll modifies the list returned by the parser, so that list must be
                    // mutable. If it is not, the outer catch resets both lists.
                    generativeNames.removeAll(invalidNames);
                }
            } catch (Exception e) {
                generativeNames = new ArrayList<>();
                projects = new ArrayList<>();
            }
        }
    }

    /** The listed project with this id, or null. */
    public synchronized GenerativeProject getProject(String projectID) {
        load();
        for (GenerativeProject project : projects) {
            if (project.projectID != null && project.projectID.equals(projectID)) {
                return project;
            }
        }
        return null;
    }

    /** Lists a saved project (once) and writes the index file. */
    public synchronized void addProject(GenerativeProject project) {
        // TemplateListActivity registers the template's project before it knows it loaded.
        if (project == null) {
            return;
        }
        load();
        if (generativeNames == null) {
            generativeNames = new ArrayList<>();
        }
        if (!generativeNames.contains(project.projectID)) {
            generativeNames.add(0, project.projectID);
            projects.add(0, project);
        } else {
            projects.set(generativeNames.indexOf(project.projectID), project);
        }
        FileUtils.writeString(JsonUtils.toJson(generativeNames), getConfigPath());
    }

    /** A new empty project (own id, created now), listed; TemplateListActivity's editor gets it when a template failed to load. */
    public synchronized GenerativeProject createProject() {
        GenerativeProject project = new GenerativeProject();
        project.projectID = GenerativeProject.PREFIX + System.currentTimeMillis();
        addProject(project);
        return project;
    }

    public void setScript(String script) {
        editingCode = script;
    }

    public String getEditingCode() {
        return editingCode;
    }

    /** Drops the editing state of the screen that closes. */
    public synchronized void release() {
        editingCode = null;
        editingProject = null;
        selectedShaders = new ArrayList<>();
    }

    /** The project as saved in its config file (a fresh copy for an editor), else the listed one. */
    public GenerativeProject loadProject(String projectID) {
        try {
            return JsonUtils.fromJsonThrowing(FileUtils.readFileAsString(GenerativeProject.getProjectConfigPath(projectID)), GenerativeProject.class);
        } catch (Exception e) {
            return getProject(projectID);
        }
    }

    public synchronized void setShaderGroups(List<List<ShaderItem>> groups) {
        shaderGroups = groups;
        notifyChanged();
    }

    public synchronized void setProject(GenerativeProject project) {
        editingProject = project;
        notifyChanged();
    }

    /** Recomputes the selected list after the project's effects changed. */
    public synchronized void notifyChanged() {
        List<ShaderItem> selected = new ArrayList<>();
        if (editingProject != null) {
            for (GenerativeArtBlock block : editingProject.artBlocks) {
                ShaderItem found = null;
                for (List<ShaderItem> group : shaderGroups) {
                    for (ShaderItem item : group) {
                        if (item.getArtBlockName() != null && item.getArtBlockName().equals(block.artBlockName)) {
                            found = item;
                        }
                    }
                }
                selected.add(found != null ? found : new ShaderItem(block.artBlockName));
            }
        }
        selectedShaders = selected;
    }

    /** The editor's effects, in the project's order. */
    public synchronized List<ShaderItem> getSelectedShaders() {
        return new ArrayList<>(selectedShaders);
    }
}
