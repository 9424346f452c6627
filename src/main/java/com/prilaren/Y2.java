/*
 * Reads shader source strings and two more values from the asset "y2.json" into static fields.
 * EncryptShaderUtil reads the asset and JsonUtils parses it as a String-to-String map. Loading
 * runs on a new background thread, so the getters return null until that thread has stored the
 * values.
 */
package com.prilaren;

import com.prilaren.utils.EncryptShaderUtil;

import java.io.IOException;
import java.util.Map;

import app.files.JsonUtils;

public class Y2 {

    private static String vertexShader;
    private static String fragmentShader;
    private static String fragmentShader2;

    private static String fragmentShader3;

    private static String fragmentShader4;
    private static String initVector;
    private static String secretKey;

    public static String getFragmentShader4() {
        return fragmentShader4;
    }

    public static String getInitVector() {
        return initVector;
    }

    /**
     * Each call starts another thread that reads the file again and overwrites every field. A
     * parse IOException is printed and leaves the fields as they were, and so does a null map. A
     * key missing from the map sets its field to null.
     */
    public static void loadShaderConfig() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = EncryptShaderUtil.instance.getShaderStringFromAsset("y2.json");
                try {
                    // Unchecked cast: every entry is read as a String.
                    Map<String, String> map = (Map<String, String>) JsonUtils.fromJsonParametricThrowing(json, Map.class, String.class, String.class);
                    if (map != null) {
                        fragmentShader = map.get("fs");
                        fragmentShader2 = map.get("fs2");
                        fragmentShader3 = map.get("fs3");
                        fragmentShader4 = map.get("fs4");
                        vertexShader = map.get("ws");
                        initVector = map.get("iv");
                        secretKey = map.get("sk");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
