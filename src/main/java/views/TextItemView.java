/*
 * Inflates one text row into a container and binds its text and tap handler; a tap passes the
 * row's text to the callback.
 */
package views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranonix.art.generator.cn.R;
import crash.ResultCallback;

public class TextItemView {

    private View rootView;
    private TextView textView;

    public TextItemView(Context context, ViewGroup container) {
        rootView = LayoutInflater.from(context).inflate(R.layout.text_item, container, false);
        container.addView(rootView);
        textView = rootView.findViewById(R.id.itemText);
    }

    public void bind(String text, boolean isLast, ResultCallback<String> callback) {
        if(isLast) {
            // The cast requires the container to be a LinearLayout. The last row gets a bottom
            // margin equal to its top margin, so a top margin of 8 px gives a bottom margin of 8
            // px.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rootView.getLayoutParams();
            params.bottomMargin = params.topMargin;
            rootView.requestLayout();
        }
        textView.setText(text);
        rootView.setOnClickListener(v -> {
            if(callback != null) {
                callback.onResult(text);
            }
        });
    }
}
