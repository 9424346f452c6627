/*
 * Holds the tunable parameters of one rendered line: sizes, noise and distortion settings, twinkle
 * values and two RGBA colors stored as four floats in the 0 to 1 range. Colors can be set either
 * as float arrays, which are kept by reference, or as packed Android color ints, which are
 * unpacked into the existing array.
 */
package com.demo.saber.bean;

import android.graphics.Color;

public class LineBean {
    /**
     * Thickness, diffusion and power start at 0; the others start at the listed values.
     */
    private float thickness,
            diffusion,
            power,
            distortion = 0.1F,
            direction = 90,
            noiseScale = 8.0F,
            noiseSpeed = 0.25F,
            aspectRatio = 1.0F;

    private float twinkleIntensity;

    private int complexity = 5,
            distortType;
    /**
     * Each is null until set, and the int setters and copy constructor treat them as four entries
     * ordered red, green, blue, alpha.
     */
    private float[] shineColor, diffuseColor;
    private float twinkleVelocity = 0.02f;

    public float getAspectRatio() {
        return aspectRatio;
    }

    public int getComplexity() {
        return complexity;
    }

    public float[] getDiffuseColor() {
        return diffuseColor;
    }

    public float getDiffusion() {
        return diffusion;
    }

    public float getDirection() {
        return direction;
    }

    public int getDistortType() {
        return distortType;
    }

    public float getDistortion() {
        return distortion;
    }

    public float getNoiseScale() {
        return noiseScale;
    }

    public float getNoiseSpeed() {
        return noiseSpeed;
    }

    public float getPower() {
        return power;
    }

    public float[] getShineColor() {
        return shineColor;
    }

    public float getThickness() {
        return thickness;
    }

    public float getTwinkleIntensity() {
        return twinkleIntensity;
    }

    public float getTwinkleVelocity() {
        return twinkleVelocity;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setComplexity(int complexity) {
        this.complexity = complexity;
    }

    /**
     * Stores the caller's array itself, so later edits to it, including through setDiffuseColor2,
     * show up in both places.
     */
    public void setDiffuseColor(float[] diffuseColor) {
        this.diffuseColor = diffuseColor;
    }

    /**
     * Unpacks an ARGB int into 0 to 1 floats, allocating the array only if it is null; for example
     * 0x80FF0000 gives red 1.0, green 0, blue 0 and alpha about 0.502.
     */
    public void setDiffuseColor2(int color) {
        if(diffuseColor == null){
            diffuseColor = new float[4];
        }
        diffuseColor[0] = Color.red(color) / 255.0F;
        diffuseColor[1] = Color.green(color) / 255.0F;
        diffuseColor[2] = Color.blue(color) / 255.0F;
        diffuseColor[3] = Color.alpha(color) / 255.0F;
    }

    public void setDiffusion(float diffusion) {
        this.diffusion = diffusion;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    public void setDistortType(int distortType) {
        this.distortType = distortType;
    }

    public void setDistortion(float distortion) {
        this.distortion = distortion;
    }

    public void setNoiseScale(float noiseScale) {
        this.noiseScale = noiseScale;
    }

    public void setNoiseSpeed(float noiseSpeed) {
        this.noiseSpeed = noiseSpeed;
    }

    public void setPower(float power) {
        this.power = power;
    }

    public void setShineColor(float[] shineColor) {
        this.shineColor = shineColor;
    }

    /**
     * Same unpacking as setDiffuseColor2, writing into shineColor in place.
     */
    public void setShineColor2(int color){
        if(shineColor == null){
            shineColor = new float[4];
        }
        shineColor[0] = Color.red(color) / 255.0F;
        shineColor[1] = Color.green(color) / 255.0F;
        shineColor[2] = Color.blue(color) / 255.0F;
        shineColor[3] = Color.alpha(color) / 255.0F;
    }

    public void setThickness(float thickness) {
        this.thickness = thickness;
    }

    public void setTwinkleIntensity(float twinkleIntensity) {
        this.twinkleIntensity = twinkleIntensity;
    }

    public void setTwinkleVelocity(float twinkleVelocity) {
        this.twinkleVelocity = twinkleVelocity;
    }

    public LineBean(){

    }

    /**
     * Copies every scalar and gives the copy its own four-entry color arrays, so it shares no
     * arrays with other; both colors of other must be non-null and hold at least four entries, or
     * arraycopy throws.
     */
    public LineBean(LineBean other){
        thickness = other.thickness;
        diffusion = other.diffusion;
        power = other.power;
        distortion = other.distortion;
        direction = other.direction;
        noiseScale = other.noiseScale;
        noiseSpeed = other.noiseSpeed;
        aspectRatio = other.aspectRatio;
        complexity = other.complexity;
        distortType = other.distortType;
        twinkleIntensity = other.twinkleIntensity;
        twinkleVelocity = other.twinkleVelocity;
        shineColor = new float[4];
        System.arraycopy(other.shineColor, 0, shineColor, 0, 4);
        diffuseColor = new float[4];
        System.arraycopy(other.diffuseColor, 0, diffuseColor, 0, 4);
    }
}
