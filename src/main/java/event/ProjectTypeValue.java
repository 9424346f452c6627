/*
 * Holds one int project type, with the field marked by the ProjectType annotation and read through
 * getProjectType.
 */
package event;

import com.dranonix.art.generator.bean.project.ProjectType;

public class ProjectTypeValue {

    private @ProjectType int projectType;

    public ProjectTypeValue(int projectType) {
        this.projectType = projectType;
    }

    public int getProjectType(){
        return projectType;
    }

}
