package glutils;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import gl.GlUtil;

/**
 * Shader helpers of app.gl.filter3's ShaderProgram: GLSL text from a raw resource, and a linked
 * program (-1 when compiling or linking fails, the value ShaderProgram keeps for "no program").
 */
public class ShaderUtils {
    private static final String TAG = "ShaderUtils";

    public static String loadShaderSource(Context context, int rawId) {
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "cannot read shader " + rawId, e);
            return "";
        }
    }

    public static int createProgram(String vertexSource, String fragmentSource) {
        return GlUtil.helper.createProgram(vertexSource, fragmentSource);
    }
}
