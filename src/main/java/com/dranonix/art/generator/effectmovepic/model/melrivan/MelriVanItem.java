package com.dranonix.art.generator.effectmovepic.model.melrivan;

import com.weltetec.ce.config.LayerRes;
import com.weltetec.ce.model.FilterConfig;
import com.weltetec.ce.model.EffectParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One effect on the timeline and the layer items it holds (front, back, middle, attached texture,
 * the general layers), with its effect parameters and the layer filters by layer name.
 */
public class MelriVanItem extends BaseResItem {
    public final String name;
    public EffectParam effectParam;
    public MediaResItem frontResItem;
    public MediaResItem backResItem;
    public MediaResItem middleResItem;
    public StaticStickerResItem attTextureResItem;
    public List<MediaResItem> resItemList;
    public List<LayerRes> layers;
    public final Map<String, FilterConfig> filterMap = new HashMap<>();

    public MelriVanItem(int id, String name, long glbBeginTime) {
        super(id, glbBeginTime);
        this.name = name;
    }
}
