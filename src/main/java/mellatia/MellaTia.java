/*
 * Adds a starburst to video frames. Each active frame is colour-graded by colorFilter, while the
 * raw input is thresholded by lumEffect into a 512 by 512 frame buffer that is read back to the
 * CPU, scanned for bright spots and merged into star positions and brightnesses. discoEffect then
 * draws star sprites at those positions into fbos[1], and blendEffect combines the graded frame
 * with that layer into fbos[0], whose texture is returned. prepare must run before renderFrame to
 * create fbos, and findStars needs params from setEffect with at least four values. threshold,
 * strength and hasStars carry over between frames.
 */
package mellatia;

import android.opengl.GLES20;

import com.prilaren.libtemplate.bean.effect.EffectBean;

import app.effect.Effect;
import app.effect.EffectHelper;
import app.effect.fairyland.FairylandFilter;
import app.util2.BitmapLoader;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Semaphore;

import egl.EglManager;
import app.gl4.FrameBuffer;

public class MellaTia implements Effect {

    /**
     * 特效参数
     * 0:flashPosition
     * 1:length
     * 2:angle
     * 3:opacity
     */
    private float[] params;

    private LumThresholdEffect lumEffect;
    private DiscoPointEffect discoEffect;
    private ShaderEffect blendEffect;

    private FairylandFilter colorFilter;
    /**
     * Used only by prepare, release, releaseRes and getEffectId; renderFrame calls each effect
     * directly, not through this list.
     */
    private List<Effect> chain;
    /**
     * Detection resolution for the threshold pass and readback, independent of the surface size;
     * 512 gives cmin = 34 in findStars.
     */
    private int texWidth = 512;
    private int texHeight = 512;
    private int starTexture = -1;
    /**
     * threshold and strength bound the detection level and are raised by findStars while nothing
     * has been found; they persist across frames.
     */
    private float threshold = 0.1f;
    private float strength = 0.5f;

    /**
     * Set once stars are first found; nothing here resets it, so later empty frames no longer
     * raise the threshold.
     */
    private boolean hasStars = false;
    private boolean fixedSeed = false; // 为 true 时使用固定随机种子

    private long startTime;
    private long endTime;
    private int surfaceWidth;
    private int surfaceHeight;

    /**
     * fbos[0] holds the threshold pass and later the final blend; fbos[1] holds the star layer.
     */
    private FrameBuffer[] fbos;

    public MellaTia() {
        lumEffect = new LumThresholdEffect();
        discoEffect = new DiscoPointEffect();
        blendEffect = new OpacityBlendEffect();
        colorFilter = new FairylandFilter();
        float[] hsl = new float[]{
                1f, 0.88f, 0f, 0.5f, 0.5f,
                1f, 0f, 1f, 0.79f, 1f,
                1f, 1f, 0f, 0.5f,
                0f
        };
        colorFilter.setParams(hsl);

        chain = new ArrayList<>();
        chain.add(lumEffect);
        chain.add(discoEffect);
        chain.add(blendEffect);
        chain.add(colorFilter);

    }

    private float distance(float startX, float startY, float endX, float endY) {
        float x = (startX - endX);
        float y = (startY - endY);
        return (float) Math.sqrt((x) * (x) + (y) * (y));
    }

    /**
     * When endTime <= startTime, e.g. both 0, the effect is always active; otherwise the range is
     * inclusive at both ends.
     */
    private boolean isActive(long time) {
        return endTime <= startTime || (time >= startTime && time <= endTime);
    }

    /**
     * Linear mix, e.g. lerp(0, 0.5, 0.6) = 0.3.
     */
    private float lerp(float a, float b, float v) {
        return (b - a) * v + a;
    }

    private void releaseFbos() {
        if (fbos != null) {
            for (FrameBuffer fbo : fbos) {
                fbo.release();
            }
            fbos = null;
        }
    }

    @Override
    public void setViewport(int width, int height) {
        // The surface size becomes the output size of the star and blend passes; only colorFilter
        // gets it forwarded, the other effects receive sizes on each draw.
        surfaceWidth = width;
        surfaceHeight = height;
        if (colorFilter != null) {
            colorFilter.setViewport(width, height);
        }
    }

    @Override
    public void prepare(Semaphore lock) {
        // Buffers are created only when absent; releaseFbos nulls the array so a later prepare
        // recreates them.
        if (fbos == null) {
            fbos = new FrameBuffer[2];
            for (int i = 0; i < fbos.length; i++) {
                fbos[i] = new FrameBuffer();
            }
        }

        if (chain != null) {
            for (Effect e : chain) {
                e.prepare(lock);
            }
        }

        String starTexFile = "glsltp/effect/star/star.jpg";
        EglManager eglManager = EglManager.getInstance();
        starTexture = eglManager.getTextureId(starTexFile);
        // When the texture is not cached yet it is requested from assets here, and findStars looks
        // it up again by name, skipping stars until it exists.
        if (starTexture == -1) {
            eglManager.loadTexture(starTexFile, BitmapLoader.BitmapSource.ASSETS, lock);
        }
    }

    @Override
    public void setEffect(EffectBean effect) {
        if (effect == null) {
            return;
        }

        float[] eParams = effect.getParams();
        if (eParams != null) {
            params = new float[eParams.length];
            // Copying keeps later changes to the bean's array out of this effect; a null array
            // leaves earlier params in place.
            System.arraycopy(eParams, 0, params, 0, eParams.length);
        }

        startTime = effect.getStartTime();
        endTime = effect.getEndTime();
    }

    @Override
    public int getEffectId() {
        // A base of 1 plus each chained effect's id.
        int id = 1;

        if (chain != null) {
            for (Effect e : chain) {
                id += e.getEffectId();
            }
        }

        return id;
    }

    @Override
    public int renderFrame(int texId, long timestampUs) {
        if (!isActive(timestampUs)) {
            return texId;
        }

        // 调色
        int colorTexId = colorFilter.renderFrame(texId, timestampUs);
        // Stars are detected on the ungraded input, not on colorTexId.
        int starsTexId = findStars(texId, surfaceWidth, surfaceHeight, params);
        // findStars returns the input id only when the star texture is unavailable, and then the
        // graded frame is shown without stars.
        if (starsTexId == texId) {
            return colorTexId; // 无星光
        }

        // This reuses fbos[0], whose threshold texture discoEffect has already read inside
        // findStars.
        return renderStep(colorTexId, starsTexId, surfaceWidth, surfaceHeight);
    }

    @Override
    public void applyEffect(EffectBean effect, long timestampUs) {
        EffectHelper.applyEffect(this, effect, timestampUs);
    }

    public int findStars(int texId, int texW, int texH, float[] params) {

        // 保证星光纹理已加载
        if (starTexture < 0) {
            String starTexFile = "glsltp/effect/star/star.jpg";
            EglManager eglManager = EglManager.getInstance();
            starTexture = eglManager.getTextureId(starTexFile);
            if (starTexture < 0) {
                return texId;
            }
        }

        Random random;
        // A fixed seed recreated on every call repeats the same brightness jitter each frame; a
        // time seed varies it.
        if (fixedSeed) {
            random = new Random(47);
        } else {
            random = new Random(System.currentTimeMillis());
        }

        float flashPosition = params[0];
        // params[1] and params[2] are mapped to 0 to 0.5, e.g. 0.6 becomes 0.3; length becomes the
        // threshold pass's third param.
        float length = lerp(0f, 0.5f, params[1]);
        float angle = lerp(0f, 0.5f, params[2]);
        float opacity = params[3];

        //求亮点渲染到 fbo
        int fbWidth = texWidth;
        int fbHeight = texHeight;
        int discoTexId = -1;
        List<Float> points = new ArrayList<>();
        // Repeats detection until points are found. Each empty pass raises threshold by 0.1 until
        // it exceeds strength, which is capped at 0.7, and the loop stops once threshold exceeds
        // strength or stars have ever been found; later frames detect at that last threshold.
        for (; points.isEmpty(); ) {

            GLES20.glViewport(0, 0, fbWidth, fbHeight);
            fbos[0].bind(fbWidth, fbHeight);
            // The level moves from threshold to strength by flashPosition, e.g. 0.1, 0.5 and 0.5
            // give 0.3; 20 is the sampling radius in texels.
            lumEffect.draw(new int[]{texId}, fbWidth, fbHeight, new float[]{
                    lerp(threshold, strength, flashPosition),
                    20f,
                    length,
            });

            //求亮点
            ByteBuffer buf = ByteBuffer.allocateDirect(fbWidth * fbHeight * 4).order(ByteOrder.nativeOrder());

            // Read while fbos[0] is bound, four bytes per pixel; rows start at the bottom,
            // matching the GL coordinates used when converting to clip space below.
            GLES20.glReadPixels(0, 0, fbWidth, fbHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
            // Kept as discoEffect's second input for the star draw.
            discoTexId = fbos[0].getTextureId();
            fbos[0].unbind();

            byte[] texBuf = new byte[buf.capacity()];
            buf.get(texBuf);

            int width = fbWidth;
            int height = fbHeight;
            // Spot scale from the image width, 512 / 15 = 34 pixels; the confirm window, row skip,
            // column skip and merge distance all derive from it.
            final int cmin = width / 15;
            // Assigned at the start of each row before the update reads it; after a row with a
            // hit, y = 0 moves to (int)(8 + 1.28) = 9, after an empty row it moves by 1.
            int count;
            // 本行找到亮点时按亮点尺寸跳行
            for (int y = 0; y < height; y = (int) ((int) (y + Math.min(1, count) * cmin * 0.25) + width / 400f)) {

                count = 0;

                // Column step is (int)(512 / 400f) = 1 at the detection width.
                for (int x = 0; x < width; x += (int) (width / 400f)) {

                    // Bytes are read as unsigned red values from 0 to 255.
                    if ((texBuf[x * 4 + y * width * 4] & 0xFF) > 5) {

                        // A seed pixel above 5 becomes a point only if more than cmin pixels with
                        // any red lie in the window of half size cmin / 2 around it, clipped to
                        // the image.
                        int cx = x;
                        int cy = y;

                        final int hmin = cmin / 2;

                        int hx1 = Math.max(0, cx - hmin);
                        int hy1 = Math.max(0, cy - hmin);

                        int hx2 = Math.min(cx + hmin, width);
                        int hy2 = Math.min(cy + hmin, height);

                        int hc = 0;
                        for (int hy = hy1; hy < hy2; hy++) {

                            for (int hx = hx1; hx < hx2; hx++) {
                                if ((texBuf[hx * 4 + hy * width * 4] & 0xFF) > 0) {
                                    hc++;
                                }

                                // Counting stops once the limit is passed, so at most cmin + 1
                                // pixels are tallied per seed.
                                if (hc > cmin) {
                                    break;
                                }
                            }
                            if (hc > cmin) {
                                break;
                            }
                        }

                        if (hc > cmin) {
                            points.add((float) cx);
                            points.add((float) cy);
                            count++;
                        }

                        // The compound assignment truncates 17.0 to 17, so after any seed the next
                        // tested column is 18 pixels on, whether or not a point was recorded.
                        x += cmin * 0.5;
                    }
                }
            }

            float lastX = 0;
            float lastY = 0;

            float prevX = 0;
            float prevY = 0;

            // rz counts raw points merged into the current star; maxRz is the largest such count
            // in this pass.
            int rz = 0;
            int maxRz = 0;

            // 相邻亮点合并为一颗星
            List<Float> list = new ArrayList<>();
            List<Float> zlist = new ArrayList<>();
            for (int i = 0, len = points.size(); i < len; i += 2) {
                // prev at (0, 0) is taken to mean no star has started yet.
                if (prevX == 0 && prevY == 0) {
                    prevX = lastX = points.get(i);
                    prevY = lastY = points.get(i + 1);
                    rz = 1;
                } else {

                    float cx = points.get(i);
                    float cy = points.get(i + 1);

                    // A point closer than 0.8 * 34 = 27.2 pixels to the last one joins the current
                    // star, whose centre is the midpoint of prev and last.
                    double cz = cmin * 0.8;
                    float dd = distance(lastX, lastY, cx, cy);

                    if (dd < cz) {
                        prevX = (prevX + lastX) * 0.5f;
                        prevY = (prevY + lastY) * 0.5f;
                        lastX = cx;
                        lastY = cy;
                        rz++;
                    } else {
                        float nx = (prevX + lastX) * 0.5f;
                        float ny = (prevY + lastY) * 0.5f;


                        // Pixel to clip space: x = 256 with width 512 gives 256 / 512 * 2 - 1 = 0.
                        list.add(nx / (fbWidth * 1f) * 2f - 1f);
                        list.add(ny / (fbHeight * 1f) * 2f - 1f);

                        maxRz = Math.max(maxRz, rz);

                        zlist.add((float) rz);

                        prevX = lastX = cx;
                        prevY = lastY = cy;
                        rz = 1;
                    }
                }
            }

            // The last open star is flushed here, because inside the loop a star is emitted only
            // when a distant point follows it.
            if (points.size() > 0) {

                float nx = (prevX + lastX) * 0.5f;
                float ny = (prevY + lastY) * 0.5f;

                list.add(nx / (fbWidth * 1f) * 2f - 1f);
                list.add(ny / (fbHeight * 1f) * 2f - 1f);

                maxRz = Math.max(maxRz, rz);

                zlist.add((float) rz);
            }

            if (!list.isEmpty()) {
                // x: [-1, 1], y: [-1, 1]
                hasStars = true;
                float[] poss = new float[list.size()];
                for (int i = 0, len = poss.length; i < len; i++) {
                    poss[i] = list.get(i);
                }
                int len = list.size() / 2;
                float[] brightnesses = new float[len];
                for (int i = 0, l1 = len; i < l1; i++) {

                    // Random jitter from 0.80 to 0.99.
                    float xx = 0.8f + (random.nextInt(20) / 100f);

                    // Merge count scaled to 0..1, e.g. rz = 3 with maxRz = 3 gives 1; when maxRz
                    // is 1 every star gets 0.
                    float rzzz = maxRz > 1 ? (zlist.get(i) - 1f) / (maxRz - 1) : 0f;

                    // Brightness spans 1.6 to 3.96; rz 3, maxRz 3 and xx 0.9 give 0.9 * 2 * 2 =
                    // 3.6.
                    brightnesses[i] = xx * (1f + rzzz) * 2;
                }
                discoEffect.setPositions(poss);
                discoEffect.setBrightnesses(brightnesses);

            } else {
                if (!hasStars && !(threshold > strength)) {
                    threshold = threshold + 0.1f;
                    strength = Math.min(strength + 0.1f, 0.7f);
                }
            }

            // Only this case repeats the pass, with points reset to the empty list so the loop
            // condition holds; once stars exist or threshold passes strength the loop ends after
            // one pass.
            if (!hasStars && !(threshold > strength)) {
                points = list;
                continue;
            }
            if (list.isEmpty()) {
                // A single zero makes discoEffect draw zero points, so the star layer is plain
                // black.
                discoEffect.setPositions(new float[]{
                        0
                });
                discoEffect.setBrightnesses(new float[]{
                        0
                });
            }
            break;
        }

        // The star layer is drawn at the output size, with the star sprite, the threshold texture
        // and the input on units 0, 1 and 2, and angle then opacity as params 0 and 1.
        fbos[1].bind(texW, texH);
        GLES20.glViewport(0, 0, texW, texH);
        discoEffect.draw(new int[]{starTexture, discoTexId, texId}, texW, texH, new float[]{
                angle, opacity
        });
        fbos[1].unbind();

        return fbos[1].getTextureId();
    }

    public int renderStep(int texId, int texId2, int texW, int texH) {

        // Adds the star layer over the graded frame at opacity 1.0; the returned texture belongs
        // to fbos[0], which the next findStars call draws over.
        fbos[0].bind(texW, texH);

        GLES20.glViewport(0, 0, texW, texH);
        blendEffect.draw(new int[]{texId, texId2}, texW, texH, new float[]{1.0f});

        fbos[0].unbind();
        return fbos[0].getTextureId();
    }

    @Override
    public void release() {
        // Unlike releaseRes, this also drops the chain and effect references, so this object
        // cannot be prepared again.
        releaseFbos();

        if (chain != null) {
            for (Effect e : chain) {
                e.release();
            }
            chain = null;
        }

        lumEffect = null;
        discoEffect = null;
        blendEffect = null;
        colorFilter = null;
        starTexture = -1;
    }

    @Override
    public void releaseRes() {
        releaseFbos();

        if (chain != null) {
            for (Effect e : chain) {
                e.releaseRes();
            }
        }

        // Forces the star texture to be looked up again on the next prepare or findStars.
        starTexture = -1;
    }
}
