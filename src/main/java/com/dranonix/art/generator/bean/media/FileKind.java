/*
 * Groups file items under one path and derives a display name from its last segment. The getters
 * shield callers from a null list, and type and dateModified are public fields set from outside.
 */
package com.dranonix.art.generator.bean.media;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileKind {
    private List<FileItem> fileItems;
    private String kindPath;
    public int type = 0;
    public long dateModified;
    public FileKind(String path, List<FileItem> imagePaths) {
        kindPath = path;
        fileItems = imagePaths;
    }


    public List<FileItem> getFileItems() {
        // A null list yields a new empty list on every call, so adding to it stores nothing here.
        return fileItems == null ? new ArrayList<>() : fileItems;
    }

    @JsonIgnore
    public String getKindName(){
        // Last path segment, e.g. "/sdcard/DCIM" gives "DCIM".
        return new File(kindPath).getName();
    }

    public String getKindPath() {
        return kindPath;
    }

    public int getSize() {
        // 0 when the list is null.
        return fileItems == null ? 0 : fileItems.size();
    }

    public void setFileItems(List<FileItem> fileItems) {
        this.fileItems = fileItems;
    }

    public void setKindPath(String kindPath) {
        this.kindPath = kindPath;
    }

}
