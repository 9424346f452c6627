/*
 * Lists every pack name the manager queries states for: a v7 and a v8 variant of base, cutout, vnn
 * and video model packs.
 */
package com.prilaren.gp_delivery;

import java.util.Arrays;
import java.util.List;

public class DeliveryPackNames {

    public static final List<String> allPackNames = Arrays.asList(
            "z_base_v7",
            "z_base_v8",
            "z_cutout_v7",
            "z_cutout_v8",
            "z_vnn_v7",
            "z_vnn_v8",
            "z_video_model_v7",
            "z_video_model_v8"
    );

}
