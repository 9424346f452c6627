/*
 * Holds one row of a favorites list, where the type field chooses among artwork, title, empty,
 * function, style and margin rows. Each constructor fixes the type to match the data it stores,
 * and the no-argument one leaves an empty row. Function and margin rows must get their type
 * through setType.
 */
package com.dranonix.art.generator.bean.artwork;

import com.dranonix.art.generator.bean.config.dream.DreamStyleItem;

import java.util.List;
import java.util.Map;

public class FavoriteTemplateAdapterItemBean {
  /**
   * Row kinds stored in type and returned by getType.
   */
  public static final int FAVORITE_TEMPLATE_TYPE_ARTWORK = 0;
  public static final int FAVORITE_TEMPLATE_TYPE_TITLE = 1;
  public static final int FAVORITE_TEMPLATE_TYPE_EMPTY = 2;
  public static final int FAVORITE_TEMPLATE_TYPE_FUNC = 3;
  public static final int FAVORITE_TEMPLATE_TYPE_STYLE = 4;
  public static final int FAVORITE_TEMPLATE_TYPE_MARGIN = 5;
  /**
   * Function codes held in the funcType list.
   */
  public static final int FUNC_TYPE_TEXT2ART = 0;
  public static final int FUNC_TYPE_IMG2IMG = 1;
  public static final int FUNC_TYPE_PIX2PIX = 2;
  public static final int FUNC_TYPE_AIPROFILE = 3;
  public static final int FUNC_TYPE_AIEXPEND = 4;
  public static final int FUNC_TYPE_LINEART = 5;
  public static final int FUNC_TYPE_QRCODE = 6;
  public static final int FUNC_TYPE_REAL = 7;
  public static final int FUNC_TYPE_ARTPHOTOGRAPHY = 8;
  public static final int FUNC_TYPE_AI_CLOTHES = 9;
  public static final int FUNC_TYPE_AI_BG = 10;
  public static final int FUNC_TYPE_AI_SKY = 11;
  public static final int FUNC_TYPE_SDXL = 12;
  public static final int FUNC_TYPE_IMAGE_ENHANCE = 13;
  public static final int FUNC_TYPE_MOVE_EFFECT = 14;
  public static final int FUNC_TYPE_POSE_CONTROL = 15;
  private Artwork artwork;
  private List<Integer> funcType;
  private List<Map<Integer, DreamStyleItem>> styleList;
  public String text;
  /**
   * Starts as EMPTY, so a row built with the no-argument constructor shows as empty until setType
   * is called.
   */
  private int type = FAVORITE_TEMPLATE_TYPE_EMPTY;

  public FavoriteTemplateAdapterItemBean() {}

  public FavoriteTemplateAdapterItemBean(Artwork artwork) {
    this.type = FAVORITE_TEMPLATE_TYPE_ARTWORK;
    this.artwork = artwork;
  }


  public FavoriteTemplateAdapterItemBean(List<Map<Integer, DreamStyleItem>> styleList) {
    this.type = FAVORITE_TEMPLATE_TYPE_STYLE;
    this.styleList = styleList;
  }

  public FavoriteTemplateAdapterItemBean(String text) {
    this.type = FAVORITE_TEMPLATE_TYPE_TITLE;
    this.text = text;
  }

  public Artwork getArtwork() {
    return artwork;
  }

  public List<Integer> getFuncType() {
    return funcType;
  }

  public List<Map<Integer, DreamStyleItem>> getStyleList() {
    return styleList;
  }

  public int getType() {
    return type;
  }

  public void setArtwork(Artwork artwork) {
    this.artwork = artwork;
  }

  public void setFuncType(List<Integer> type) {
    this.funcType = type;
  }

  public void setStyleList(List<Map<Integer, DreamStyleItem>> styleList) {
    this.styleList = styleList;
  }

  /**
   * Writes the same funcType list as setFuncType, so the two setters overwrite each other.
   */
  public void setStyleType(List<Integer> type) {
    this.funcType = type;
  }

  public void setType(int i) {
    this.type = i;
  }
}
