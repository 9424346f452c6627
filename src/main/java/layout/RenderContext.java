package layout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.gl.FrameBuffer;
import app.gl.FrameBufferImpl;
import app.gl.FrameBufferUtils;

/**
 * A pool of frame buffers (each with an RGBA colour texture) for the render passes of one player.
 * A pass obtains a buffer of the size it needs and recycles it when done; recycled buffers are
 * reused for the same size, and the oldest are destroyed once the free ones use more memory than
 * the budget set by init. Calls must come from the GL thread.
 */
public class RenderContext {
    private final List<FrameBuffer> free = new ArrayList<>();
    private final List<FrameBuffer> borrowed = new ArrayList<>();
    private long budgetBytes = Long.MAX_VALUE;
    private int flags;

    public void init(long budgetBytes) {
        this.budgetBytes = budgetBytes;
        trim();
    }

    public void a(long budgetBytes) {
        init(budgetBytes);
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /** A buffer of width x height; null if GL can't make one. */
    public FrameBuffer obtain(int targets, int width, int height, String debugName) {
        FrameBuffer buffer = null;
        for (Iterator<FrameBuffer> it = free.iterator(); it.hasNext(); ) {
            FrameBuffer candidate = it.next();
            if (FrameBufferUtils.widthOf(candidate) == width && FrameBufferUtils.heightOf(candidate) == height) {
                it.remove();
                buffer = candidate;
                break;
            }
        }
        if (buffer == null) {
            buffer = FrameBufferImpl.createWithTexture(width, height);
        }
        if (buffer != null) {
            borrowed.add(buffer);
        }
        return buffer;
    }

    public FrameBuffer obtainFrameBuffer(int targets, int width, int height, String debugName) {
        return obtain(targets, width, height, debugName);
    }

    public FrameBuffer getFrame(int targets, int width, int height, String debugName) {
        return obtain(targets, width, height, debugName);
    }

    public FrameBuffer newFrameBuffer(int targets, int width, int height, String debugName) {
        return obtain(targets, width, height, debugName);
    }

    public void recycle(FrameBuffer buffer) {
        if (buffer != null && borrowed.remove(buffer)) {
            free.add(buffer);
            trim();
        }
    }

    public void recycleFrameBuffer(FrameBuffer buffer) {
        recycle(buffer);
    }

    public void releaseFrame(FrameBuffer buffer) {
        recycle(buffer);
    }

    public void releaseFrameBuffer(FrameBuffer buffer) {
        recycle(buffer);
    }

    /** How many buffers are out and not yet recycled. */
    public int getBorrowedCount() {
        return borrowed.size();
    }

    /** Destroys every buffer, lent or free. */
    public void release() {
        for (FrameBuffer buffer : free) {
            FrameBufferImpl.destroyWithAttachments(buffer);
        }
        for (FrameBuffer buffer : borrowed) {
            FrameBufferImpl.destroyWithAttachments(buffer);
        }
        free.clear();
        borrowed.clear();
    }

    private void trim() {
        long bytes = 0;
        for (FrameBuffer buffer : free) {
            bytes += 4L * FrameBufferUtils.widthOf(buffer) * FrameBufferUtils.heightOf(buffer);
        }
        while (bytes > budgetBytes && !free.isEmpty()) {
            FrameBuffer oldest = free.remove(0);
            bytes -= 4L * FrameBufferUtils.widthOf(oldest) * FrameBufferUtils.heightOf(oldest);
            FrameBufferImpl.destroyWithAttachments(oldest);
        }
    }
}
