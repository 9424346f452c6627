package ziputil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Opens a zip archive (a library or dex archive) and lists the names of its entries.
 */
public class ZipEntryLister {
    private final ZipFile zipFile;

    public ZipEntryLister(File archive) throws IOException {
        zipFile = new ZipFile(archive);
    }

    /** Entry names in archive order, directories included. */
    public List<String> entries() {
        List<String> names = new ArrayList<>();
        Enumeration<? extends ZipEntry> e = zipFile.entries();
        while (e.hasMoreElements()) {
            names.add(e.nextElement().getName());
        }
        return names;
    }

    public void close() throws IOException {
        zipFile.close();
    }
}
