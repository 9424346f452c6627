/*
 * Lists the device's images or videos from MediaStore, grouped by folder. Each public call resets
 * the shared fileItems and fileKinds fields, runs one query that fills fileItems, then groups them
 * by parent path into fileKinds and returns that list. Both public methods are synchronized, so a
 * query and its grouping never interleave with another call. Query failures show a toast and leave
 * the lists empty or partly filled.
 */
package com.dranonix.art.generator.manager;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.dranonix.art.generator.App;
import com.dranonix.art.generator.bean.media.FileItem;
import com.dranonix.art.generator.bean.media.FileKind;
import com.dranonix.art.generator.bean.media.MediaType;
import com.dranonix.art.generator.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description: 从mediastore中读取图片和视频
 */
public class MediaStoreScanner {

    /**
     * Created on first getInstance call with double-checked locking.
     */
    private static MediaStoreScanner instance;
    /**
     * Scratch state for the running call; each public call replaces both lists, so a list returned
     * earlier is not changed by later calls.
     */
    private List<FileItem> fileItems;
    private List<FileKind> fileKinds;

    private MediaStoreScanner() {
    }

    public static MediaStoreScanner getInstance() {
        if (instance == null) {
            synchronized (MediaStoreScanner.class) {
                if (instance == null) {
                    instance = new MediaStoreScanner();
                }
            }
        }
        return instance;
    }

    /**
     * Suppresses the lint warning that getColumnIndex may return -1; all the columns read are in
     * the projection.
     */
    @SuppressLint("Range")
    private boolean queryImages(boolean isHasGif) {
        try {
            ContentResolver cr = App.appContext.getContentResolver();
            String[] columns = new String[]{
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.SIZE,
                    MediaStore.Images.Media.DATE_ADDED,
                    MediaStore.Images.Media.DATE_MODIFIED,
                    MediaStore.Images.Media.MIME_TYPE
            };
            // Only JPEG and PNG images, newest added first.
            Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                    MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                    new String[]{
                            "image/jpeg", "image/png"
                    },
                    MediaStore.Images.Media.DATE_ADDED + " desc");
            // When GIFs are wanted, a three-type query replaces the first result; getImageKinds
            // always passes false.
            if (isHasGif) {
                cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                        MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?" + " or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{
                                "image/jpeg", "image/png", "image/gif"
                        },
                        MediaStore.Images.Media.DATE_ADDED + " desc");
            }
            // The boolean results are not checked by getImageKinds or getVideoKinds, which then
            // group whatever fileItems holds.
            if (cursor == null) {
                ToastUtils.showToastDuration("Can't query MediaStore.", Toast.LENGTH_LONG);
                return false;
            }
            if (cursor.getCount() != 0) {
                // 遍历所有获取到的图片
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                    // Despite its name, this holds DATE_ADDED, which FileItem takes as its date
                    // and the pickers sort by.
                    String imageSize = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                    String dateModifiedStr = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
                    String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
                    // Rows without a file path are dropped, because grouping needs the parent
                    // path.
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }
                    // A missing or unparsable modified date is stored as 0.
                    long dateModified = 0;
                    if (dateModifiedStr != null) {
                        try {
                            dateModified = Long.parseLong(dateModifiedStr);
                        } catch (NumberFormatException e) {
                        }
                    }
                    FileItem fileItem = new FileItem(path, displayName, imageSize, dateModified, mimeType);
                    fileItem.setType(MediaType.IMAGE);
                    // fileItems is only null if this runs outside the public methods, which set it
                    // first.
                    if (fileItems != null) {
                        fileItems.add(fileItem);
                    }
                }
            }
            cursor.close();
            return true;
        } catch (SecurityException e) {
            ToastUtils.showToastDuration("No permission to read and write file! If the app does not work properly, please tap the \"Settings\" into Management to enable the access for normal use.", Toast.LENGTH_LONG);
        } catch (Throwable e) {
            ToastUtils.showToastDuration("Error:" + e.getMessage(), Toast.LENGTH_LONG);
        }
        return false;
    }

    @SuppressLint("Range")
    private boolean queryVideos() {
        try {
            ContentResolver cr = App.appContext.getContentResolver();
            String[] columns = new String[]{
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.Media.SIZE,
                    MediaStore.Video.Media.DATE_ADDED,
                    MediaStore.Video.Media.DATE_MODIFIED,
                    MediaStore.Video.Media.MIME_TYPE
            };
            Cursor cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns,
                    MediaStore.Video.Media.MIME_TYPE + "=? or " + MediaStore.Video.Media.MIME_TYPE + "=?",
                    new String[]{
                            "video/mp4"
                    },
                    MediaStore.Video.Media.DATE_ADDED + " desc");
            if (cursor == null) {
                ToastUtils.showToastDuration("Can't query MediaStore.", Toast.LENGTH_LONG);
                return false;
            }
            if (cursor.getCount() != 0) {
                // 遍历所有获取到的视频
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                    String imageSize = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));
                    String dateModifiedStr = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED));
                    String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }
                    long dateModified = 0;
                    if (dateModifiedStr != null) {
                        try {
                            dateModified = Long.parseLong(dateModifiedStr);
                        } catch (NumberFormatException e) {
                        }
                    }
                    FileItem fileItem = new FileItem(path, displayName, imageSize, dateModified, mimeType);
                    fileItem.setType(MediaType.IMAGE);
                    if (fileItems != null) {
                        fileItems.add(fileItem);
                    }
                }
            }
            cursor.close();
            return true;
        } catch (SecurityException e) {
            ToastUtils.showToastDuration("No permission to read and write file! If the app does not work properly, please tap the \"Settings\" into Management to enable the access for normal use.", Toast.LENGTH_LONG);
        } catch (Throwable e) {
            ToastUtils.showToastDuration("Error:" + e.getMessage(), Toast.LENGTH_LONG);
        }
        return false;
    }

    // 按父目录分组，相机目录置顶，并记录每组最新的修改时间
    private void groupFilesByFolder() {
        // HashMap order is unspecified, so every folder except the camera folder comes out in
        // arbitrary order.
        Map<String, List<FileItem>> folders = new HashMap<>();
        for (FileItem fileItem : fileItems) {
            // Items whose parent path is empty are left out of every group.
            if (TextUtils.isEmpty(fileItem.getParentPath())) {
                continue;
            }
            List<FileItem> fileItems2 = folders.get(fileItem.getParentPath());
            if (fileItems2 == null) {
                fileItems2 = new ArrayList<>();
                folders.put(fileItem.getParentPath(), fileItems2);
            }
            fileItems2.add(fileItem);
        }
        for (String key : folders.keySet()) {
            FileKind fileKind = new FileKind(key, folders.get(key));
            // A folder whose path contains "DCIM/Camera" goes to the front; if several match, the
            // last one inserted ends up first.
            if (key.contains("DCIM/Camera")) {
                fileKinds.add(0, fileKind);
            } else {
                fileKinds.add(fileKind);
            }
        }
        // Each group keeps the largest modified time among its items.
        for (FileKind fileKind : fileKinds) {
            for (FileItem fileItem : fileKind.getFileItems()) {
                if (fileItem.getDateModified() > fileKind.dateModified) {
                    fileKind.dateModified = fileItem.getDateModified();
                }
            }
        }
    }

    public synchronized List<FileKind> getImageKinds() {
        fileItems = new ArrayList<>();
        fileKinds = new ArrayList<>();
        queryImages(false);
        groupFilesByFolder();
        return fileKinds;
    }

    public synchronized List<FileKind> getVideoKinds() {
        fileItems = new ArrayList<>();
        fileKinds = new ArrayList<>();
        queryVideos();
        groupFilesByFolder();
        return fileKinds;
    }

}
