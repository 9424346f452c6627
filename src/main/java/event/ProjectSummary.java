/*
 * Carries the same set of fields as a project entry, but with the project held as a String. Three
 * constructors fill different subsets and leave the rest at Java defaults.
 */
package event;

public class ProjectSummary {
    public String taskId;
    public long timestamp;
    public String project;
    public int progress;
    public boolean enabled;
    public String extra;
    public boolean selected;
    public boolean pending = false;

    /**
     * Progress is fixed at 100, while project stays null and enabled stays false.
     */
    public ProjectSummary(String taskId,long timestamp,boolean pending){
        this.taskId = taskId;
        this.timestamp = timestamp;
        this.progress = 100;
        this.pending = pending;
    }

    public ProjectSummary(String taskId, long timestamp,  String project, int progress, boolean enabled, String extra) {
        this.taskId = taskId;
        this.timestamp = timestamp;
        this.project = project;
        this.progress = progress;
        this.enabled = enabled;
        this.extra = extra;
    }

    /**
     * The title goes into taskId; only selected is set besides it.
     */
    public ProjectSummary(String title, boolean selected) {
        this.taskId = title;
        this.selected = selected;
    }
}
