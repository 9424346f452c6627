package com.dranonix.art.generator.manager;

import android.app.Activity;
import android.widget.FrameLayout;

import com.dranonix.art.generator.bean.config.template.TemplateGroup;
import com.dranonix.art.generator.bean.config.template.TemplateItem;
import com.dranonix.art.generator.bean.project.GenerativeArtBlock;
import com.dranonix.art.generator.bean.project.GenerativeProject;
import com.dranonix.art.generator.bean.project.ProjectType;
import com.dranonix.art.generator.utils.AppDirectories;
import com.dranonix.art.generator.utils.preference.AppPreferences;
import com.weltetec.artblocks.param.ArtBlockParamConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * State of the AI-create (generative artwork) flow.
 */
public class AiCreateManager {
    /**
     * AI creations a user without VIP may start outside the splash flow (the splash flow's own
     * creation is not counted). The code gives no free number, so none: the VIP check decides.
     */
    private static final int FREE_CREATE_COUNT = 0;

    private static final AiCreateManager INSTANCE = new AiCreateManager();

    public static AiCreateManager getInstance() {
        return INSTANCE;
    }

    private final Random random = new Random();
    /** The artwork of the last successful generate, which the preview screen shows. */
    private volatile GenerativeProject currentProject;

    public GenerativeProject getCurrentProject() {
        return currentProject;
    }

    /**
     * Creates an interactive artwork: a generative template picked at random from the template
     * list, with every effect parameter set to a random step of its range. Runs on the caller's
     * (background) thread; success runs once the artwork is the current project, failed when there
     * is no generative template or its config can't be read. The container is the loading page's
     * slot for the generation view, which this generation doesn't need.
     */
    public void generate(Activity activity, FrameLayout container, Runnable success, Runnable failed) {
        List<TemplateItem> candidates = new ArrayList<>();
        for (TemplateGroup group : ProjectRepository.getInstance().getTemplates()) {
            for (TemplateItem item : group.getTemplateItems()) {
                if (item.getType() == ProjectType.PROJECT_TYPE_GENERATIVE) {
                    candidates.add(item);
                }
            }
        }
        if (candidates.isEmpty()) {
            failed.run();
            return;
        }
        TemplateItem item = candidates.get(random.nextInt(candidates.size()));
        String configPath = AppDirectories.getInstance().getConfigDir() + TemplateItem.CONFIG_DIR + File.separator + item.getConfigName();
        GenerativeProject project = ProjectRepository.getInstance().loadProject(configPath, null);
        if (project == null) {
            failed.run();
            return;
        }
        for (GenerativeArtBlock block : project.artBlocks) {
            for (ArtBlockParamConfig param : block.paramConfigs) {
                int count = param.getCount();
                int step = count > 0 ? random.nextInt(count + 1) : 0;
                param.setValue(param.getStart() + step * param.getInterval());
                param.setSliderValue(count > 0 ? (float) step / count : 0f);
            }
        }
        project.isRandomProject = true;
        currentProject = project;
        success.run();
    }

    /** CreateLoadingActivity counts each creation started outside the splash flow in SP_AI_CREATE_COUNT. */
    public boolean hasFreeQuota() {
        return AppPreferences.getInstance().getPrefs().getInt("SP_AI_CREATE_COUNT", 0) < FREE_CREATE_COUNT;
    }
}
