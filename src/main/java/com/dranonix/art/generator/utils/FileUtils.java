/*
 * Static file helpers: copying bundled assets to disk, creating files together with missing parent
 * folders, deleting folder trees, listing image names, reading files and streams into strings or
 * bytes, and writing bitmaps and strings out. Most methods catch their own errors and report them
 * by returning null or false. createFileWithParents, createFileAt and readFileBytes throw
 * IOException instead. saveBitmap and writeStringToFile create missing parent folders through
 * createFileWithParents before writing.
 */
package com.dranonix.art.generator.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class FileUtils {



    /**
     * Copies the asset tree under path into targetDir. Any entry that lists children is treated as
     * a directory. An asset file that already exists is skipped, and the copy goes on. All
     * errors are swallowed.
     */
    public static void copyAssetsDir(Context context, String path, File targetDir) {
        try {
            String fileNames[] = context.getAssets().list(path);
            if (fileNames != null) {
                for (String fileName : fileNames) {
                    // At the asset root the path is empty, so names are used bare; otherwise path
                    // "fonts" and entry "a.ttf" give "fonts/a.ttf".
                    String subPath = path.isEmpty() ? fileName : path + File.separator + fileName;
                    File file = new File(targetDir, fileName);
                    // An exception ends the loop only at the level where it occurs, in that
                    // level's catch; parent levels go on with their next entries.
                    if (context.getAssets().list(subPath).length > 0) {
                        //if it is a directory, copy recursively
                        if (!file.isDirectory()) {
                            file.mkdirs();
                        }
                        copyAssetsDir(context, subPath, file);
                    } else {
                        if (file.exists()) {
                            continue;
                        }

                        // Both streams close through try-with-resources, and the file is written
                        // in 1 KB chunks until read stops returning data.
                        try (InputStream is = context.getAssets().open(subPath);
                             OutputStream fos = new FileOutputStream(file)) {
                            byte[] buffer = new byte[1024];
                            int byteCount = 0;
                            while ((byteCount = is.read(buffer)) > 0) {
                                fos.write(buffer, 0, byteCount);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 保证文件上层目录存在，若不存在则先建立对应目录
     *
     * @param file
     * @return
     */
    public static File createFileWithParents(File file) throws IOException {
        if (file.getParent() != null && !new File(file.getParent()).exists()) {
            new File(file.getParent()).mkdirs();
        }
        // A bare name such as "a.txt" has no parent, so nothing is created and the File comes back
        // untouched. An existing file is left as it is.
        if (file.getParent() != null && !file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    /**
     * 保证path对应文件的上层目录存在，并生成对应的文件
     *
     * @param path
     * @return
     */
    public static File createFileAt(String path) throws IOException {
        File file = new File(path);
        return createFileWithParents(file);
    }

    /**
     * 递归删除目录下的所有文件及子目录下所有文件
     *
     * @param dir 将要删除的文件目录
     */
    public static boolean deleteRecursively(File dir) {
        // Returns false without deleting anything for null, a missing path or a plain file. Child
        // delete results are ignored; the returned value is whether the top folder itself was
        // removed, which fails if any child remained.
        if (dir != null && dir.exists() && dir.isDirectory()) {
            for (File file : dir.listFiles()) {
                if (file.isDirectory()) {
                    deleteRecursively(file);
                }
                file.delete();
            }
        } else {
            return false;
        }
        return dir.delete();
    }

    //files目录下面所有的图片文件名
    public static ArrayList<String> listImageFiles(String dir) {
        // Returns bare names, not paths, and skips subfolders. The suffix test is case-sensitive
        // and needs no dot, so "a.PNG" is left out while a file named "xpng" is kept. An
        // unreadable folder gives an empty list.
        ArrayList<String> strings = new ArrayList<>();
        File file = new File(dir);
        String filesName[] = file.list();
        //目录无法读取时返回空列表
        if (filesName == null) {
            return strings;
        }
        for (int i = 0; i < filesName.length; i++) {
            if (!new File(file, filesName[i]).isFile()) {
                continue;//如果不是文件，则跳过本次循环
            }
            if (filesName[i].endsWith("jpg") || filesName[i].endsWith("png") || filesName[i].endsWith("raw")) {
                strings.add(filesName[i]);
            }
        }
        return strings;
    }

    /**
     * Returns "" for null or empty input; otherwise the last path segment, so "/a/b/c.png" gives
     * "c.png".
     */
    public static String getFileName(String path) {
        if(TextUtils.isEmpty(path)) {
            return "";
        }
        File file = new File(path);
        return file.getName();
    }

    /**
     * 将文件中的内容读取为字符串
     *
     * @param filePath
     * @return
     */
    public static String readFileToString(String filePath) {
        // readLine strips line terminators and nothing is added back, so a file holding "a\nb"
        // reads as "ab". Any IOException, including a missing file, gives null.
        File file = new File(filePath);
        StringBuilder fileContents = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = reader.readLine()) != null) {
                fileContents.append(line);
            }
            return fileContents.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /** The whole stream as UTF-8 text (the stream is read to its end, not closed); null when reading fails. */
    public static String readStreamAsString(InputStream is) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            return bos.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 读取文件二进制数据
     *
     * @param filePath
     * @return 二进制数据, 读取错误时抛出 IOException
     */
    public static byte[] readFileBytes(String filePath) throws IOException {
        final File file = new File(filePath);
        if (!file.exists()) {
            throw new FileNotFoundException(filePath);
        }
        // The buffer is pre-sized to the file length so the bytes usually fit without regrowth. A
        // missing file has already thrown FileNotFoundException, before any stream opens.
        ByteArrayOutputStream bos = new ByteArrayOutputStream((int) file.length());
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            int buf_size = 1024;
            byte[] buffer = new byte[buf_size];
            int len = 0;
            while (-1 != (len = in.read(buffer, 0, buf_size))) {
                bos.write(buffer, 0, len);
            }

            //Success.
            return bos.toByteArray();

        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            bos.close();
        }
    }

    /**
     * 把bitmap 写入文件中
     *
     * @param bm
     * @param fileName 文件完整路径
     */
    public static boolean saveBitmap(Bitmap bm, String fileName, int quality, Bitmap.CompressFormat format) {
        if (bm!=null&&!bm.isRecycled()) {

            File imageFile = new File(fileName);

            try {
                FileOutputStream fos = new FileOutputStream(createFileWithParents(imageFile));
                try {
                    // setHasAlpha(true) stays set on the caller's bitmap afterwards. Below Android
                    // Q the bitmap is compressed with premultiplied off, and the original
                    // premultiplied flag is put back right after compress.
                    bm.setHasAlpha(true);
                    boolean isPremultiplied = bm.isPremultiplied();
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q){
                        bm.setPremultiplied(false);
                    }
                    boolean compressed = bm.compress(format, quality, fos);
                    bm.setPremultiplied(isPremultiplied);
                    fos.flush();
                    // Returns compress's own result; the stream is closed in finally. Any
                    // exception, including a failed file creation, is logged and gives false.
                    return compressed;
                } finally {
                    fos.close();
                }
            } catch (Exception e) {
                Log.e("写图片出错",e.getMessage());
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 将自定义格式的数据写入文件
     *
     * @param data
     * @param path
     */
    public static boolean writeStringToFile(String data, String path) {
        // FileWriter opens without append, so any existing content is replaced. True is returned
        // once write succeeds; an IOException from creating, opening or writing gives false.
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(createFileAt(path)));
            writer.write(data);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
}
