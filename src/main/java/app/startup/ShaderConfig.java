/*
 * Loads shader strings from the y.json asset on a background thread into static fields that the
 * getters read. Getters return null until that thread has finished. They stay null if parsing
 * throws IOException or a key is absent.
 */
package app.startup;

import com.prilaren.utils.EncryptShaderUtil;

import app.files.JsonUtils;

import java.io.IOException;
import java.util.Map;

public class ShaderConfig {

    /**
     * volatile, so values written by the loading thread are seen by readers on other threads.
     */
    private static volatile String fragmentShader;
    private static volatile String warpShader;
    private static volatile String initialValues;
    private static volatile String pixelShader;

    public static String getFragmentShader() {
        return fragmentShader;
    }

    public static void loadShaders() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = EncryptShaderUtil.instance.getShaderStringFromAsset("y.json");
                try {
                    Map map = JsonUtils.fromJsonThrowing(json, Map.class);
                    if (map != null) {
                        fragmentShader = (String) map.get("fs");
                        warpShader = (String) map.get("ws");
                        initialValues = (String) map.get("iv");
                        pixelShader = (String) map.get("ps");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static String getInitialValues() {
        return initialValues;
    }
}
