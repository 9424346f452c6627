/*
 * A ContentProvider registered under the MediaStore authority when the first photo is added.
 * photo() draws a PNG into DCIM and puts its file at the front of a static list, and query answers
 * each images query with one row per listed file, filling the columns it knows from the file.
 */
package com.dranonix.art.generator;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * Stand-in for the device's photo album: pictures written to DCIM and listed by MediaStore's
 * images table, as the app's media selector queries it.
 */
public final class Album extends ContentProvider {

    /**
     * Files are inserted at index 0, so queries list the newest photo first; the list is static
     * and therefore shared across calls.
     */
    private static final List<File> PHOTOS = new ArrayList<>();

    /** A photo (a grey scene with a red object in its middle) added to the album; its file. */
    public static File photo(String name, int width, int height) {
        // The provider is registered only when the list is empty, which is the first time photo()
        // is called.
        if (PHOTOS.isEmpty()) {
            Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.LTGRAY);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        // The circle's radius is a sixth of the shorter side; for 600x400 that is 66.7 px, centred
        // at (300, 200).
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 6f, paint);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name);
        // DCIM may not exist yet in the test's storage, so it is created before the file is
        // written.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // A write failure becomes an AssertionError, so the calling test fails at this point.
            throw new AssertionError(e);
        }
        PHOTOS.add(0, file);
        return file;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // Columns follow the caller's projection in its order; the selection, its arguments and
        // the sort order are ignored.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (File file : PHOTOS) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case MediaStore.Images.Media.DATA: row[i] = file.getAbsolutePath(); break;
                    case MediaStore.Images.Media.DISPLAY_NAME: row[i] = file.getName(); break;
                    // MediaStore keeps this column in seconds, while lastModified is in
                    // milliseconds, hence the division by 1000.
                    case MediaStore.Images.Media.DATE_MODIFIED: row[i] = file.lastModified() / 1000; break;
                    case MediaStore.Images.Media.MIME_TYPE: row[i] = "image/png"; break;
                    // Any column not handled above is null in every row.
                    default: row[i] = null;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    /**
     * Photos are added only through photo(), so insert, delete and update change nothing.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
