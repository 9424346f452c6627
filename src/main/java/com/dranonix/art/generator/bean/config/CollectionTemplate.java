/*
 * Holds one collection template's album limit size, canvas size, preview, resource, thumbnail and
 * id, exposed only through plain getters and setters.
 */
package com.dranonix.art.generator.bean.config;

public class CollectionTemplate {

    /**
     * Both int arrays are kept by reference. The setters store the caller's array and the getters
     * return that same array, so any change to it shows through here.
     */
    private int[] albumLimitSize;
    private int[] canvasSize;
    private String preview;
    private String resource;
    private String templateId;
    private String thumbnail;

    public int[] getAlbumLimitSize() {
        return albumLimitSize;
    }

    public int[] getCanvasSize() {
        return canvasSize;
    }

    public String getPreview() {
        return preview;
    }

    public String getResource() {
        return resource;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setAlbumLimitSize(int[] albumLimitSize) {
        this.albumLimitSize = albumLimitSize;
    }

    public void setCanvasSize(int[] canvasSize) {
        this.canvasSize = canvasSize;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
