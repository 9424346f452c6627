/*
 * Holds two demo image URLs and a localized explanation that getDemoExplain resolves with the
 * app's language_key resource, returning null when no explanation is set.
 */
package com.dranonix.art.generator.bean.media;

import com.dranonix.art.generator.App;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.effectmovepic.model.melrivan.LocalizedName;

public class MediaDemoTip {
    public String imageDemo1Url;
    public String imageDemo2Url;
    public LocalizedName demoExplain;

    public String getDemoExplain(){
        if(null == demoExplain){
            return null;
        }
        String languageKey = App.appContext.getString(R.string.language_key);
        return  demoExplain.getName(languageKey);
    }
}
