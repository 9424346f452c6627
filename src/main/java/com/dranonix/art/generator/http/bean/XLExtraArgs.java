/*
 * Groups extra generation parameters in public fields; version starts at 1, only canvas_resolution
 * is set by the constructor, and the rest keep their defaults.
 */
package com.dranonix.art.generator.http.bean;

/**
 * 文生图位图请求参数——额外参数
 */
public class XLExtraArgs {
    /**
     * 配置的version
     */
    public int version = 1;

    /**
     * 采样器名称
     */
    public String sampler_name;

    /**
     * 画板宽度/高度
     */
    public int[] canvas_resolution;

    /**
     * 指定的sub-seed
     */
    public long subseed;

    /**
     * Stores the array reference as given, so later changes to the caller's array show here.
     */
    public XLExtraArgs(int[] canvas_resolution) {
        this.canvas_resolution = canvas_resolution;
    }
}
