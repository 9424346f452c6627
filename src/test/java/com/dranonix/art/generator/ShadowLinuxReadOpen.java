package com.dranonix.art.generator;

import android.system.ErrnoException;
import android.system.OsConstants;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.RandomAccessFile;

import libcore.io.Linux;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLinux;

/**
 * Robolectric's ShadowLinux.open picks read-only or read-write from the permission mode, which
 * IoBridge always passes as 0666, so a read (BitmapFactory.decodeFile of a file not there yet)
 * creates the file empty, where a device's open(O_RDONLY) fails. This one reads the access mode
 * from the flags. For tests that measure files before the app writes them (@Config shadows).
 */
@Implements(value = Linux.class, isInAndroidSdk = false, minSdk = 26)
public class ShadowLinuxReadOpen extends ShadowLinux {

    @Implementation
    @Override
    protected FileDescriptor open(String path, int flags, int mode) throws ErrnoException {
        if ((flags & (OsConstants.O_ACCMODE | OsConstants.O_CREAT)) != OsConstants.O_RDONLY) {
            return super.open(path, flags, mode);
        }
        try {
            return new RandomAccessFile(path, "r").getFD();
        } catch (IOException e) {
            throw new ErrnoException("open", OsConstants.ENOENT);
        }
    }
}
