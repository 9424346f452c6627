/*
 * Export callbacks: progress as a frame index out of a total, then completion with config, end
 * cause and output URI.
 */
package app.video;

import android.net.Uri;

import com.prilaren.vavcomposition.export.ExportConfig;

public interface ExportListener {
    void onProgress(long frameIndex,long totalFrameCount);

    /**
     * @param endCause 表示停止原因，见 {@link EndCause}
     */
    void onFinished(ExportConfig exportConfig, EndCause endCause,Uri path);
}
