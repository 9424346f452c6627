/*
 * Contract for timeline-driven resources: seek to a time, seek and wait on a semaphore, and
 * release.
 */
package app.render2;

import java.util.concurrent.Semaphore;

public interface ResHolder {

    void seekResTo(long timeUs);

    /**
     * 在后台进行的，但是主线程等待搞完再继续
     *
     * @param uploadFinish acquire了则代表上传完成
     */
    void seekResToSyn(long timeUs, Semaphore uploadFinish);

    void releaseHolder(Semaphore finish);
}
