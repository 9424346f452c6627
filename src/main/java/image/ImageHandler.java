package image;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The handler of a player's or renderer's GL thread. Besides posted runnables it runs messages
 * whose obj is a Runnable; each user that shares the handler takes its own message code from
 * obtainWhat, so that removeMessages(code) drops only that user's pending work.
 */
public class ImageHandler extends Handler {
    private int nextWhat = 1;

    public ImageHandler(Looper looper) {
        super(looper);
    }

    /** A message code no other user of this handler has been given. */
    public synchronized int obtainWhat() {
        return nextWhat++;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj instanceof Runnable) {
            ((Runnable) msg.obj).run();
        }
    }
}
