/*
 * A single process-wide session holds the state for animating one picture with an effect: the
 * source bitmap and path, its size, the motion inputs (anchor points, arrow paths and eraser
 * strokes), speed and freeze settings, and the resource items built from effect beans.
 * getOrCreateItem either finds an effect item by name or has createItem build one, registering its
 * foreground, background, layer videos and sticker in allItems. setCurrentItem selects which
 * effect counts, and getResItems, getAllItems and findItemById all derive their lists from that
 * selection plus the main media items. The motion data comes from applyParams or the setters, and
 * runMatch needs setSizeInfo first or it reports no match.
 */
package app.tortetra;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.text.TextUtils;

import com.weltetec.ce.config.LayerRes;
import com.weltetec.ce.model.EffectParam;
import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.bean.aiprofile.AiProfileProject;
import com.dranonix.art.generator.effectmovepic.model.TorteTraPicParams;
import com.dranonix.art.generator.effectmovepic.model.melrivan.MelriVanBean;
import com.dranonix.art.generator.effectmovepic.model.melrivan.MelriVanItem;
import com.dranonix.art.generator.effectmovepic.model.melrivan.BaseResItem;
import com.dranonix.art.generator.effectmovepic.model.melrivan.MediaResItem;
import com.dranonix.art.generator.effectmovepic.model.melrivan.StaticStickerResItem;
import com.dranonix.art.generator.effectmovepic.model.movepic.motion.ArrowPath;
import com.dranonix.art.generator.effectmovepic.model.movepic.motion.GeometricPath;
import com.dranonix.art.generator.effectmovepic.model.movepic.motion.TouchPointF;
import com.dranonix.art.generator.utils.BitmapUtil;
import com.dranonix.art.generator.utils.ToastUtils;
import com.dranonix.art.generator.utils.GeometryUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import decode.MediaInfo;
import app.model.MediaType2;

import util.CollectionUtils;

import app.effect.paths.MelriVanPaths;

import filters.MotionFilterHelper;

public class TorteTraSession {

    /**
     * Marked volatile so the double-checked locking in getInstance never hands out a partly built
     * session.
     */
    private static volatile TorteTraSession instance;
    /**
     * Supplies ids for every item the session builds; nextId post-increments, so the first id is
     * 0, and reset starts the count again.
     */
    private int idCounter = 0;

    /**
     * Holds the result of the last runMatch call and stays false until runMatch runs with a size
     * set.
     */
    public boolean matched; //是否匹配运镜


    /**
     * 主bitmap
     */
    private Bitmap bitmap;
    private String sourcePath;
    /**
     * 当前特效
     */
    private MelriVanBean effectBean;
    /**
     * Holds a copy made by setSizeInfo; runMatch truncates its width and height to whole numbers.
     */
    private GeometryUtils.FloatRect sizeInfo;
    // AI梦想项目草稿
    private AiDreamDraft dreamDraft;
    // 风格相册
    private AiProfileProject.StyleAlbum styleAlbum;
    // 图片信息
    private AiProfileProject.ImageBean imageBean;


    /**
     * 视频/图片片段的集合
     */
    private final List<BaseResItem> mediaItems = new ArrayList<>();
    /**
     * 所有特效素材资源的集合
     */
    private final List<BaseResItem> allItems = new ArrayList<>();
    /**
     * 当前选中的特效
     */
    private MelriVanItem currentItem;

    /**
     * Set by applyParams or setReady and cleared by reset.
     */
    private boolean ready = false;

    /**
     * Set by applyParams, setAnchorPoints and setArrowPaths; setEraserPaths leaves it unchanged.
     */
    private boolean changed = false;

    /**
     * These three lists are final and only refilled in place, so the read-only views returned by
     * the getters see later changes.
     */
    private final List<PointF> anchorPoints = new ArrayList<>();
    private final List<ArrowPath> arrowPaths = new ArrayList<>();
    private final List<List<TouchPointF>> eraserPaths = new ArrayList<>();
    private float speed = 1.0f;
    /**
     * Stored as the int given by the caller and reset to 0.
     */
    private int useFreeze;

    /**
     * Scans allItems in insertion order, looking only at effect items whose name equals the bean's
     * name; the first match wins and null means none was built yet.
     */
    private MelriVanItem findItemByName(MelriVanBean bean) {
        for (BaseResItem item : allItems) {
            if (item instanceof MelriVanItem &&
                    CollectionUtils.isEqual(bean.getName(), (((MelriVanItem) item).name))) {
                return (MelriVanItem) item;
            }
        }
        return null;
    }

    /**
     * Builds the current effect's resources in a fixed order: front, back, middle, sticker, layer
     * videos, then the effect item itself. Each is kept only if it is still registered in
     * allItems. Example: a current item with a front video and two layer videos gives [front,
     * layer1, layer2, item].
     */
    private List<BaseResItem> collectCurrentResItems() {
        List<BaseResItem> result = new ArrayList<>();
        // If no item is selected, or the selected item is not in allItems (for instance one kept
        // from before reset), the result is empty.
        if (currentItem != null && allItems.contains(currentItem)) {
            MediaResItem frontItem = currentItem.frontResItem;
            if (frontItem != null && allItems.contains(frontItem)) {
                result.add(frontItem);
            }
            MediaResItem backItem = currentItem.backResItem;
            if (backItem != null && allItems.contains(backItem)) {
                result.add(backItem);
            }
            MediaResItem middleItem = currentItem.middleResItem;
            if (middleItem != null && allItems.contains(middleItem)) {
                result.add(middleItem);
            }
            StaticStickerResItem stickerItem = currentItem.attTextureResItem;
            if (stickerItem != null && allItems.contains(stickerItem)) {
                result.add(stickerItem);
            }
            List<MediaResItem> items = currentItem.resItemList;
            if (items != null) {
                for (MediaResItem item : items) {
                    if (item != null && allItems.contains(item)) {
                        result.add(item);
                    }
                }
            }
            result.add(currentItem);
        }
        return result;
    }

    /**
     * The outer check skips the lock once the instance exists; the inner check stops two threads
     * that both passed the first check from each creating one.
     */
    public static TorteTraSession getInstance() {
        if (instance == null) {
            synchronized (TorteTraSession.class) {
                if (instance == null) {
                    instance = new TorteTraSession();
                }
            }
        }
        return instance;
    }

    private int nextId() {
        return idCounter++;
    }

    //根据effectBean生成effectItem
    private MelriVanItem createItem(MelriVanBean bean, long startTime) {
        // A "none" effect yields null and registers nothing, so getOrCreateItem also returns null
        // for it.
        if (bean.isNoneEffect()) {
            return null;
        }

        // The effect item and every resource it creates get this same fixed duration.
        long duration = 30000000L;
        // The id is taken before any resource is built, so the effect's id is below its resources'
        // ids; in a fresh session the item gets 0, the front video 1 and the background 2.
        MelriVanItem item = new MelriVanItem(nextId(), bean.getName(), startTime);

        EffectParam effectParam = new EffectParam(bean.getEffectId(), startTime);
        effectParam.setEffectParams(bean.getEffectParams());
        item.effectParam = effectParam;
        item.setDuration(duration);
        item.debugName = bean.getName();
        LayerRes prospectsLayerRes = bean.getProspectsLayerRes();
        // Resource paths are resDir + effect name + separator + file name; an empty resource name
        // skips the layer entirely.
        if (prospectsLayerRes != null && !TextUtils.isEmpty(prospectsLayerRes.getRes())) {
            String prospectsResPath = MelriVanPaths.resDir + bean.getName() + File.separator + prospectsLayerRes.getRes();
            MediaInfo mediaInfo = new MediaInfo(MediaType2.VIDEO, prospectsResPath, prospectsResPath);
            // The video is registered only when its file exists; otherwise a debug toast is shown
            // and frontResItem stays unset, and the layer's filter is not attached either.
            if (mediaInfo.isFileExist()) {
                //前景视频
                item.frontResItem = addMediaItem(
                        startTime,
                        duration,
                        mediaInfo,
                        ""
                );

                // Resolves the filter path inside the effect's folder, setting it on the bean's
                // own filter object before storing it under its layer key.
                if (prospectsLayerRes.getFilter() != null) {
                    prospectsLayerRes.getFilter().setFilterPath(MelriVanPaths.resDir + bean.getName() + File.separator + prospectsLayerRes.getFilter().getFilterRes());
                    item.filterMap.put("PROSPECTS", prospectsLayerRes.getFilter());
                }
            } else {
                ToastUtils.showDebugToast("the file is lost: " + mediaInfo.filePath);
            }
        }
        LayerRes maskLayerRes = bean.getMaskLayerRes();
        // Mask and screen layers add only filters to filterMap, never a media item.
        if (maskLayerRes != null) {
            if (maskLayerRes.getFilter() != null) {
                maskLayerRes.getFilter().setFilterPath(MelriVanPaths.resDir + bean.getName() + File.separator + maskLayerRes.getFilter().getFilterRes());
                item.filterMap.put("MASK", maskLayerRes.getFilter());
            }
        }
        LayerRes screenLayerRes = bean.getScreenLayerRes();
        if (screenLayerRes != null) {
            if (screenLayerRes.getFilter() != null) {
                screenLayerRes.getFilter().setFilterPath(MelriVanPaths.resDir + bean.getName() + File.separator + screenLayerRes.getFilter().getFilterRes());
                item.filterMap.put("SCEEN", screenLayerRes.getFilter());
            }
        }

        LayerRes backgroundLayerRes = bean.getBackgroundLayerRes();
        // The background layer follows the same rules as the foreground: an existence check, then
        // an optional filter.
        if (backgroundLayerRes != null && !TextUtils.isEmpty(backgroundLayerRes.getRes())) {
            String backgroundResPath = MelriVanPaths.resDir + bean.getName() + File.separator + backgroundLayerRes.getRes();
            MediaInfo mediaInfo = new MediaInfo(MediaType2.VIDEO, backgroundResPath, backgroundResPath);
            if (mediaInfo.isFileExist()) {
                //背景视频
                item.backResItem = addMediaItem(
                        startTime,
                        duration,
                        mediaInfo,
                        ""
                );
                if (backgroundLayerRes.getFilter() != null) {
                    backgroundLayerRes.getFilter().setFilterPath(MelriVanPaths.resDir + bean.getName() + File.separator + backgroundLayerRes.getFilter().getFilterRes());
                    item.filterMap.put("BACKGROUND", backgroundLayerRes.getFilter());
                }
            } else {
                ToastUtils.showDebugToast("the file is lost: " + mediaInfo.filePath);
            }
        }

        // The sticker is registered without checking that its file exists.
        if (!TextUtils.isEmpty(bean.getAttTextureRes())) {
            //附件图片
            item.attTextureResItem = addStaticSticker(
                    startTime,
                    duration,
                    MelriVanPaths.resDir + bean.getName() + File.separator + bean.getAttTextureRes()
            );
        }

        // For general front/back effects, each non-empty layer name becomes a media item carrying
        // that name; missing files are skipped, so resItemList can be shorter than the name list,
        // or empty.
        if (bean.isGeneralFrontBackEffect()) {
            List<String> layerResNameList = bean.getLayerResNameList();
            if (layerResNameList != null) {
                item.resItemList = new ArrayList<>();
                item.layers = bean.getLayers();
                for (String name : layerResNameList) {
                    if (!TextUtils.isEmpty(name)) {
                        String resPath = MelriVanPaths.resDir + bean.getName() + File.separator + name;
                        MediaInfo mediaInfo = new MediaInfo(MediaType2.VIDEO, resPath, resPath);
                        if (mediaInfo.isFileExist()) {
                            item.resItemList.add(addMediaItem(
                                    startTime,
                                    duration,
                                    mediaInfo,
                                    name));
                        } else {
                            ToastUtils.showDebugToast("the file is lost: " + mediaInfo.filePath);
                        }
                    }
                }
            }
        }

        // The effect item is registered after its resources, so allItems holds each effect's
        // resources before the effect itself.
        allItems.add(item);
        return item;
    }

    /**
     * Builds the sticker without registering it; addStaticSticker does the registering.
     */
    private StaticStickerResItem createStaticSticker(long startTime, long duration, String path) {
        StaticStickerResItem item = new StaticStickerResItem(nextId(), startTime, path);
        item.setDuration(duration);
        return item;
    }

    private StaticStickerResItem addStaticSticker(long startTime, long duration, String path) {
        StaticStickerResItem item = createStaticSticker(startTime, duration, path);
        item.setDuration(duration);
        allItems.add(item);
        return item;
    }

    /**
     * Registers the media item in allItems. createMediaItem builds the same kind of item but does
     * not register it.
     */
    private MediaResItem addMediaItem(long startTime, long duration, MediaInfo mediaInfo, String name) {
        MediaResItem item = buildMediaItem(startTime, duration, mediaInfo, name);
        allItems.add(item);
        return item;
    }

    private MediaResItem createMediaItem(long startTime, long duration, MediaInfo mediaInfo) {
        return buildMediaItem(startTime, duration, mediaInfo, "");
    }

    /**
     * The name becomes both the item name and its debugName; the foreground and background videos
     * pass an empty string.
     */
    private MediaResItem buildMediaItem(long startTime, long duration, MediaInfo mediaInfo, String name) {
        MediaResItem item = new MediaResItem(
                nextId(),
                startTime,
                mediaInfo,
                name
        );
        item.setDuration(duration);
        item.debugName = name;
        return item;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isChanged() {
        return changed;
    }

    /**
     * 按特效名称查找特效，找不到则创建
     */
    public MelriVanItem getOrCreateItem(MelriVanBean bean, long startTime) {
        // A null bean gives null. startTime is used only when a new item is built; a found item
        // keeps its original start time.
        if (bean == null) {
            return null;
        }

        MelriVanItem item = findItemByName(bean);
        if (item == null) {
            return createItem(bean, startTime);
        }
        return item;
    }

    /**
     * Clears every field except matched, which keeps its last value; the bitmap reference is
     * dropped here without the recycle that setBitmap performs.
     */
    public void reset() {
        sizeInfo = null;
        dreamDraft = null;
        styleAlbum = null;
        imageBean = null;
        sourcePath = null;
        idCounter = 0;
        effectBean = null;
        mediaItems.clear();
        allItems.clear();
        currentItem = null;
        ready = false;
        changed = false;
        bitmap = null;
        anchorPoints.clear();
        arrowPaths.clear();
        eraserPaths.clear();
        speed = 1.0f;
        useFreeze = 0;
    }

    /**
     * Appends the lists instead of replacing them, so the params add to any points already held;
     * two stored anchor points plus three in params give five. Null lists are skipped, while
     * speed, freeze and the effect bean are always overwritten.
     */
    public void applyParams(TorteTraPicParams params) {
        if (params == null) {
            return;
        }

        effectBean = params.melriVanBean;

        List<ArrowPath> arrowPathList = params.arrowPathList;
        if (arrowPathList != null) {
            arrowPaths.addAll(arrowPathList);
        }
        List<PointF> anchorPoints = params.anchorPoints;
        if (anchorPoints != null) {
            this.anchorPoints.addAll(anchorPoints);
        }
        List<List<TouchPointF>> fullEraserPathList = params.fullEraserPathList;
        if (fullEraserPathList != null) {
            eraserPaths.addAll(fullEraserPathList);
        }
        speed = params.speed;
        useFreeze = params.useFreeze;
        changed = true;
        ready = true;
    }

    public void setDreamDraft(AiDreamDraft dreamDraft) {
        this.dreamDraft = dreamDraft;
    }

    public void setStyle(AiProfileProject.StyleAlbum styleAlbum, AiProfileProject.ImageBean imageBean) {
        this.styleAlbum = styleAlbum;
        this.imageBean = imageBean;
    }

    public void setCurrentItem(MelriVanItem currentItem) {
        this.currentItem = currentItem;
    }

    /**
     * Stores a copy, so later changes to the caller's rect do not reach the session.
     */
    public void setSizeInfo(GeometryUtils.FloatRect rect) {
        this.sizeInfo = new GeometryUtils.FloatRect(rect);
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public void setEffectBean(MelriVanBean effectBean) {
        this.effectBean = effectBean;
    }

    public void setBitmap(Bitmap bitmap) {
        // The previous bitmap is recycled before the new one is stored, so callers must not keep
        // using the old one.
        BitmapUtil.recycle(this.bitmap);
        this.bitmap = bitmap;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setUseFreeze(int freeze) {
        this.useFreeze = freeze;
    }

    public void setAnchorPoints(List<PointF> anchorPoints) {
        // Replaces the contents; a null list makes addAll throw NullPointerException after the old
        // points are already cleared.
        this.anchorPoints.clear();
        this.anchorPoints.addAll(anchorPoints);
        changed = true;
    }

    public void setArrowPaths(List<ArrowPath> arrowPaths) {
        this.arrowPaths.clear();
        this.arrowPaths.addAll(arrowPaths);
        changed = true;
    }

    public void setEraserPaths(List<List<TouchPointF>> fullEraserPathList) {
        // Replaces the strokes without setting changed.
        eraserPaths.clear();
        eraserPaths.addAll(fullEraserPathList);
    }

    /**
     * With no size set, matched becomes false. Otherwise the size is cut to whole numbers (1080.7
     * by 1920.4 becomes 1080 by 1920), and the arrow paths, an empty geometric path list, the
     * anchor points and that size (passed twice) go to MotionFilterHelper. Its answer is stored in
     * matched and returned.
     */
    public boolean runMatch() {
        GeometryUtils.FloatRect rect = this.sizeInfo;
        if (rect == null) {
            matched = false;
        } else {
            int originWidth = (int) rect.width;
            int originHeight = (int) rect.height;
            MotionFilterHelper motionFilterHelper = MotionFilterHelper.getInstance();
            List<ArrowPath> arrowPathList = getArrowPaths();
            List<PointF> anchorPoints = getAnchorPoints();
            float width = originWidth;
            float height = originHeight;
            matched = motionFilterHelper.tryUpdateField(arrowPathList, new ArrayList<GeometricPath>(), anchorPoints, width, height, width, height);
        }
        return matched;
    }

    public void setItemDuration(int id, long duration) {
        // Finds the item through findItemById, so only main media items and the current effect's
        // resources can be changed; an unknown id does nothing.
        BaseResItem item = findItemById(id);
        if (item != null) {
            item.setDuration(duration);
        }
    }

    public AiDreamDraft getDreamDraft() {
        return dreamDraft;
    }

    public List<PointF> getAnchorPoints() {
        // These getters return live read-only views, not copies.
        return Collections.unmodifiableList(anchorPoints);
    }

    public List<ArrowPath> getArrowPaths() {
        return Collections.unmodifiableList(arrowPaths);
    }

    public MelriVanItem getCurrentItem() {
        return currentItem;
    }

    public List<BaseResItem> getResItems() {
        // Each call builds a new list from the current selection and wraps it as read-only.
        return Collections.unmodifiableList(collectCurrentResItems());
    }

    public List<List<TouchPointF>> getEraserPaths() {
        return Collections.unmodifiableList(eraserPaths);
    }

    public AiProfileProject.ImageBean getImageBean() {
        return this.imageBean;
    }

    public MelriVanBean getEffectBean() {
        return effectBean;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    /**
     * Searches only what getAllItems returns, so items of effects that were built but not selected
     * are not found; the first id match wins and null means none.
     */
    public BaseResItem findItemById(int id) {
        for (BaseResItem item : getAllItems()) {
            if (item != null && item.getId() == id) {
                return item;
            }
        }
        return null;
    }

    /**
     * 获取所有资源
     *
     * @return all effect res items
     */
    public List<BaseResItem> getAllItems() {
        // Main media items come first, then the current effect's resources and the effect itself;
        // effects that were built but not selected are left out.
        List<BaseResItem> itemList = new ArrayList<>(mediaItems);
        itemList.addAll(collectCurrentResItems());
        return itemList;
    }

    public float getSpeed() {
        return speed;
    }

    public AiProfileProject.StyleAlbum getStyleAlbum() {
        return this.styleAlbum;
    }

    public int getUseFreeze() {
        return useFreeze;
    }

    /**
     * Kept in mediaItems rather than allItems, so the item appears in getAllItems whatever effect
     * is current; its id still comes from the shared counter.
     */
    public MediaResItem addMainMediaItem(long startUs, long durationUs, MediaInfo mediaInfo) {
        /* 通过id生成器获取id*/
        MediaResItem item = createMediaItem(startUs, durationUs, mediaInfo);
        mediaItems.add(item);
        return item;
    }
}
