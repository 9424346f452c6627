/*
 * Two process helpers. getSystemProperty reads an Android system property by reflection on the
 * hidden android.os.SystemProperties class. runCommand starts an external process, collects its
 * standard output as text and destroys the process in a finally block.
 */
package app.util4;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ShellUtils {

    public static String getSystemProperty(String key,String defaultValue) {
        String value = "";
        try {
            Class c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get",String.class,String.class);
            // get is static, so the receiver passed to invoke is ignored. An empty result is
            // replaced by defaultValue, but a reflection failure leaves value as "".
            value = (String) (get.invoke(c, key,""));
            if (TextUtils.isEmpty(value)) {
                value = defaultValue;
            }
        } catch (InvocationTargetException | NoSuchMethodException | IllegalAccessException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String runCommand(String[] command) {
        StringBuilder stringBuilder = new StringBuilder();
        ProcessBuilder processBuilder = new ProcessBuilder(command);
        Process process = null;
        try {
            process = processBuilder.start();
            InputStream inputstream = process.getInputStream();
            // Reads in 24-byte chunks until read returns -1, which happens once the process closes
            // its standard output.
            byte[] buffer = new byte[24];
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            int len;
            while ((len = inputstream.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            // ByteArrayOutputStream.toString decodes with the platform default charset.
            stringBuilder.append(output.toString());
            inputstream.close();
        } catch (final IOException e) {
            e.printStackTrace();
            // After an IOException the method returns an empty string, even if some output was
            // read.
            stringBuilder = new StringBuilder("");
        } finally {
            if (process != null) {
                try {
                    process.getInputStream().close();
                    process.getErrorStream().close();
                } catch (IOException ignored) {
                }
                process.destroy();
            }
        }
        // trim drops the trailing newline that command output usually ends with, e.g. "abc\n"
        // becomes "abc".
        return stringBuilder.toString().trim();
    }

}
