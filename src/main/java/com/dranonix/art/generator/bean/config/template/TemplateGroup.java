/*
 * Plain bean for a named group of template items, set through its setters and read through its
 * getters; reading the items also routes the stored list through the shared ProjectRepository
 * instance.
 */
package com.dranonix.art.generator.bean.config.template;

import com.dranonix.art.generator.manager.ProjectRepository;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;

public class TemplateGroup {
    @JsonIgnore
    public static final String GROUP_ALL = "All";
    @JsonIgnore
    public static final String GROUP_ABSTRACT = "AI Abstract Art";


    private String groupName;

    private List<TemplateItem> templateItems;


    public String getGroupName() {
        return groupName;
    }

    public List<TemplateItem> getTemplateItems() {
        // Every read first hands the stored list to the repository singleton's
        // prepareTemplateItems, so callers see the list after that step; the same list object held
        // in the field is returned.
        ProjectRepository.getInstance().prepareTemplateItems(templateItems);
        return templateItems;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setTemplateItems(List<TemplateItem> templateItems) {
        this.templateItems = templateItems;
    }
}
