/*
 * A single enum instance that holds an on/off switch and shows a notice dialog built from string
 * resources. judge returns the switch, and isOldUser asks the ad configuration.
 */
package app.notice;

import android.content.Context;

import com.dranonix.art.generator.App;
import com.dranonix.art.generator.bean.config.ProvisionalNotice;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.dialog.ProvisionalNoticeDialog;

import app.ads3.AdConfigManager;

public enum  XlStopNotifier {
    INS;

    /**
     * Public and mutable. It starts true and is read by judge.
     */
    public boolean xlSwitch = true;

    public boolean isOldUser() {
        return AdConfigManager.getInstance().isOldXlUser();
    }

    public boolean judge() {
        return xlSwitch;
    }

    private ProvisionalNotice buildXlNotice() {
        ProvisionalNotice notice = new ProvisionalNotice();
        // Text is resolved through the application context, not the context passed to the dialog.
        notice.title = App.appContext.getString(R.string.provisional_notice_title_sdxl);
        notice.message = App.appContext.getString(R.string.provisional_notice_mes_sdxl);
        notice.btn = ProvisionalNotice.getDefaultBtn();
        return notice;
    }

    /**
     * A null context does nothing. Otherwise each call builds a fresh notice and shows a new
     * dialog.
     */
    public void showXLStopDialog(Context context) {
        if (context == null) {
            return;
        }
        ProvisionalNoticeDialog dialog = new ProvisionalNoticeDialog(context, buildXlNotice());
        dialog.show();
    }

}
