/*
 * Collects projects in insertion order; getBaseProjects returns the live list, so callers' changes
 * affect the group.
 */
package com.dranonix.art.generator.bean.project;

import java.util.ArrayList;
import java.util.List;

public class ProjectGroup {
    private final List<BaseProject> baseProjects = new ArrayList<>();
    public void addProject(BaseProject project) {
        baseProjects.add(project);
    }

    public List<BaseProject> getBaseProjects() {
        return baseProjects;
    }
}
