/*
 * Reports a download's progress as its name, its DownloadState, and the bytes done out of the
 * bytes total.
 */
package event;

import com.dranonix.art.generator.utils.download.DownloadState;

public class DownloadProgress {
    public DownloadState file;
    public String name;
    public long bytesTotal;
    public long bytesDone;

    /**
     * The argument order puts bytesDone before bytesTotal, which is the reverse of the field
     * order.
     */
    public DownloadProgress(String name,long bytesDone, long bytesTotal,DownloadState file ) {
        this.name = name;
        this.bytesDone = bytesDone;
        this.bytesTotal = bytesTotal;
        this.file = file;
    }
}
