package com.dranonix.art.generator.effectmovepic.model.melrivan;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/** One tab of the effect list (app.melrivan.ui.MelriVanCategoryAdapter): the name it shows. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MelriVanCategory implements Serializable {

    private String name;

    public MelriVanCategory() {
    }

    public MelriVanCategory(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
