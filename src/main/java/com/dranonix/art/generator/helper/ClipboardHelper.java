/*
 * Copies plain text to the system clipboard through a ClipboardManager fetched once from the
 * application context when the class first loads.
 */
package com.dranonix.art.generator.helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.dranonix.art.generator.App;

public class ClipboardHelper {
    private static ClipboardManager clipboardManager;

    static {
        clipboardManager = (ClipboardManager) App.appContext.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static void copyText(String text) {
        // Every clip uses the same fixed label.
        ClipData clipData = ClipData.newPlainText("label", text);
        clipboardManager.setPrimaryClip(clipData);
    }
}
