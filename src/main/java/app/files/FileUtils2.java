package app.files;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils2 {
    /**
     * 本地文件不存在时，把uri对应的文件复制到本地
     * @param context
     * @param fileUri 文件的uri
     * @param filePath 本地文件地址
     */
    public static void copyUriIfAbsent(Context context, String fileUri, String filePath) {
        // A null URI does nothing. The copy's returned path is discarded, so a failed copy leaves
        // no file and gives the caller no signal.
        if (fileUri == null) {
            return;
        }
        // 本地文件存在 则什么都不做
        File destFile = new File(filePath);
        if (destFile.exists()){
            return;
        }
        copyUriToPath(
                context,
                Uri.parse(fileUri),
                filePath
        );
    }

    /**
     * 目标文件不存在时，把文件复制到目标地址
     */
    public static void downloadIfAbsent(String url, String targetPath) {
        File file = new File(targetPath);
        if (file.exists()) {
            return;
        }
        try {
            // The copy reports a failure by returning false, so a partial file is removed then too.
            if (!FileUtils.copyFilePathStrict(
                    url,
                    targetPath,
                    true
            )) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Partial output is removed on exceptions too, so a later call copies again instead of
            // skipping over an existing broken file.
            file.delete();
        }
    }

    /**
     * 更新文件
     * @param context 用于读取content uri
     * @param fileUri 文件的uri
     * @param filePath 本地文件地址
     */
    public static void updateFile(Context context, String fileUri, String filePath) {
        if (fileUri == null) {
            return;
        }
        // 本地文件存在直接返回
        File destFile = new File(filePath);
        if (destFile.exists()) {
            return;
        }
        try {
            // A failure here is only printed, and the copy is still attempted.
            FileUtils.ensureFilePath(filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 先写到临时文件，完成后再重命名为目标文件
        String tempFilePath = filePath + "temp";
        // Both IfAbsent helpers return early when their target exists, so a stale temp file must
        // be removed first; otherwise the old temp would be renamed into place as the result.
        new File(tempFilePath).delete();
        if (isContentUri(fileUri)) {
            copyUriIfAbsent(
                    context,
                    fileUri,
                    tempFilePath
            );
        } else {
            downloadIfAbsent(fileUri, tempFilePath);
        }
        File file = new File(filePath);
        File tempFile = new File(tempFilePath);
        if (file.exists()) {
            file.delete();
        }
        // The rename happens only if the copy left a temp file, so a failed copy leaves filePath
        // absent.
        if (tempFile.exists()) {
            tempFile.renameTo(file);
        }
    }

    /**
     * A null stream returns the file untouched, without writing anything. The output stream is
     * closed here, but the input stream is not.
     */
    private static File writeStreamToFile(InputStream inputStream, File file) throws IOException {
        OutputStream outputStream;
        if (inputStream == null) {
            return file;
        }
        byte[] buffer = new byte[8192];
        // Any existing file is removed before writing, and a failure partway removes the
        // partial file.
        if (file.exists()) {
            file.delete();
        }
        // Missing parent directories are created before the file, since FileOutputStream needs
        // them.
        file.getParentFile().mkdirs();
        file.createNewFile();
        outputStream = new FileOutputStream(file);
        try {
            int bytesRead = 0;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            outputStream.flush();
        } catch (IOException e) {
            file.delete();
            throw e;
        } finally {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * 把uri对应的文件复制到file对应的地址
     */
    public static String copyUriToFile(Context context, Uri fileUri, File destFile) {
        String copiedPath = null;
        InputStream inputStream = null;
        if (fileUri.getAuthority() != null) {
            try {
                inputStream = context.getContentResolver().openInputStream(fileUri);
                // If openInputStream returns null, writeStreamToFile hands back destFile
                // unchanged, so its path is returned even though nothing was written.
                copiedPath = writeStreamToFile(inputStream, destFile).getPath();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception closeException) {
                        closeException.printStackTrace();
                    }
                }
            }
        }
        return copiedPath;
    }

    public static String copyUriToPath(Context context, Uri fileUri, String destPath) {
        return copyUriToFile(context, fileUri, new File(destPath));
    }

    public static boolean isContentUri(String fileUri) {
        return !TextUtils.isEmpty(fileUri) && fileUri.startsWith("content://");
    }
}
