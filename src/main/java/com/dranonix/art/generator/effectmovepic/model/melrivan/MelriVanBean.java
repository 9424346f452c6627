package com.dranonix.art.generator.effectmovepic.model.melrivan;

import android.text.TextUtils;
import android.widget.ImageView;

import com.dranonix.art.generator.App;
import com.dranonix.art.generator.cn.R;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.weltetec.ce.config.LayerRes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.billing2.BillingCatalog;

/**
 * One move-pic (MelriVan) effect as the effect list describes it: its folder name and zip, its
 * thumbnail and localized name, whether it is a pro effect, the engine effect with its parameters,
 * and the layer resources (front, mask, screen, background, an attached texture, or a general list
 * of front/back layers) that TorteTraSession turns into render items.
 */
public class MelriVanBean implements Serializable {
    /** The name of the "no effect" entry that heads the list. */
    public static final String NONE_EFFECT = "none";

    private String name;
    @JsonProperty(value = "displayName", access = JsonProperty.Access.WRITE_ONLY)
    private LocalizedName displayName;
    private String thumbnail;
    private String zipName;
    private boolean needDownload = true;
    private boolean pro;
    private int effectId;
    private float[] effectParams;
    private LayerRes prospectsLayerRes;
    private LayerRes maskLayerRes;
    private LayerRes screenLayerRes;
    private LayerRes backgroundLayerRes;
    private String attTextureRes;
    private boolean generalFrontBackEffect;
    private List<LayerRes> layers;

    public String getName() {
        return name;
    }

    /** The name in the app's language, the folder name when the list gives none. */
    @JsonIgnore
    public String getDisplayName() {
        String text = displayName == null ? null : displayName.getName(App.context.getString(R.string.language_key));
        return TextUtils.isEmpty(text) ? name : text;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    /** The effect's zip on the server, name + ".zip" unless the list names it. */
    public String getZipName() {
        return TextUtils.isEmpty(zipName) ? name + ".zip" : zipName;
    }

    public boolean isNeedDownload() {
        return needDownload && !isNoneEffect();
    }

    @JsonIgnore
    public boolean isNoneEffect() {
        return TextUtils.isEmpty(name) || NONE_EFFECT.equalsIgnoreCase(name);
    }

    public boolean isPro() {
        return pro;
    }

    /** A pro effect is open to VIP users. */
    @JsonIgnore
    public boolean isProAvailable() {
        return !pro || BillingCatalog.isVip();
    }

    /** Shows the pro badge on a pro effect's icon. */
    public void setIconPro(ImageView icon) {
        if (pro) {
            icon.setImageResource(R.drawable.wait_nav_btn_icon_vip);
        }
    }

    public int getEffectId() {
        return effectId;
    }

    public float[] getEffectParams() {
        return effectParams;
    }

    public LayerRes getProspectsLayerRes() {
        return prospectsLayerRes;
    }

    public LayerRes getMaskLayerRes() {
        return maskLayerRes;
    }

    public LayerRes getScreenLayerRes() {
        return screenLayerRes;
    }

    public LayerRes getBackgroundLayerRes() {
        return backgroundLayerRes;
    }

    public String getAttTextureRes() {
        return attTextureRes;
    }

    public boolean isGeneralFrontBackEffect() {
        return generalFrontBackEffect;
    }

    public List<LayerRes> getLayers() {
        return layers;
    }

    /** The resource file of each general layer, in layer order; null when the effect has none. */
    @JsonIgnore
    public List<String> getLayerResNameList() {
        if (layers == null) {
            return null;
        }
        List<String> names = new ArrayList<>();
        for (LayerRes layer : layers) {
            names.add(layer == null ? null : layer.getRes());
        }
        return names;
    }
}
