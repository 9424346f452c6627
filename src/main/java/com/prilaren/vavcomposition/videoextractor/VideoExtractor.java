/*
 * Exposes a native media extractor through a handle made in the constructor. Callers point it at a
 * path, a descriptor or a content Uri, then read metadata, duration and sample aspect ratio, and
 * finally release it. setDataSourceUri chooses among these inputs, opening content through the
 * ContentResolver and closing its descriptor on every exit path.
 */
package com.prilaren.vavcomposition.videoextractor;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;

public class VideoExtractor {

    private long handle;

    public VideoExtractor() {
        handle = nativeSetup();
    }

    private native long nativeSetup();

    private void onFrameGot(byte[] frameInfo) {
        // do nothing
    }

    public String getMetadata(String des) {
        return extractMetadata(handle, des);
    }

    public long getVideoDuration() {
        return getDuration(handle);
    }

    public int[] getSampleAspectRatio() {
        return native_getSampleAspectRatio(handle);
    }

    public void releaseExtractor() {
        release(handle);
    }

    public void setDataSourcePath(String url) {
        setDataSource(handle, url);
    }

    /**
     * A null Uri is rejected at once. A missing scheme or the file scheme goes straight to the
     * native path setter with the Uri's path, and any other scheme is opened as a read-only asset
     * descriptor.
     */
    public void setDataSourceUri(Context context, Uri uri) throws IllegalArgumentException, SecurityException {
        if (uri == null) {
            throw new IllegalArgumentException();
        } else {
            String scheme = uri.getScheme();
            if (scheme != null && !scheme.equals("file")) {
                AssetFileDescriptor fd = null;

                try {
                    ContentResolver contentResolver = context.getContentResolver();

                    try {
                        fd = contentResolver.openAssetFileDescriptor(uri, "r");
                    } catch (FileNotFoundException notFound) {
                        // A missing target becomes an illegal argument; because fd is still null,
                        // the outer catch only rethrows it.
                        throw new IllegalArgumentException();
                    }

                    if (fd == null) {
                        throw new IllegalArgumentException();
                    }

                    FileDescriptor fileDescriptor = fd.getFileDescriptor();
                    if (!fileDescriptor.valid()) {
                        throw new IllegalArgumentException();
                    } else {
                        // A negative declared length means the length is unknown, so the whole
                        // descriptor is used from offset 0. Otherwise only the declared slice at
                        // its start offset is handed over.
                        if (fd.getDeclaredLength() < 0L) {
                            this.setDataSourceFileDescriptor(fileDescriptor);
                        } else {
                            setDataSourceFd(handle, fileDescriptor, fd.getStartOffset(), fd.getDeclaredLength());
                        }

                    }
                } catch (SecurityException securityException) {
                    // When access is refused, the descriptor is closed and the Uri string itself
                    // goes to the native setter instead.
                    if (fd != null) {
                        try {
                            fd.close();
                        } catch (IOException e1) {
                            // ignore
                        }
                    }

                    this.setDataSource(handle, uri.toString());
                    return;
                } catch (Throwable throwable) {
                    // Any other failure, including the IllegalArgumentExceptions above, closes the
                    // descriptor if it is open and propagates unchanged.
                    if (fd != null) {
                        try {
                            fd.close();
                        } catch (IOException e1) {
                            // ignore
                        }
                    }
                    throw throwable;
                }

                try {
                    // Reached only when the native call returned without throwing; the descriptor
                    // is closed afterwards.
                    fd.close();
                } catch (IOException e) {
                    // ignore
                }

            } else {
                this.setDataSource(handle, uri.getPath());
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    public void setDataSourceFileDescriptor(FileDescriptor fd) throws IllegalArgumentException {
        // Used for descriptors whose length is unknown: starts at offset 0 with a fixed large
        // length constant.
        this.setDataSourceFd(handle, fd, 0L, 576460752303423487L);
    }

    private native void setDataSourceFd(long handle, FileDescriptor fd, long offset, long length) throws IllegalArgumentException;

    private native void setDataSource(long handle, String path) throws IllegalArgumentException;

    private native int[] native_getSampleAspectRatio(long handle);

    private native long getDuration(long handle);

    private native String extractMetadata(long handle, String key);

    private native void release(long handle);
}
