/*
 * Wraps either a DemoMediaItem or a QuadeVelStyleItem, each constructor setting just one of them.
 * getDisplayPicUrl picks the URL to show from whichever is present, and getMediaDemoTip builds a
 * tip only from the style item.
 */
package com.dranonix.art.generator.bean.media;

import com.dranonix.art.generator.bean.config.DemoMediaItem;
import com.dranonix.art.generator.bean.config.dream.QuadeVelStyleItem;

public class MediaDemo {
    private DemoMediaItem demoMediaItem;
    private QuadeVelStyleItem pixStyleItem;

    public MediaDemo(DemoMediaItem item) {
        demoMediaItem = item;
    }

    public MediaDemo(QuadeVelStyleItem item) {
        pixStyleItem = item;
    }

    public DemoMediaItem getDemoMediaItem() {
        return demoMediaItem;
    }

    /**
     * The demo item's thumbnail wins when both are set through the setters; with neither the
     * result is "".
     */
    public String getDisplayPicUrl(){
        String url = "";
        if(null != getDemoMediaItem()){
           url =  getDemoMediaItem().getImageThumbnailUrl();
        }else if (null != getPixStyleItem()){
            url = getPixStyleItem().getImageDemoNameUrl();
        }
        return url;
    }

    /**
     * Returns null without a style item; otherwise a new tip copying its description and both demo
     * image URLs.
     */
    public MediaDemoTip getMediaDemoTip(){
        if(null == pixStyleItem){
            return  null;
        }
        MediaDemoTip tip = new MediaDemoTip();
        tip.demoExplain = pixStyleItem.demoDesc;
        tip.imageDemo1Url = pixStyleItem.getImageDemo1NameUrl();
        tip.imageDemo2Url = pixStyleItem.getImageDemo2NameUrl();
        return tip;
    }

    public QuadeVelStyleItem getPixStyleItem() {
        return pixStyleItem;
    }

    public void setDemoMediaItem(DemoMediaItem demoMediaItem) {
        this.demoMediaItem = demoMediaItem;
    }

    public void setPixStyleItem(QuadeVelStyleItem pixStyleItem) {
        this.pixStyleItem = pixStyleItem;
    }
}
