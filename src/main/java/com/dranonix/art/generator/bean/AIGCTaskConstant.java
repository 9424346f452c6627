/*
 * Gathers the int and string constants for generation tasks: model modes, repair request types,
 * face-restore flags, pattern types, control modes and prompt fragments, plus one method that
 * builds a blocked-word list for line-art drafts. Values are unique only within a group: MODE_3DCG
 * and REQUEST_CT_REBUILD are both 3, and RESTOREFACES_FOR_MDOE shares -1 with TASK_SEED_DEFUALT
 * and CONTROL_MODE_TYPE_NONE, so a value should be compared only against constants of its own
 * group. The control-mode ids are not in declaration order, but they cover 0 to 16 with each
 * number used once, plus -1 for no control; 4 is deprecated.
 */
package com.dranonix.art.generator.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * AIGC灵感任务相关常量
 */
public class AIGCTaskConstant {
    /**
     * SD
     */
    public final static int MODE_STABLEDIFFUSION = 0;
    /**
     * 在线动漫
     */
    public final static int MODE_NOVELAI = 1;
    /**
     * 混合模式
     */
    public final static int MODE_INPAINT = 2;
    /**
     * 3D CG
     */
    public final static int MODE_3DCG = 3;
    /**
     * 写实模式
     */
    public final static int MODE_PHOTOREALISM = 4;

    /**
     * 任意时间恢复面部
     */
    public final static int REQUEST_CT_REBUILD = 3;

    /**
     * 有时间限制 免费脸部重绘
     */
    public final static int REQUEST_CT_FACE_REDRAW_FREE = 4;

    /**
     * 不限次数有时间限制 消耗次数或者积分的 修复
     */
    public final static int REQUEST_CT_USE_TIME = 1;

    /**
     * 不需要面部恢复
     */
    public final static int RESTOREFACES_NOT = 0;
    /**
     * 需要面部恢复
     */
    public final static int RESTOREFACES_NEED = 1;

    /**
     * 放大动漫混合
     */
    public final static int RESTOREFACES_FOR_MDOE = -1;


    public final static long TASK_SEED_DEFUALT = -1;

    /**
     * Pattern ids are not a contiguous range: none here is 2, and face repair is 4 while the older
     * image-to-image id is 3.
     */
    public static final int PATTERN_TYPE_TEXT2ART = 0;        //文本生成图
    public static final int PATTERN_TYPE_IMG2IMG = 1;        //以图生图
    public static final int PATTERN_TYPE_FACE_REPAIR = 4;    //面部修复
    public static final int PATTERN_TYPE_OLD_IMG2IMG = 3;   //旧的以图生图，用于兼容老版本

    public static final int P2P_STYLE_MODE_AUTO = 1;        //自动模式
    public static final int P2P_STYLE_MODE_IN_PAINT = 2;    //局部重绘

    /**
     * Uses the <lora:name:weight> prompt token form, here with weight 0.3; the colour prompt next
     * to it uses (text:weight) emphasis, such as colorful theme at 1.5.
     */
    public static final String DETAIL_ENHANCE_PROMPT = "<lora:detail_enhancer:0.3>";
    public static final String DETAIL_COLOR_PROMPT = "((white background)), ((simple background)), (masterpieces), (high quality), (ultra-detailed), (illustration), (delicate), (dreamy), (mesmerizing details), intricate features, (colorful theme:1.5), (movie lighting), (fancy)";
    /**
     * Tile modes are stored as full English phrases rather than numbers, so the exact wording is
     * the value.
     */
    public static final String TILE_MODE_VALUE_DEFAULT = "Balanced";
    public static final String TILE_MODE_VALUE_1 = "My prompt is more important";
    public static final String TILE_MODE_VALUE_2 = "ControlNet is more important";

    public static final String DREAM_ART_IMAGE2TEXT_MODE_SYMBOL = "%pic2text_prompt%";
    public static final int DREAM_ART_IMAGE2TEXT_MODE_NONE = 0;
    public static final int DREAM_ART_IMAGE2TEXT_MODE_BEFORE = 1;
    public static final int DREAM_ART_IMAGE2TEXT_MODE_AFTER = 2;

    /*** 无参考控制*/
    public static final int CONTROL_MODE_TYPE_NONE = -1;

    /*** 姿势： OpenPose 手势*/
    public static final int CONTROL_MODE_TYPE_OPENPOSE_GESTURE = 0;

    /*** 姿势： OpenPose 写实版*/
    public static final int CONTROL_MODE_TYPE_OPENPOSE_REAL = 14;

    /*** 姿势：  OpenPose 二次元版*/
    public static final int CONTROL_MODE_TYPE_OPENPOSE_ANIME = 1;

    /*** 涂鸦：  写实版 */
    public static final int CONTROL_MODE_TYPE_DOODLE_REALISM = 7;

    /*** 轮廓： Canny 写实版 */
    public static final int CONTROL_MODE_TYPE_CANNY_REALISM = 10;

    /*** 轮廓： Soft Edge(Hed) 写实版 */
    public static final int CONTROL_MODE_TYPE_SOFT_EDGE_REALISM = 12;

    /*** 轮廓： 线稿 写实版 */
    public static final int CONTROL_MODE_TYPE_LINEART_REALISM = 6;

    /*** 轮廓： 线稿 二次元版 */
    public static final int CONTROL_MODE_TYPE_LINEART_ANIME = 5;

    /*** 轮廓： 线稿 二次元风格 */
    @Deprecated
    public static final int CONTROL_MODE_TYPE_LINEART_WITH_ANIME_STYLE = 4;

    /*** 轮廓：  涂鸦 二次元版 */
    public static final int CONTROL_MODE_TYPE_DOODLE = 2;

    /*** 轮廓： Canny */
    public static final int CONTROL_MODE_TYPE_CANNY = 11;

    /*** 轮廓： 整体  二次元版 */
    public static final int CONTROL_MODE_TYPE_LINEART = 3;

    /*** 轮廓： 整体-写实 */
    public static final int CONTROL_MODE_TYPE_SOFT_EDGE = 13;

    /*** 轮廓： Depth 二次元版 */
    public static final int CONTROL_MODE_TYPE_SCENE_DEPTH = 9;

    /*** 轮廓： Depth 写实版 */
    public static final int CONTROL_MODE_TYPE_SCENE_DEPTH_REALISM = 8;

    /*** 面部参考 */
    public static final int CONTROL_MODE_TYPE_FACE = 15;

    /*** 风格参考 */
    public static final int CONTROL_MODE_TYPE_STYLE = 16;


    /**
     * Builds a new ArrayList of six words on each call, so a caller may add or remove entries
     * without changing the list that other callers get.
     */
    public static List<String> getLineartDraftBlockedWords() {
        List<String> blockedWords = new ArrayList<>();
        blockedWords.add("monochrome");
        blockedWords.add("greyscale");
        blockedWords.add("lineart");
        blockedWords.add("sketch");
        blockedWords.add("white background");
        blockedWords.add("simple background");
        return blockedWords;
    }

}
