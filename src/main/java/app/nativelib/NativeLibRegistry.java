/*
 * Maps .so file names to four named groups and records a directory for each group at run time.
 * loadLibrary looks up the group of a library: ungrouped names load through System.loadLibrary,
 * and grouped ones load through NativeLibLoader from the directory that registerPath stored in
 * keyToDir.
 */
package app.nativelib;

import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.files.AppContext;

/**
 * so 库注册中心
 */
final public class NativeLibRegistry
{
    /**
     * Entry i of both arrays maps to the i-th group key in the static block, so their order and
     * length must match that key list.
     */
    public final static String[] v8Libs = {"z_base_v8", "z_cutout_v8", "z_vnn_v8", "z_video_model_v8"};
    public final static String[] v7Libs = {"z_base_v7", "z_cutout_v7", "z_vnn_v7", "z_video_model_v7"};

    /**
     * Group key to the .so file names it contains; each name appears in one list only, so HashMap
     * iteration order in loadLibrary cannot change which group matches.
     */
    private final static Map<String, List<String>> libGroups = new HashMap<>();

    private static final List<String> vnnLibs = Arrays.asList(
            "libvnn_core.so", "libvnn_kit.so", "libvnn_face.so", "libvnn_faceparser.so", "libvnn_stylizing.so",
            "libvnn_face_reenactment.so", "libvnn_gesture.so", "libvnn_objcount.so", "libvnn_objtracking.so",
            "libvnn_docrect.so", "libvnn_general.so", "libvnn_classifying.so", "libvnn_pose.so", "libvnnjni.so");
    private static final List<String> ffmpegLibs = Arrays.asList(
            "libavcodec.so", "libavfilter.so", "libavformat.so", "libavutil.so", "libswresample.so",
            "libswscale.so", "libVAVComposition.so");
    private static final List<String> segmentLibs = Arrays.asList("libgzysegment.so", "libblur-lib.so", "libinpaint.so");
    private static final List<String> thirdPartyLibs = Arrays.asList("libc++_shared.so", "libopencv_java4.so", "libMNN.so", "libncnn.so", "libremini.so");

/****************************** 可以外部注册一下热更新 so 库******************************************/
    private static final Map<String, String> nameToKey = new HashMap<>();
    /**
     * Group key to the registered path; a later registerPath for the same group overwrites the
     * earlier one.
     */
    private static final Map<String, String> keyToDir = new HashMap<>();

    static {
        libGroups.put("base", thirdPartyLibs);
        libGroups.put("cutout", segmentLibs);
        libGroups.put("vnn", vnnLibs);
        libGroups.put("video_model", ffmpegLibs);
        String[] keys = {"base", "cutout", "vnn", "video_model"};
        for(int i = 0; i < keys.length; i++){
            nameToKey.put(v8Libs[i], keys[i]);
            nameToKey.put(v7Libs[i], keys[i]);
        }
    }
    /**
     * 注册本 App 需要使用的热更 so 库
     * @param name lib 命名
     * @param libPath 解压后的路径
     */
    public static void registerPath(String name, String libPath){
        // Missing paths are ignored. An existing path is always handed to installDex, but it is
        // recorded for a group only when name is one of the v8Libs or v7Libs names, e.g.
        // "z_cutout_v7" records it for "cutout".
        File lib = new File(libPath);
        if(!lib.exists()){
            return;
        }
        NativeLibLoader.installDex(AppContext.appContext, lib);
        String key = nameToKey.get(name);
        if(!TextUtils.isEmpty(key)){
            keyToDir.put(key, libPath);
        }
    }

/*******************************************************************/

    /**
     * 用来判断目前是否是 arm64-v8a 模式
     * @return true: arm64-v8a
     */
    public static boolean isArm64(){
        // Only the 64-bit ABI list is checked, and arm64-v8a must appear in it for a true result.
        String[] abilist = Build.SUPPORTED_64_BIT_ABIS;
        if(abilist != null){
            for(String abi: abilist){
                if("arm64-v8a".equals(abi)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 加载 so 库：属于已注册分组的从热更目录加载，否则按系统方式加载
     */
    public static void loadLibrary(String name){
        // Builds the file name, e.g. "avcodec" gives "libavcodec.so", and matches it against each
        // group list.
        String soFullName = String.format("lib%s.so", name);

        String matchGroup = "";
        for(Map.Entry<String, List<String>> it:libGroups.entrySet()){
            if(it.getValue().contains(soFullName)){
                matchGroup = it.getKey();
                break;
            }
        }
        if(TextUtils.isEmpty(matchGroup)){
            // 不属于任何分组，直接按系统方式加载
            System.loadLibrary(name);
        } else {
            String lib = keyToDir.get(matchGroup);
            // Loads from the file named soFullName in the registered directory, passing the group
            // list so every member found inside that file loads before the library itself.
            NativeLibLoader.loadLibrariesFrom(new File(lib +File.separator+soFullName), libGroups.get(matchGroup));
        }
    }
}
