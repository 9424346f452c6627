/*
 * No-op RangeSeekBarListener: every callback has an empty body, so a subclass can override only
 * the range, touch-start or touch-stop events it needs.
 */
package listener;

import com.dranonix.art.generator.view.rangeSeekBar.RangeSeekBar;
import com.dranonix.art.generator.view.rangeSeekBar.RangeSeekBarListener;

public class EmptyRangeSeekBarListener implements RangeSeekBarListener {
    @Override
    public void onRangeChanged(RangeSeekBar seekBar, float min, float max, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(RangeSeekBar seekBar, boolean isLeft) {

    }

    @Override
    public void onStopTrackingTouch(RangeSeekBar seekBar, boolean isLeft) {

    }
}
