/*
 * Models one gallery topic as Jackson reads it from server JSON: per-language names, template ids,
 * a thumbnail, a ratio string, sort indexes and a list of banners, each tagged with a function
 * identifier. The display helpers pick a localized entry by the app's language_key string and fall
 * back to the en entry. They then turn a stored .jpg file name into a .webp path under
 * artwork/Topic or artwork/Thumb, built with ServerConfig.getApiUrl. The topic-level banner
 * helpers only ever look at the first banner.
 */
package com.dranonix.art.generator.bean.artwork;

import android.content.Context;
import android.text.TextUtils;

import app.api.ServerConfig;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dranonix.art.generator.App;
import com.dranonix.art.generator.cn.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.billing2.BillingCatalog;

public class ArtworkTopic {
  public static String TOPIC_AI_PROFILE = "aiphotograph_topic";
  public static String TOPIC_ID_IMG2IMG = "img2img_topic1";
  public static String TOPIC_ID_LINEART = "img2img_topic_lineart";
  public static String TOPIC_ID_POSTERS = "text2img_topic_illustration";
  public static String TOPIC_QR_CODE = "aiqrcode_topic";
  /**
   * Function identifiers matched against Banner.function; these fields are public static and not
   * final, so any code can reassign them and change every later comparison.
   */
  public static String BANNER_FUNC_LINE_ART_TO_3D = "LineartTo3D";
  public static String BANNER_FUNC_DRAFT_TO_LINE_ART = "DraftToLineart";
  public static String BANNER_FUNC_LINEART_TO_2D = "LineartTo2D";
  public static String BANNER_FUNC_SKETCH_BEAUTIFY = "SketchBeautify";
  public static String BANNER_FUNC_AIPROFILE = "AiProfile";
  public static String BANNER_FUNC_GENERATE_LINEART = "GenerateLineart";
  public static String BANNER_FUNC_POSE_CONTROL = "PoseControl";
  public static String BANNER_FUNC_POSTER = "poster";
  /**
   * Maps a language code such as en, zh-Hans or zh-Hant to the topic title; it is read only
   * through getDisplayName.
   */
  private Map<String, String> name;
  private List<String> templateIds;
  private String topicId;
  private String thumb;
  private int index;
  private int newIndex;
  private int allIndex;
  private String ratio;

  @JsonProperty("banners")
  private List<Banner> banners;
  private String thumbVideo;

  /**
   * Kept out of JSON mapping and filled later through setArtworkList.
   */
  @JsonIgnore
  private List<Artwork> artworkList;

  public ArtworkTopic() {}


  public static float bannerAspect = 2.0833333F;

  public int getAllIndex() {
    return allIndex;
  }

  /**
   * When no list was set, a new empty list comes back on each call, so items added to it are not
   * kept on the topic.
   */
  public List<Artwork> getArtworkList() {
    return artworkList == null ? new ArrayList<>() : artworkList;
  }

  @JsonIgnore
  public String getBannerUrl() {
    // Takes its context from App.appContext. For example, a first banner of cat.jpg gives the
    // server path artwork/Topic/cat.webp.
    String path = getDisplayBanner(App.appContext);
    if (TextUtils.isEmpty(path))
      return "";
    return ServerConfig.getApiUrl("artwork" + File.separator + "Topic" + File.separator + path.replace(".jpg", ".webp"));
  }

  public List<Banner> getBanners() {
    return banners;
  }


  @JsonIgnore
  public String getDisplayBanner(Context context) {
    // Only the first banner counts; a null or empty banner list, or a null first entry, gives "".
    if (banners == null || banners.isEmpty())
      return "";
    Banner banner = banners.get(0);
    if (banner == null) {
      return "";
    }
    return banner.getDisplayBanner(context);
  }

  @JsonIgnore
  public String getDisplayName(Context context) {
    // The language_key resource selects the entry; an empty key returns "" before the map is
    // looked at.
    String languageKey = context.getString(R.string.language_key);
    if (TextUtils.isEmpty(languageKey))
      return "";
    String val = "";
    if (name != null && !name.isEmpty()) {
      // Every key is checked and a later match overwrites an earlier one. With key zh, both a zh
      // entry and a zh-Hans entry match, so map iteration order decides which one wins.
      for (String ln : name.keySet()) {
        if (languageKey.equals(ln)) {
          val = name.get(ln);
        } else if ("zh".equals(languageKey) && "zh-Hans".equals(ln)) {
          val = name.get(ln);
        } else if ("zhTW".equals(languageKey) && "zh-Hant".equals(ln)) {
          val = name.get(ln);
        }
      }
      // Example: key zhTW and the map {en: A, zh-Hant: B} gives B; with only {en: A} it gives A;
      // with neither entry it gives "".
      if (TextUtils.isEmpty(val)) {
        val = name.get("en");
      }
      if (TextUtils.isEmpty(val)) {
        val = "";
      }
    }
    return val;
  }

  public int getIndex() {
    return index;
  }

  public Map<String, String> getName() {
    return name;
  }

  public int getNewIndex() {
    return newIndex;
  }

  public String getRatio() {
    return ratio;
  }

  public List<String> getTemplateIds() {
    return templateIds;
  }

  public String getThumb() {
    return thumb;
  }


  @JsonIgnore
  public String getThumbUrl() {
    // For example, a thumb of t1.jpg becomes artwork/Thumb/t1.webp; a null or empty thumb gives
    // "".
    if (!TextUtils.isEmpty(thumb)) {
      return ServerConfig.getApiUrl("artwork" + File.separator + "Thumb" + File.separator + thumb.replace(".jpg", ".webp"));
    }
    return "";
  }

  public String getThumbVideo() {
    return thumbVideo;
  }

  public String getTopicId() {
    return topicId;
  }

  public boolean isHot() {
    return isHot;
  }

  /**
   * Bound to the JSON key isHot and read through isHot().
   */
  @JsonProperty("isHot")
  private boolean isHot;

  public void setAllIndex(int index) {
    allIndex = index;
  }

  public void setArtworkList(List<Artwork> list) {
    artworkList = list;
  }

  public void setIndex(int index) {
    this.index = index;
  }

  public void setNewIndex(int index) {
    this.newIndex = index;
  }

  public static class Banner {
    public Map<String, String> banner;
    public String function;

    public Banner() {}

    /**
     * Functions other than LineartTo2D, DraftToLineart and GenerateLineart, including null, get
     * the Lineart to 3D icon. Example: LineartTo2D gives Lineart Coloring, which lowercases to
     * lineart_coloring.webp.
     */
    @JsonIgnore
    public String getCategoryIconUrl(Context context) {
      String name = "Lineart to 3D";
      if (BANNER_FUNC_LINEART_TO_2D.equals(function)) {
        name = "Lineart Coloring";
      } else if (BANNER_FUNC_DRAFT_TO_LINE_ART.equals(function)) {
        name = "Doodle Beautify";
      } else if (BANNER_FUNC_GENERATE_LINEART.equals(function)) {
        name = "Generate Lineart";
      }
      name = name.toLowerCase(Locale.ROOT);
      name = name.replace(" ", "_");
      return ServerConfig.getApiUrl("artwork" + File.separator + "Topic" + File.separator + name + ".webp");
    }

    @JsonIgnore
    public String getDisplayBanner(Context context) {
      // Uses the same language choice as ArtworkTopic.getDisplayName, with the same zh and zhTW
      // mappings and en fallback. It also swaps .jpg for .webp on the chosen file name.
      String languageKey = context.getString(R.string.language_key);
      if (TextUtils.isEmpty(languageKey))
        return "";
      String val = "";
      if (banner != null && !banner.isEmpty()) {
        for (String ln : banner.keySet()) {
          if (languageKey.equals(ln)) {
            val = banner.get(ln);
          } else if ("zh".equals(languageKey) && "zh-Hans".equals(ln)) {
            val = banner.get(ln);
          } else if ("zhTW".equals(languageKey) && "zh-Hant".equals(ln)) {
            val = banner.get(ln);
          }
        }
        if (TextUtils.isEmpty(val)) {
          val = banner.get("en");
        }
        if (TextUtils.isEmpty(val)) {
          val = "";
        }
        return val.replace(".jpg", ".webp");
      }
      return "";
    }

    @JsonIgnore
    public String getDisplayBannerUrl(Context context) {
      String path = getDisplayBanner(context);
      if (TextUtils.isEmpty(path))
        return "";
      // Locked banners get a vip_ prefix on the file name. For example, a.webp on a LineartTo3D
      // banner for a non-VIP user becomes artwork/Topic/vip_a.webp.
      if (isNeedVipFunc() && !BillingCatalog.isVip()) {
        return ServerConfig.getApiUrl("artwork" + File.separator + "Topic"
                + File.separator + "vip_" + path);
      } else {
        return ServerConfig.getApiUrl("artwork" + File.separator + "Topic"
                + File.separator + path);
      }
    }

    @JsonIgnore
    public String getDisplayName(Context context) {
      String languageKey = context.getString(R.string.language_key);
      if (TextUtils.isEmpty(languageKey))
        return "";
      // The LineartTo3D name is also the default, so any function not matched below shows it.
      String name = context.getString(R.string.lineart_to_3d_display_name);
      if (BANNER_FUNC_LINEART_TO_2D.equals(function)) {
        name = context.getString(R.string.lineart_to_2d_display_name);
      } else if (BANNER_FUNC_DRAFT_TO_LINE_ART.equals(function)) {
        name = context.getString(R.string.doodle_lineart_display_name);
      } else if (BANNER_FUNC_GENERATE_LINEART.equals(function)) {
        name = context.getString(R.string.generate_lineart_dispaly_name);
      }
      return name;
    }

    @JsonIgnore
    public boolean isNeedVipFunc() {
      // Only LineartTo3D banners require VIP; every other function, and null, returns false.
      if (BANNER_FUNC_LINE_ART_TO_3D.equals(function)) {
        return true;
      }
      return false;
    }
  }
}
