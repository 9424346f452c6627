/*
 * Forwards edit commands to a TorteTraSession and the preview player, keeping the session's
 * current item, anchor points, arrows, eraser paths and speed in step with the activity. setPlayer
 * must be called before applyEffect, which uses the player without a null check.
 */
package editaction;

import android.graphics.PointF;

import com.dranonix.art.generator.effectmovepic.activity.MovePicMelriVanEditActivity;
import com.dranonix.art.generator.effectmovepic.activity.melrivan.EffectTrackMaskView;
import com.dranonix.art.generator.effectmovepic.model.melrivan.MelriVanItem;
import com.dranonix.art.generator.effectmovepic.model.movepic.motion.ArrowPath;
import com.dranonix.art.generator.effectmovepic.model.movepic.motion.TouchPointF;

import java.util.List;

import app.tortetra.CEPreviewPlayer;
import app.tortetra.TorteTraSession;

public class EffectEditController {
    private final MovePicMelriVanEditActivity activity;
    private CEPreviewPlayer player;

    public void setPlayer(CEPreviewPlayer player) {
        this.player = player;
    }

    public EffectEditController(
            MovePicMelriVanEditActivity activity,
            TorteTraSession trackController,
            EffectTrackMaskView mask
    ) {
        this.activity = activity;
        this.trackController = trackController;
    }

    private final TorteTraSession trackController;

    /**
     * Gives the item the activity's durationUs both in the session and on the item itself.
     * Rendering is resumed before the switch and cleared after it, then the activity refreshes its
     * UI. Passing null clears the current item.
     */
    public void applyEffect(MelriVanItem item) {
        player.resumeRender();
        if(item != null){
            trackController.setCurrentItem(item);

            trackController.setItemDuration(item.getId(), activity.durationUs);
            item.setDuration(activity.durationUs);
        }else{
            trackController.setCurrentItem(null);
        }
        player.clearRender();
        activity.updateVipUi();

    }


    public void setPoints(List<PointF> pts) {
        trackController.setAnchorPoints(pts);
    }

    public void setArrows(List<ArrowPath> paths) {
        trackController.setArrowPaths(paths);
    }

    /**
     * The ready and freeze settings are applied first, then the touch paths are handed to the
     * session as eraser paths.
     */
    public void applyTouchTracks(boolean ready, List<List<TouchPointF>> touchPaths, int useFreeze) {
        trackController.setReady(ready);
        trackController.setUseFreeze(useFreeze);
        trackController.setEraserPaths(touchPaths);
    }

    /**
     * The scale value is passed through unchanged as the session's speed.
     */
    public void setScale(float v) {
        trackController.setSpeed(v);
    }
}
