/*
 * Describes one saber effect: a name, a glow line and a body line each held as a LineBean, an
 * animation type, start and end offsets, and values for the dismiss animation. The copy
 * constructor gives the copy its own LineBean objects, so edits to one bean's lines do not reach
 * the other.
 */
package com.demo.saber.bean;

public class SaberBean {

    private String name; //光剑名称
    private LineBean glow;

    private LineBean body; //身体部
    private int animType;

    private float startOffset;
    private float endOffset;

    private int dismissCount;

    private float dismissProgress; //退场动画进度
    private float dismissPointRand;

    public int getAnimType() {
        return animType;
    }

    public LineBean getBody() {
        return body;
    }

    public int getDismissCount() {
        return dismissCount;
    }

    public float getDismissPointRand() {
        return dismissPointRand;
    }

    public float getDismissProgress() {
        return dismissProgress;
    }

    public float getEndOffset() {
        return endOffset;
    }

    public LineBean getGlow() {
        return glow;
    }

    public String getName() {
        return name;
    }

    public float getStartOffset() {
        return startOffset;
    }

    public void setAnimType(int animType) {
        this.animType = animType;
    }

    /**
     * Keeps the given LineBean by reference, so changes made through the caller's object also
     * affect this saber.
     */
    public void setBody(LineBean body) {
        this.body = body;
    }

    public void setDismissCount(int dismissCount) {
        this.dismissCount = dismissCount;
    }

    public void setDismissPointRand(float dismissPointRand) {
        this.dismissPointRand = dismissPointRand;
    }

    public void setDismissProgress(float dismissProgress) {
        this.dismissProgress = dismissProgress;
    }

    public void setEndOffset(float endOffset) {
        this.endOffset = endOffset;
    }

    public void setGlow(LineBean glow) {
        this.glow = glow;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStartOffset(float startOffset) {
        this.startOffset = startOffset;
    }

    /**
     * Both lines start as fresh LineBeans with null colors, so copying such a bean fails until
     * each line's shine and diffuse colors are set.
     */
    public SaberBean(){
        glow = new LineBean();
        body = new LineBean();
        animType = 0;
    }

    /**
     * Scalars and the immutable name are copied directly; glow and body go through the LineBean
     * copy constructor, which needs their colors set.
     */
    public SaberBean(SaberBean other){
        name = other.name;
        glow = new LineBean(other.glow);
        body = new LineBean(other.body);
        animType = other.animType;
        startOffset = other.startOffset;
        endOffset = other.endOffset;
        dismissCount = other.dismissCount;
        dismissProgress = other.dismissProgress;
        dismissPointRand = other.dismissPointRand;
    }
}
