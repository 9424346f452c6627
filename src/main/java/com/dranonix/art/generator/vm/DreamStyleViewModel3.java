/*
 * Stores style choices per tab. The tab whose id equals lineartTabId reads and writes the lineart
 * fields, and every other tab id shares the text and image fields. getDraftStyle builds a separate
 * text-style item whose blocked words are set for lineart drafts.
 */
package com.dranonix.art.generator.vm;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.livedata.EventLiveData;

import com.dranonix.art.generator.bean.AIGCTaskConstant;
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem;

public class DreamStyleViewModel3 extends ViewModel {
    /**
     * Static and not final, so these values are shared by every instance, and a change to
     * lineartTabId reroutes all tab lookups.
     */
    public static int nextId = 0;
    public static int lineartTabId = 1;

    public final MutableLiveData<DreamStyleItem> txtStyle = new MutableLiveData<>();
    public final MutableLiveData<DreamStyleItem> imgStyle = new MutableLiveData<>();
    public final EventLiveData<Boolean> txtEnabled = new EventLiveData<>();

    public final EventLiveData<DreamStyleItem> styleEvent = new EventLiveData<>();

    public final MutableLiveData<DreamStyleItem> lineartStyle = new MutableLiveData<>();
    public final MutableLiveData<DreamStyleItem> lineartSecondaryStyle = new MutableLiveData<>();
    public final EventLiveData<Boolean> lineartEnabled = new EventLiveData<>();

    public DreamStyleItem getStyle(int tabId) {
        if (tabId == lineartTabId) {
            return lineartStyle.getValue();
        } else {
            return txtStyle.getValue();
        }
    }

    /**
     * For non-lineart tabs, the secondary style is imgStyle.
     */
    public DreamStyleItem getSecondaryStyle(int tabId) {
        if (tabId == lineartTabId) {
            return lineartSecondaryStyle.getValue();
        } else {
            return imgStyle.getValue();
        }
    }

    /**
     * Returns an empty string rather than null when no lineart style or text is set.
     */
    public String getLineartText() {
        DreamStyleItem lineartText = lineartStyle.getValue();
        if (lineartText != null && !TextUtils.isEmpty(lineartText.text)) {
            return lineartText.text;
        } else {
            return "";
        }
    }

    public DreamStyleItem getDraftStyle() {
        DreamStyleItem txtStyleTemp = txtStyle.getValue();
        // A null text style becomes a fresh item. Otherwise the result of copyDreamStyleItem is
        // changed rather than the object held by txtStyle, and it is based on the text style even
        // when a lineart draft is built.
        if (txtStyleTemp == null) {
            txtStyleTemp = new DreamStyleItem();
        }else {
            txtStyleTemp = txtStyleTemp.copyDreamStyleItem();
        }
        txtStyleTemp.blockedWords = AIGCTaskConstant.getLineartDraftBlockedWords();
        return txtStyleTemp;
    }

    public void setStyle(int tabId, DreamStyleItem style) {
        if (tabId == lineartTabId) {
            lineartStyle.setValue(style);
        } else {
            txtStyle.setValue(style);
        }
    }

    /**
     * The enable flags are events, so each call emits one signal for the chosen tab.
     */
    public void setEnabled(int tabId, Boolean enable) {
        if (tabId == lineartTabId) {
            lineartEnabled.setValue(enable);
        } else {
            txtEnabled.setValue(enable);
        }
    }

    public void setSecondaryStyle(int tabId, DreamStyleItem style) {
        if (tabId == lineartTabId) {
            lineartSecondaryStyle.setValue(style);
        } else {
            imgStyle.setValue(style);
        }
    }
}
