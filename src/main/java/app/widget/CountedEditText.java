/*
 * An EditText capped at 500 characters with a live "length/500" counter. User edits go through the
 * TextWatcher, which updates the cached text, refreshes the counter and tells the listener;
 * setText instead marks its own change to be skipped and refreshes the counter itself, so text set
 * from code reaches no listener.
 */
package app.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranonix.art.generator.cn.R;

public class CountedEditText extends RelativeLayout {
    private EditText editText;
    private TextView counterView;
    private String text = "";
    /**
     * Set by setText just before editText.setText and cleared by the onTextChanged that call
     * causes, so exactly that one callback is skipped.
     */
    private boolean ignoreChange;
    private TextListener listener;

    public CountedEditText(Context context) {
        this(context, null);
    }

    public CountedEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.layout_counted_edit_text, this);

        editText = view.findViewById(R.id.viewIdEditText);
        counterView = view.findViewById(R.id.viewIdCounter);

        // The length filter also trims text set from code, so the counter never goes past 500.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
        addTextWatcher();
    }

    private void addTextWatcher() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (ignoreChange) {
                    ignoreChange = false;
                    return;
                }
                text = s == null ? "" : s.toString();
                updateCounter();
                if (listener != null) listener.onTextChanged2(text);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void updateCounter() {
        int length = editText.getText().length();
        // Red only at exactly 500, the cap the filter enforces; e.g. 499 characters shows
        // "499/500" in grey.
        if (length == 500) {
            counterView.setTextColor(0xFFff0000);
        } else {
            counterView.setTextColor(0xFF999999);
        }
        counterView.setText(length + "/" + 500);
    }

    public void setText(String newText, TextListener listener) {
        this.listener = listener;
        setVisibility(VISIBLE);
        // Example: setText("abc", l) shows "3/500" through updateCounter, but the field text keeps
        // its old value and l is not called until the user next types.
        ignoreChange = true;
        editText.setText(newText);
        updateCounter();
    }

    public interface TextListener {
        void onTextChanged2(String newText);
    }
}
