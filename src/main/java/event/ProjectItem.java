/*
 * Describes one project entry through public fields: task id, timestamp, an AiDreamProject,
 * progress, two flags, a pending marker and an extra string. Four constructors fill different
 * subsets of these. Any field a constructor skips keeps its Java default: null, 0 or false, or
 * false for pending.
 */
package event;

import com.dranonix.art.generator.bean.aidream.AiDreamProject;
import com.dranonix.art.generator.bean.aiprofile.AiProfileProject;

public class ProjectItem {
    public String taskId;
    public long timestamp;
    public AiDreamProject project;
    public int progress;
    public boolean enabled;
    public String extra;
    public boolean selected;
    public boolean pending = false;

    /**
     * Progress is fixed at 100; enabled stays false, extra stays null and selected stays false.
     */
    public ProjectItem(String taskId,long timestamp,AiDreamProject project,boolean pending){
        this.taskId = taskId;
        this.timestamp = timestamp;
        this.project = project;
        this.progress = 100;
        this.pending = pending;
    }

    public ProjectItem(String taskId, long timestamp,  AiDreamProject project, int progress, boolean enabled, String extra) {
        this.taskId = taskId;
        this.timestamp = timestamp;
        this.project = project;
        this.progress = progress;
        this.enabled = enabled;
        this.extra = extra;
    }

    /**
     * Only the album's taskId is copied, so timestamp stays 0 and project stays null. Pending is
     * forced to true.
     */
    public ProjectItem(AiProfileProject.StyleAlbum album, int progress, String extra) {
        this.taskId = album.taskId;
        this.extra = extra;
        this.progress = progress;
        pending = true;
    }

    /**
     * The title is stored in taskId; every field but selected keeps its default.
     */
    public ProjectItem(String title, boolean selected) {
        this.taskId = title;
        this.selected = selected;
    }
}
