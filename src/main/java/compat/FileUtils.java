package compat;

import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class FileUtils {

    public static boolean isContentUri(String path) {
        return !TextUtils.isEmpty(path) && path.startsWith("content://");
    }

    public static boolean fileExists(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        if (isContentUri(filePath)) {
            try {
                // Opening and then closing the descriptor shows the URI can be read; any
                // IOException, including not found, gives false.
                ParcelFileDescriptor descriptor = ContextHolder.appContext.getContentResolver().openFileDescriptor(Uri.parse(filePath), "r");
                boolean exist = descriptor != null;
                if (descriptor != null) {
                    descriptor.close();
                }
                return exist;
            } catch (IOException e) {
                Log.e("AndroidQCompat", "isFileExist: ", e);
                return false;
            }
        } else {
            return new File(filePath).exists();
        }
    }
}
