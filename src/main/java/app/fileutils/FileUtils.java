/*
 * Handles common file-system chores: copying a file's bytes to a new path, creating a file along
 * with any missing parent folders, deleting by File or by path, taking the extension from a name,
 * and checking whether a plain file, an asset or a raw resource is present. copyFile calls
 * createFile to prepare the target before it streams the bytes. isFileExists passes type 0 to
 * isFileExistsForType. Most failures are logged and returned as false rather than thrown.
 */
package app.fileutils;

import app.files.AppContext;
import app.storage.FileChecker;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    /**
     * Copies in 8 KB chunks and returns true only after the output has been flushed. It returns
     * false when the source is missing, when the target does not exist after createFile, or when
     * any read or write throws IOException. The target is created before the source is checked, so
     * a missing source still leaves an empty target file.
     */
    public static boolean copyFile(String oldFilePath, String newFilePath) {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            File oldFile = new File(oldFilePath);
            File newFile = createFile(newFilePath);
            // newFile can be absent here when createNewFile returned false without throwing.
            if (!oldFile.exists() || !newFile.exists()) {
                return false;
            }
            inputStream = new FileInputStream(oldFilePath);
            fileOutputStream = new FileOutputStream(newFilePath);
            byte[] buffer = new byte[8 * 1024];
            int c;
            // read returns the number of bytes it actually filled, and only that many are written,
            // so a short final chunk is not padded; -1 marks end of file.
            while ((c = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, c);
            }
            fileOutputStream.flush();
            return true;
        } catch (IOException e) {
            Log.e("FileUtils", "copyFile: ", e);
            return false;
        } finally {
            // Each stream is closed in its own try, so a failure closing the input still lets the
            // output close.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Creates any missing parent directories, then an empty file. An existing file is returned
     * untouched, not truncated. The boolean results of mkdirs and createNewFile are not checked;
     * only an IOException from createNewFile escapes.
     */
    public static File createFile(String newFilePath) throws IOException {
        File file = new File(newFilePath);
        // getParent is null for a bare name such as "a.txt", so no directory is needed.
        if (file.getParent() != null) {
            if (!new File(file.getParent()).exists()) {
                new File(file.getParent()).mkdirs();
            }
        }
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    /**
     * A null file counts as nothing to delete and gives true. Otherwise the result of File.delete
     * is returned, which is false for a missing file or a non-empty directory.
     */
    public static boolean deleteFile(File file) {
        if (file != null) {
            return file.delete();
        }
        return true;
    }

    public static boolean deleteFileByPath(String filePath) {
        // A null or empty path gives false, unlike deleteFile(null), which gives true.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        return deleteFile(new File(filePath));
    }

    /**
     * Returns the text after the last dot, so "photo.tar.gz" gives "gz". With no dot, or a dot as
     * the last character, the input comes back unchanged: "README" gives "README" and "name."
     * gives "name.". Null and "" are also returned as they are.
     */
    public static String getFileExtension(String fileName) {
        if (fileName != null && fileName.length() > 0) {
            int i = fileName.lastIndexOf('.');
            if (i > -1 && i < fileName.length() - 1) {
                return fileName.substring(i + 1);
            }
        }
        return fileName;
    }

    /**
     * 检查文件是否存在
     */
    public static boolean isFileExists(String fileUrl) {
        return isFileExistsForType(fileUrl, 0);
    }

    /**
     * @param type    0 ：文件，1：asset，2：res
     */
    public static boolean isFileExistsForType(String fileUrl, int type) {
        // A null or empty name is reported as absent for every type, before the type is checked.
        if (TextUtils.isEmpty(fileUrl)) {
            return false;
        }
        if (type == 0) {
            // Type 0 is a plain file-system path, checked by FileChecker.
            return FileChecker.fileExists(fileUrl);
        } else if (type == 1) {
            InputStream is = null;
            try {
                is = AppContext.appContext.getAssets().open(fileUrl);
                if (is != null) {
                    is.close();
                }
                return true;
            } catch (Exception e) {
                Log.e("FileUtils", "isFileExists: ", e);
                return false;
            }
        } else if (type == 2) {
            InputStream is = null;
            try {
                is = AppContext.appContext.getResources().openRawResource(Integer.parseInt(fileUrl));
                if (is != null) {
                    is.close();
                }
                return true;
            } catch (Exception e) {
                Log.e("FileUtils", "isFileExists: ", e);
                return false;
            }
        } else {
            // Any other type code throws instead of returning false.
            throw new RuntimeException("???" + type);
        }
    }
}
