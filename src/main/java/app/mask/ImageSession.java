/*
 * Holds the state of one editing session: source path, main bitmap, one mask bitmap per mode,
 * progress, selected modes and style name. reset() recycles the bitmaps it holds and restores the
 * defaults.
 */
package app.mask;

import android.graphics.Bitmap;
import android.util.Log;

import com.dranonix.art.generator.utils.BitmapUtil;

import java.util.HashMap;
import java.util.LinkedHashSet;

/**
 * 管理单次编辑会话中的数据。
 */
public class ImageSession {

    public String imagePath;



    public Bitmap mainBitmap;

    /**
     * 每种模式对应的蒙版
     */
    public HashMap<Integer, Bitmap> modeBitmaps = new HashMap<>();

    public int progress = 0;
    /**
     * Insertion-ordered, so selected modes keep the order in which they were added.
     */
    public LinkedHashSet<Integer> selectedModes = new LinkedHashSet<>();
    public String styleName;

    public void reset() {
        Log.e("TAG", "resetData: " + (mainBitmap == null) );
        imagePath = null;
        BitmapUtil.recycle(mainBitmap);
        mainBitmap = null;
        for (Bitmap modeBitmap : modeBitmaps.values()) {
            BitmapUtil.recycle(modeBitmap);
        }
        modeBitmaps.clear();
        selectedModes.clear();
        progress = 0;
        // 默认选中模式 1
        selectedModes.add(1);
    }
}
