/*
 * Feeds a text banner from a list of string and ArtworkRecommend pairs. createView builds a plain
 * TextView for each slot, and bindView fills it with the pair's string in the current text color.
 */
package banner;

import android.content.Context;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranonix.art.generator.bean.artwork.ArtworkRecommend;
import com.dranonix.art.generator.view.textBanner.ListBannerAdapter;

import java.util.List;

public class BannerAdapter extends ListBannerAdapter<Pair<String, ArtworkRecommend>> {
    /**
     * Opaque ARGB gray, applied at bind time until setTextColor replaces it.
     */
    private int textColor = 0xff858586;

    public BannerAdapter(Context context, List<Pair<String, ArtworkRecommend>> data) {
        super(context, data);
    }

    @Override
    public void bindView(View v, int pos) {
        Pair<String, ArtworkRecommend> data = getItem(pos);
        // Views that are not TextViews are left untouched, and only the pair's first element is
        // shown.
        if(v instanceof TextView){
            TextView tv = (TextView) v;
            tv.setTextColor(textColor);
            tv.setText(data.first);
        }
    }

    @Override
    public View createView(ViewGroup parent) {
        TextView bannerTv = new TextView(context);
        bannerTv.setGravity(Gravity.CENTER_VERTICAL);
        bannerTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        return bannerTv;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        // The new color is stored first, then the base adapter is notified of the change.
        notifyChanged();
    }
}
