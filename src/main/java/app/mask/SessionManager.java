/*
 * Gives process-wide access to the current ImageSession through a lazily created instance with
 * double-checked locking. Setters for the main bitmap and the mode masks recycle a bitmap they
 * replace, so callers must stop using the old one. Getters hide recycled masks and substitute
 * defaults for missing values.
 */
package app.mask;

import android.graphics.Bitmap;

import com.dranonix.art.generator.App;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.utils.BitmapUtil;

import java.util.LinkedHashSet;
import java.util.Set;

public class SessionManager {

    /**
     * volatile, so a thread passing the unsynchronized first null check sees a fully built
     * instance.
     */
    private static volatile SessionManager instance;
    public static SessionManager getInstance() {
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new SessionManager();
                }
            }
        }
        return instance;
    }

    private ImageSession session = new ImageSession();

    /**
     * 使用时需要先检查空。
     */
    public Bitmap getMainBitmap() {
        return session.mainBitmap;
    }

    public void setMainBitmap(Bitmap mainBitmap) {

        Bitmap old = session.mainBitmap;
        // Passing the bitmap already held does nothing; otherwise the old one is recycled before
        // it is replaced.
        if (old == mainBitmap) {
            return;
        }
        BitmapUtil.recycle(old);
        session.mainBitmap = mainBitmap;
    }

    public void setStyleName(String styleName) {
        session.styleName = styleName;
    }

    public String getStyleName() {
        String styleName = session.styleName;
        if (styleName==null){
            styleName="";
        }
        return styleName;
    }

    /**
     * The previous session is replaced without reset, so its bitmaps are not recycled here.
     */
    public void setSession(ImageSession session) {
        this.session = session;
    }

    public void setSelectedModes(Set<Integer> selectedModes) {
        if (session.selectedModes == null) {
            session.selectedModes = new LinkedHashSet<>();
        }
        // Contents are copied into the session's own set. A null argument leaves the set empty
        // instead of defaulting to mode 1.
        session.selectedModes.clear();
        if (selectedModes != null) {
            session.selectedModes.addAll(selectedModes);
        }

    }

    public String getModeName(int mode) {
        switch (mode) {
            case MaskCompositor.MODE_BACKGROUND:
                return App.appContext.getString(R.string.mode_background);
            case MaskCompositor.MODE_PEOPLE:
                return App.appContext.getString(R.string.mode_people);
            case MaskCompositor.MODE_HAIR:
                return App.appContext.getString(R.string.mode_hair);
            case MaskCompositor.MODE_SKIN:
                return App.appContext.getString(R.string.mode_skin);
            case MaskCompositor.MODE_SKY:
                return App.appContext.getString(R.string.mode_sky);
            case MaskCompositor.MODE_MUSCLE:
                return App.appContext.getString(R.string.mode_muscle);
            case MaskCompositor.MODE_CLOTH:
                return App.appContext.getString(R.string.mode_cloth);
            case MaskCompositor.MODE_FACE:
                return App.appContext.getString(R.string.mode_face);

        }
        // Modes without a label, such as 1 and 13, get an empty string.
        return "";
    }

    public Bitmap getModeBitmap(int mode) {
        Bitmap bitmap = session.modeBitmaps.get(mode);
        // A recycled mask is reported as absent, so callers get null instead of a bitmap they
        // cannot draw.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        return bitmap;
    }

    public void setModeBitmap(int mode, Bitmap bitmap) {
        Bitmap oldBitmap = session.modeBitmaps.get(mode);
        // The previous mask is recycled unless it is the same object. Storing null also recycles
        // the old mask.
        if (oldBitmap != null && oldBitmap != bitmap) {
            BitmapUtil.recycle(oldBitmap);
        }
        session.modeBitmaps.put(mode, bitmap);
    }

    public LinkedHashSet<Integer> getSelectedModes() {
        // Rebuilt with the default mode 1 only if the set was nulled, as in ImageSession.reset.
        if (session.selectedModes == null) {
            session.selectedModes = new LinkedHashSet<>();
            session.selectedModes.add(1);
        }
        return session.selectedModes;
    }

    public String getImagePath() {
        return session.imagePath;
    }

    public void setImagePath(String imagePath) {
        session.imagePath = imagePath;
    }

    public void reset() {
        if (session != null) {
            session.reset();
        }
    }
}
