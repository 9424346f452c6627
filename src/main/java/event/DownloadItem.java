/*
 * Pairs a download's name with its DownloadState in public fields that callers can change.
 */
package event;

import com.dranonix.art.generator.utils.download.DownloadState;

public class DownloadItem {
    public DownloadState file;
    public String name;
    public DownloadItem(String name,DownloadState file) {
        this.name = name;
        this.file = file;
    }
}
