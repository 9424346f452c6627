/*
 * Holds an update announcement read from JSON, made of pages and content entries whose titles,
 * texts, thumbnails and videos are localized. Each getter picks the entry for the app's
 * language_key and builds either a server URL or a local file path under artwork/update. Every
 * occurrence of the literal F.1 in displayed text is swapped for the current default style id from
 * ConfigManager2. Page builds its URLs and paths inline, while Content hands the file name to
 * ArtworkDirectories.
 */
package com.dranonix.art.generator.bean.artwork;

import android.content.Context;

import app.api.ServerConfig;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.dranonix.art.generator.App;
import com.dranonix.art.generator.bean.MultiLanguageText;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.effectmovepic.model.melrivan.LocalizedName;
import com.dranonix.art.generator.helper.ArtworkDirectories;
import com.dranonix.art.generator.manager.ConfigManager2;

import java.io.File;
import java.util.List;
import java.util.Map;

public class ArtworkUpdate {
  public int id;
  public String version;
  public String mark;
  public List<Page> pages;
  public List<Content> contents;

  public static class Page {
    public String id;
    public int type;
    public String tag;
    public List<String> displayArea;
    public Map<String, Integer> displayKey;
    public LocalizedName titles;
    public LocalizedName texts;
    public LocalizedName thumb;
    public LocalizedName thumbVideo;
    public LocalizedName searchKeywords;

    /**
     * Gives "" when the app context or the thumb is missing; otherwise the localized file name
     * goes under artwork/update on the server.
     */
    @JsonIgnore
    public String getDisplayThumbUrl() {
      if (App.appContext != null && this.thumb != null) {
        String name = this.thumb.getName(App.appContext.getString(R.string.language_key));
        return ServerConfig.getApiUrl("artwork" + File.separator + "update" + File.separator + name);
      } else {
        return "";
      }
    }

    public String getDisplayTitle(Context context) {
      if (titles == null)
        return "";
      String text = titles.getName(context.getString(R.string.language_key));
      // A missing localized title yields null, not "", so callers must handle null.
      if (text == null)
        return text;
      return text.replace("F.1", ConfigManager2.getInstance().getDefaultStyleId());
    }

    @JsonIgnore
    public String getDisplayVideoPath() {
      if (App.appContext != null && this.thumbVideo != null) {
        String name = this.thumbVideo.getName(App.appContext.getString(R.string.language_key));
        return App.appContext.getFilesDir() + File.separator + "artwork" + File.separator + "update" + File.separator + name;
      } else {
        return "";
      }
    }

    @JsonIgnore
    public String getDisplayVideoUrl() {
      if (App.appContext != null && this.thumbVideo != null) {
        String name = this.thumbVideo.getName(App.appContext.getString(R.string.language_key));
        return ServerConfig.getApiUrl("artwork" + File.separator + "update" + File.separator + name);
      } else {
        return "";
      }

    }

    public String getDisplayText(Context context) {
      if (texts == null)
        return "";
      String text = texts.getName(context.getString(R.string.language_key));
      if (text == null)
        return text;
      return text.replace("F.1", ConfigManager2.getInstance().getDefaultStyleId());
    }

    @JsonIgnore
    public boolean hasDisplayVideo() {
      return this.thumbVideo != null;
    }

    /**
     * False when there is no video; otherwise true until a file exists at getDisplayVideoPath.
     */
    @JsonIgnore
    public boolean needDownloadDisplayVideo() {
      if (!hasDisplayVideo()) {
        return false;
      }
      File file = new File(getDisplayVideoPath());
      return !file.exists();
    }
  }

  public static class Content {
    public String id;
    public int contentType;
    public MultiLanguageText titles;
    public LocalizedName thumb;
    public LocalizedName thumbVideo;
    public int duration;

    public Content() {
    }

    public String getDisplayTitle(Context context) {
      if (titles == null)
        return "";
      String text = titles.getText(context.getString(R.string.language_key));
      if (text == null)
        return text;
      return text.replace("F.1", ConfigManager2.getInstance().getDefaultStyleId());
    }

    /**
     * Unlike Page, these helpers read App.appContext without a null check, and they return "" only
     * when thumb or thumbVideo is null.
     */
    public String getImageUrl() {
      if (this.thumb == null)
        return "";
      return ArtworkDirectories.getUpdateUrl(thumb.getName(App.appContext.getString(R.string.language_key)));
    }


    public String getVideoLocationPath() {
      if (this.thumbVideo == null)
        return "";
      return ArtworkDirectories.getDirFilePath("update", this.thumbVideo.getName(App.appContext.getString(R.string.language_key)));
    }

    public String getVideoUrl() {
      if (this.thumbVideo == null)
        return "";
      return ArtworkDirectories.getUpdateUrl(thumbVideo.getName(App.appContext.getString(R.string.language_key)));
    }

    public boolean isVideoDisplay() {
      return this.thumbVideo != null;
    }
  }
}
