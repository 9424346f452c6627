/*
 * Manages one offscreen framebuffer with a color texture and an optional depth renderbuffer, and
 * keeps all their GL names in one array. bindOrCreate is the main entry: when the requested size
 * changes it frees the old objects and builds new ones, and otherwise it only rebinds. unbind
 * restores whatever framebuffer was bound before the last bind or create. The methods after the
 * existing alias comment only forward to these, and every call needs a current GL context on the
 * calling thread.
 */
package app.gl4;

import android.opengl.GLES20;
import android.util.Log;

import java.util.Arrays;

/**
 * GL帧缓存，管理创建Buffer时候的对应状态
 */
public class FrameBuffer {

	private static final String TAG = "GLFrameBuffer";

	/**
	 * GL names: [0] framebuffer, [1] color texture, [2] depth renderbuffer or 0 when none was
	 * made, [3] framebuffer that was bound before, which unbind restores; null means nothing is
	 * allocated.
	 */
	private int[] ids;

	/**
	 * Size of the current allocation. It starts at 0x0, so the first bindOrCreate with a nonzero
	 * size counts as a size change and logs before it creates.
	 */
	private int width = 0;
	private int height = 0;

	public int bind() {
		if (ids == null) return -1;
		// Saves the current binding into slot 3 before switching, so unbind returns to the
		// caller's framebuffer and not to the default one.
		GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, ids, 3);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, ids[0]);
		return GLES20.glGetError();
	}

	public int bindSized(int width, int height) {
		return bindOrCreate(width, height, false);
	}

	public int bindOrCreate(int width, int height, boolean bindDepthBuffer) {
		// A size change frees the old objects and records the new size, and destroy leaves ids
		// null so creation follows below; e.g. 720x1280 then 1080x1920 rebuilds, while the same
		// size twice only rebinds.
		if (this.width != width || this.height != height) {
			Log.e(TAG, this + "\tbindFrameBuffer: [" + this.width + " != " + width + " || " + this.height + " != " + height + " warning: do not frequently reconstruct frame_bg.xml buffer!!!!!!!!!!!!!!!!!!!!!!!!");
			destroy();
			this.width = width;
			this.height = height;
		}
		if (ids == null) {
			// The depth flag is used only here; a buffer that already exists is rebound as it is.
			return create(bindDepthBuffer, width, height, GLES20.GL_TEXTURE_2D, GLES20.GL_RGBA, GLES20.GL_LINEAR, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE);
		}
		else {
			return bind();
		}
	}

	public int create(boolean bindDepthBuffer, int width, int height, int type, int format, int minFilter, int magFilter, int wrapS, int wrapT) {
		// A zero size allocates nothing and leaves ids null, so a later call tries creation again;
		// Integer.MIN_VALUE keeps this result apart from GL error codes.
		if (width == 0 || height == 0) {
			Log.e(TAG, "createFrameBuffer:" + this + "\twidth " + width + " height " + height + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			return Integer.MIN_VALUE;
		} else {

			ids = new int[4];
			int[] textures = {-1};
			GLES20.glGenFramebuffers(1, ids, 0);
			// retry texture generation a limited number of times
			int tryCount = 0;
			// Calls glGenTextures at most 10 times while the name is still -1; a tryCount above 1
			// means more than one call was needed.
			while (textures[0] == -1) {
				if (tryCount++ >= 10) break;
				GLES20.glGenTextures(1, textures, 0);
				ids[1] = textures[0];
			}
			if (tryCount > 1) {
				Log.e(TAG, "createFrameBuffer: " + Arrays.toString(ids) + "-------------------------------------------------------------------------- tryCount: " + tryCount);
			}
			GLES20.glBindTexture(type, ids[1]);
			// Null data allocates width x height storage without uploading pixels, and format
			// serves as both the internal and the pixel format, which GLES 2.0 requires to match.
			GLES20.glTexImage2D(type, 0, format, width, height, 0, format, GLES20.GL_UNSIGNED_BYTE, null);
			GLES20.glTexParameteri(type, GLES20.GL_TEXTURE_MIN_FILTER, minFilter);
			GLES20.glTexParameteri(type, GLES20.GL_TEXTURE_MAG_FILTER, magFilter);
			GLES20.glTexParameteri(type, GLES20.GL_TEXTURE_WRAP_S, wrapS);
			GLES20.glTexParameteri(type, GLES20.GL_TEXTURE_WRAP_T, wrapT);
			// Same save as in bind, so unbind after creation also restores the earlier
			// framebuffer.
			GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, ids, 3);
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, ids[0]);
			GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, type, ids[1], 0);
			if (bindDepthBuffer) {
				// Without a depth buffer, slot 2 stays 0 from the new array, and destroy relies on
				// that to skip deleting it.
				GLES20.glGenRenderbuffers(1, ids, 2);
				GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, ids[2]);
				GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, width, height);
				GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, ids[2]);
			}
			return GLES20.glGetError();
		}
	}

	public void destroy() {
		if (ids != null) {
			GLES20.glDeleteFramebuffers(1, ids, 0);
			GLES20.glDeleteTextures(1, ids, 1);
			if (ids[2] > 0) {
				GLES20.glDeleteRenderbuffers(1, ids, 2);
			}
			// Clearing ids makes the next bindOrCreate create from scratch; width and height keep
			// their values.
			ids = null;
		}
	}

	public int getTexture() {
		// Returns -1 when nothing is allocated.
		return ids != null ? ids[1] : -1;
	}

	public void unbind() {
		if (ids != null) {
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, ids[3]);
		}
	}


	// The same operations under the names the filters call them by.
	public int bind(int width, int height) {
		return bindSized(width, height);
	}

	public int setSize(int width, int height) {
		return bindSized(width, height);
	}

	public int bind(int width, int height, boolean bindDepthBuffer) {
		return bindOrCreate(width, height, bindDepthBuffer);
	}

	public int bindFrameBuffer(int width, int height) {
		return bindSized(width, height);
	}

	public void unbindFrameBuffer() {
		unbind();
	}

	/** The color texture drawn so far. */
	public int end() {
		return getTexture();
	}

	public int rebind() {
		return bind();
	}

	public int getTextureId() {
		return getTexture();
	}

	public void release() {
		destroy();
	}
}
