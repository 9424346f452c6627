/*
 * Models one generative artwork whose public fields, including the ordered art block list, are
 * serialized to JSON. Static helpers resolve the project directory through
 * GenerativeProjectManager and place result.png and info.json in it. saveProject stamps
 * lastModifiedDate, writes the image and config, then registers the project with the manager.
 * clone gives the copy its own list of cloned blocks.
 */
package com.dranonix.art.generator.bean.project;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.dranonix.art.generator.manager.GenerativeProjectManager;

import android.graphics.Bitmap;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.files.FileUtils;

public class GenerativeProject extends BaseProject {
    @JsonIgnore
    public static final String PREFIX = "AI_Generative_Art-";
    @JsonIgnore
    private static final String IMAGE_NAME = "result.png";
    @JsonIgnore
    private static final String CONFIG_NAME = "info.json";

    public String projectID;
    public String thumbnail = IMAGE_NAME;
    public double createDate = System.currentTimeMillis();
    public double lastModifiedDate;
    public boolean isRandomProject;
    /** The effects of the artwork, drawn in list order. */
    public List<GenerativeArtBlock> artBlocks = new ArrayList<>();

    public static String getProjectConfigPath(String projectID) {
        return getProjectPath(projectID) + File.separator + CONFIG_NAME;
    }

    private static String getProjectPath(String projectID) {
        // String.valueOf turns a null projectID into the text null, so an unset id still yields a
        // path here rather than throwing.
        return GenerativeProjectManager.getInstance().getGenerativeDir(String.valueOf(projectID));
    }

    public static String getThumbnailPath(String projectID) {
        return getProjectPath(projectID) + File.separator + IMAGE_NAME;
    }

    @Override
    public void deleteProject() {
        FileUtils.deleteFilePath(getProjectPath(projectID));
    }

    @Override
    @JsonIgnore
    public String getBaseProjectId() {
        return projectID;
    }

    @Override
    public long getUpdateTime() {
        return (long) lastModifiedDate;
    }

    @Override
    public boolean isRandomProject() {
        return isRandomProject;
    }

    public void addArtBlock(int position, GenerativeArtBlock artBlock) {
        // Clamps position into 0..size, so with 3 blocks position 7 appends at index 3 and
        // position -2 inserts at the front.
        artBlocks.add(Math.max(0, Math.min(position, artBlocks.size())), artBlock);
    }

    public void removeArtBlock(int position) {
        if (position >= 0 && position < artBlocks.size()) {
            artBlocks.remove(position);
        }
    }

    public GenerativeArtBlock getArtBlockByName(String artBlockName) {
        for (GenerativeArtBlock artBlock : artBlocks) {
            // Returns the first block with this exact name; blocks with a null name are skipped,
            // and null means no match.
            if (artBlock.artBlockName != null && artBlock.artBlockName.equals(artBlockName)) {
                return artBlock;
            }
        }
        return null;
    }

    public void swap(int from, int to) {
        // Unlike add and remove, the indices are not checked here, and Collections.swap throws
        // IndexOutOfBoundsException for a bad one.
        Collections.swap(artBlocks, from, to);
    }

    /** The effects of the "Mix Color" category, which the editor limits by level. */
    @JsonIgnore
    public int getMixColorCount() {
        int count = 0;
        for (GenerativeArtBlock artBlock : artBlocks) {
            if ("Mix Color".equals(artBlock.category)) {
                count++;
            }
        }
        return count;
    }

    /** Writes the rendered result and the config into the project directory and lists the project. */
    public void saveProject(Bitmap result) {
        lastModifiedDate = System.currentTimeMillis();
        // A null or recycled bitmap skips the image write and leaves any earlier result.png, but
        // the config is still written.
        if (result != null && !result.isRecycled()) {
            FileUtils.saveBitmap(result, getThumbnailPath(projectID));
        }
        // Runs after lastModifiedDate is set, so the saved JSON carries the new time.
        FileUtils.writeString(app.files.JsonUtils.toJson(this), getProjectConfigPath(projectID));
        GenerativeProjectManager.getInstance().addProject(this);
    }

    @Override
    public GenerativeProject clone() {
        try {
            GenerativeProject copy = (GenerativeProject) super.clone();
            // super.clone copies fields shallowly, so without this the copy would share the
            // original's list and edits to one would change both.
            copy.artBlocks = new ArrayList<>();
            for (GenerativeArtBlock artBlock : artBlocks) {
                copy.artBlocks.add(artBlock.clone());
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
