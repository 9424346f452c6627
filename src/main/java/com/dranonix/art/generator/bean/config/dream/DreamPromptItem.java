/*
 * One prompt entry from config. It holds a type, a directory name and a map from language key to
 * prompt text. The text shown is picked by the app's language resource, with English as the
 * fallback. Equality and hashing use that localized text, together with type and dirName.
 */
package com.dranonix.art.generator.bean.config.dream;

import android.text.TextUtils;

import com.dranonix.art.generator.App;
import com.dranonix.art.generator.cn.R;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;

public class DreamPromptItem implements Serializable {
    //0:普通提词 1:草稿
    public int type;

    /**
     * Compared with equals in equals(), so two entries match only when their directory names are
     * equal.
     */
    public String dirName;

    /**
     * Keys are language codes; "en" is the fallback entry.
     */
    public Map<String, String> prompt;

    /**
     * Equal only when both are the same class, have the same type and dirName, and have the same
     * non-empty localized prompt. Two distinct items with an empty prompt are therefore never
     * equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        DreamPromptItem item = (DreamPromptItem) obj;
        String promptValue = getPromptValue();
        boolean isPromptEquals = !TextUtils.isEmpty(promptValue) && promptValue.equals(item.getPromptValue());
        return type == item.type && isPromptEquals && dirName.equals(item.dirName);

    }

    /**
     * Hashes the same localized prompt, type and dirName that equals compares, so equal items get
     * equal hashes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getPromptValue(), type, dirName);
    }

    public String getDirName() {
        return dirName;
    }

    public String getPromptEnValue() {
        if (prompt == null) {
            return null;
        }
        return prompt.get("en");
    }

    /**
     * Looks up the key named by the language_key string resource. A missing or empty value falls
     * back to "en", and a null map gives null.
     */
    public String getPromptValue() {
        if (prompt == null) {
            return null;
        }
        String translate = prompt.get(App.appContext.getString(R.string.language_key));
        if (TextUtils.isEmpty(translate)) {
            return prompt.get("en");
        }
        return translate;
    }
}
