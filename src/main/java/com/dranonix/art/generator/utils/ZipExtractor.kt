/*
 * Unpacks a zip archive into a folder, and returns false from unzip if an IOException occurs. Each
 * entry's path is checked against the target folder first. On API N and later, entries are
 * streamed with GBK-decoded names, and each one is written to a temp file that is then renamed.
 * Older versions read the archive through ZipFile instead.
 */
package com.dranonix.art.generator.utils

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipFile
import java.util.zip.ZipInputStream

object ZipExtractor {

    /**
     * Canonical paths resolve ".." segments. For example, with target /data/out, the entry
     * "../evil" becomes /data/evil. That path neither equals the base nor starts with
     * "/data/out/", so an IOException is thrown.
     */
    private fun entryDestination(targetFolder: File, entryName: String): File {
        val destFile = File(targetFolder, entryName)
        val basePath = targetFolder.canonicalPath
        val destPath = destFile.canonicalPath
        // The appended separator stops a sibling such as /data/output from passing the prefix
        // test.
        if (destPath != basePath && !destPath.startsWith(basePath + File.separator)) {
            throw IOException("Entry is outside of the target dir: $entryName")
        }
        return destFile
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1. Neither stream is closed here;
     * the callers' use blocks close them.
     */
    private fun copyStream(input: InputStream, output: FileOutputStream) {
        val buffer = ByteArray(1024)
        var read: Int
        while (input.read(buffer).also { read = it } != -1) {
            output.write(buffer, 0, read)
        }
    }

    // 以 GBK 编码解压，条目先写入临时文件再重命名
    private fun extractZipStream(zipFile: File, targetFolder: File) {
        val gbkCharset = charset("GBK")
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            // The ZipInputStream constructor that takes a charset exists only from API 24, which
            // is why the version check is needed.
            ZipInputStream(FileInputStream(zipFile), gbkCharset).use { zipInputStream ->
                var entry = zipInputStream.nextEntry
                while (entry != null) {
                    val destFile = entryDestination(targetFolder, entry.name)
                    if (entry.isDirectory) {
                        destFile.mkdirs()
                    } else {
                        destFile.parentFile.mkdirs()
                        // The temp file is created in the destination's own directory, so renameTo
                        // stays within one file system.
                        val tempFile = File.createTempFile("temp", null, destFile.parentFile)
                        FileOutputStream(tempFile).use { fos ->
                            zipInputStream.copyTo(fos)
                        }
                        tempFile.renameTo(destFile)
                    }
                    entry = zipInputStream.nextEntry
                }
            }
        } else {
            ZipInputStream(FileInputStream(zipFile))
        }
    }

    // 解压，出现 IOException 时返回 false
    fun unzip(zipFile: File, targetFolder: File): Boolean {
        // Only IOException is turned into false. Any other exception propagates to the caller.
        return try {
            targetFolder.mkdirs()
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                extractZipStream(zipFile, targetFolder)
            } else {
                extractWithZipFile(zipFile, targetFolder)
            }
            true
        } catch (e: IOException) {
            e.printStackTrace()
            false
        }
    }

    // N以下版本解压
    fun extractWithZipFile(zipFile: File, targetFolder: File) {
        // The ZipFile is kept outside the try block so that finally can close it even when an
        // entry fails.
        var zip: ZipFile? = null
        try {
            zip = ZipFile(zipFile)
            val entries = zip.entries()
            while (entries.hasMoreElements()) {
                val entry = entries.nextElement()
                val entryName = entry.name
                // Each entry is checked for path escape before any directory or file is created.
                val entryFile = entryDestination(targetFolder, entryName)
                if (entry.isDirectory) {
                    entryFile.mkdirs()
                } else {
                    // Streams are closed on both success and failure.
                    entryFile.parentFile?.mkdirs()
                    zip.getInputStream(entry).use { input ->
                        FileOutputStream(entryFile).use { output ->
                            copyStream(input, output)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // The exception is rethrown unchanged, so unzip sees the IOException after finally has
            // closed the archive.
            throw e
        } finally {
            zip?.close()
        }
    }
}
