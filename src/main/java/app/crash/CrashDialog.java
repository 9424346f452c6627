/*
 * Shows a crash log's stack trace in a dialog, with selectable text and a button that closes it.
 * The log is passed in with setCrashLog before showing. The text is filled in during onStart, so a
 * log set while the dialog is already visible appears only the next time it starts.
 */
package app.crash;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prilaren.crash.bean.CrashLog;

import com.dranonix.art.generator.cn.R;
import app.res.StyleIds;

public class CrashDialog extends Dialog {

    /**
     * Null until setCrashLog is called; while null, updateContent leaves the layout's own text in
     * place.
     */
    private CrashLog crashLog;

    private TextView stackTextView;

    public CrashDialog(Context context) {
        this(context, 0);
    }

    public CrashDialog(Context context, int themeResId) {
        // A themeResId of 0 means no theme was chosen, so the app's default dialog style from
        // StyleIds is used.
        super(context, themeResId != 0 ? themeResId : StyleIds.themeStyleId);
    }

    /**
     * Runs only from onStart, after onCreate has bound stackTextView, so the view is never null
     * here.
     */
    private void updateContent() {
        if (crashLog != null) {
            stackTextView.setText(crashLog.getStackTraceContent());
        }
    }

    /**
     * Returns this for chaining, e.g. new CrashDialog(ctx).setCrashLog(log).show(); it does not
     * refresh a dialog that is already showing.
     */
    public CrashDialog setCrashLog(CrashLog crashLog) {
        this.crashLog = crashLog;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_crash);

        stackTextView = findViewById(R.id.stackTraceText);
        // Selectable text lets the user copy the stack trace.
        stackTextView.setTextIsSelectable(true);
        findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        updateContent();
    }
}
