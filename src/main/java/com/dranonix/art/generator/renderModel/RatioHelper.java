/*
 * Converts between the app's aspect-ratio type codes and their other forms: "{w, h}" WhRatio
 * strings, "w:h" labels, float width/height ratios, icon selectors and fixed pixel sizes for
 * generation, canvas, AI expansion and expansion upload. Free-form input (a float, a "w:h" or
 * "wxh" string, a width and height, or an image file) is first turned into a float. That float is
 * matched against RATIO_SET or AI_EXPAND_RATIO_SET, and the resulting code is mapped back through
 * one of the switch tables. Codes 7 to 10 are absent from RATIO_SET, and codes 11 to 13 are absent
 * from AI_EXPAND_RATIO_SET.
 */
package com.dranonix.art.generator.renderModel;

import android.util.Size;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.utils.BitmapUtil;

import java.util.List;

public class RatioHelper {
  /**
   * Candidates for general ratio matching, each holding only a WhRatio string.
   * getNearestRatioType, getRelativeRatioType and getNearestRatioTypeWithMinCrop all break ties in
   * favour of the earlier entry, and getRatioTypeCodeList hands out the codes in this order.
   */
  private static final RatioType[] RATIO_SET = {
      new RatioType(0, WhRatio._1_1),
      new RatioType(4, WhRatio._3_4),
      new RatioType(3, WhRatio._4_3),
      new RatioType(2, WhRatio._16_9),
      new RatioType(1, WhRatio._9_16),
      new RatioType(5, WhRatio._3_2),
      new RatioType(6, WhRatio._2_3),
      new RatioType(11, WhRatio._4_5),
      new RatioType(12, WhRatio._5_4),
      new RatioType(13, WhRatio._18_39)
  };
  /**
   * Width/height pairs per general ratio code, read by ratioType2XlWhArray.
   * getNearestRatioTypeWithMinCrop compares against the ratios of these pixel sizes, which can
   * differ slightly from the nominal ones (820/1024 is about 0.801 against 0.8 for 4:5).
   */
  private static final int[] XL_WH_ARRAY_3_4 = {864, 1152};
  private static final int[] XL_WH_ARRAY_1_1 = {1024, 1024};
  private static final int[] XL_WH_ARRAY_4_3 = {1152, 864};
  
  private static final int[] XL_WH_ARRAY_9_16 = {576, 1024};
  private static final int[] XL_WH_ARRAY_16_9 = {1024, 576};
  
  private static final int[] XL_WH_ARRAY_2_3 = {768, 1152};
  private static final int[] XL_WH_ARRAY_3_2 = {1152, 768};
  
  private static final int[] XL_WH_ARRAY_4_5 = {820, 1024};
  private static final int[] XL_WH_ARRAY_5_4 = {1024, 820};
  
  private static final int[] XL_WH_ARRAY_18_39 = {688, 1488};
  
  /**
   * Pixel sizes for AI expansion: the long side is 720, except for 1:3 and 3:1, where it is 1080.
   */
  private static final int[] AI_EXPAND_WH_ARRAY_3_4 = {540, 720};
  private static final int[] AI_EXPAND_WH_ARRAY_1_1 = {720, 720};
  private static final int[] AI_EXPAND_WH_ARRAY_4_3 = {720, 540};
  
  private static final int[] AI_EXPAND_WH_ARRAY_9_16 = {405, 720};
  private static final int[] AI_EXPAND_WH_ARRAY_16_9 = {720, 405};
  
  private static final int[] AI_EXPAND_WH_ARRAY_3_2 = {720, 480};
  private static final int[] AI_EXPAND_WH_ARRAY_2_3 = {480, 720};
  
  private static final int[] AI_EXPAND_WH_ARRAY_1_2 = {360, 720};
  private static final int[] AI_EXPAND_WH_ARRAY_2_1 = {720, 360};
  
  private static final int[] AI_EXPAND_WH_ARRAY_1_3 = {360, 1080};
  private static final int[] AI_EXPAND_WH_ARRAY_3_1 = {1080, 360};
  
  
  /**
   * Candidates for getAiExpandTargetRatioTypeCode, each holding only a pixel size, so matching
   * there uses whArray ratios rather than WhRatio strings.
   */
  public static final RatioType[] AI_EXPAND_RATIO_SET = {
      new RatioType(4, AI_EXPAND_WH_ARRAY_3_4),
      new RatioType(0, AI_EXPAND_WH_ARRAY_1_1),
      new RatioType(3, AI_EXPAND_WH_ARRAY_4_3),
      new RatioType(1, AI_EXPAND_WH_ARRAY_9_16),
      new RatioType(2, AI_EXPAND_WH_ARRAY_16_9),
      new RatioType(5, AI_EXPAND_WH_ARRAY_3_2),
      new RatioType(6, AI_EXPAND_WH_ARRAY_2_3),
      new RatioType(7, AI_EXPAND_WH_ARRAY_1_2),
      new RatioType(8, AI_EXPAND_WH_ARRAY_2_1),
      new RatioType(9, AI_EXPAND_WH_ARRAY_1_3),
      new RatioType(10, AI_EXPAND_WH_ARRAY_3_1)
  };
  
  /**
   * Upload sizes for expansion, returned by getExpandUploadSize; the long side is 768, except 640
   * for 1:1 and 680 for 3:4 and 4:3.
   */
  private static final int[] EXPAND_UPLOAD_SIZE_ARRAY_9_16 =new int[]{432, 768};
  private static final int[] EXPAND_UPLOAD_SIZE_ARRAY_2_3 =new int[]{512, 768};
  private static final int[] EXPAND_UPLOAD_SIZE_ARRAY_3_4 =new int[]{510, 680};
  private static final int[] EXPAND_UPLOAD_SIZE_ARRAY_1_1 =new int[]{640, 640};
  private static final int[] EXPAND_UPLOAD_SIZE_ARRAY_4_3 =new int[]{680, 510};
  private static final int[] EXPAND_UPLOAD_SIZE_ARRAY_3_2 =new int[]{768, 512};
  private static final int[] EXPAND_UPLOAD_SIZE_ARRAY_16_9 =new int[]{768, 432};
  private static final int[] EXPAND_UPLOAD_SIZE_ARRAY_2_1 =new int[]{768, 384};
  private static final int[] EXPAND_UPLOAD_SIZE_ARRAY_1_2 =new int[]{384, 768};
  private static final int[] EXPAND_UPLOAD_SIZE_ARRAY_1_3 =new int[]{256, 768};
  private static final int[] EXPAND_UPLOAD_SIZE_ARRAY_3_1 =new int[]{768, 256};
  
  /**
   * Gives the "w:h" label for a code. Code 13 is written as 9:19.5, the same ratio as
   * WhRatio._18_39, and ratioTypeCodeOfColonSplitRatioStr maps every label here back to its code.
   */
  public static String descOfRatioTypeCodeSplitByColon(int ratioTypeCode){
    switch (ratioTypeCode){
      case 1:
        return "9:16";
      case 2:
        return "16:9";
      case 3:
        return "4:3";
      case 4:
        return "3:4";
      case 5:
        return "3:2";
      case 6:
        return "2:3";
      case 7:
        return "1:2";
      case 8:
        return "2:1";
      case 11:
        return "4:5";
      case 12:
        return "5:4";
      case 13:
        return "9:19.5";
    }
    // Code 0 and any code without a case, such as 9 or 10, land here.
    return "1:1";
  }
  
  /**
   * Returns the first code, in the fixed order 4, 0, 3, 1, 2, 5, 6, 11, 12, 13, that the list does
   * not yet hold; for a list of [4, 0] it returns 3.
   */
  public static int findFirstAbleRatio(List<Integer> ratioCodeList){
    if (!ratioCodeList.contains(4)) return 4;
    if (!ratioCodeList.contains(0)) return 0;
    if (!ratioCodeList.contains(3)) return 3;
    if (!ratioCodeList.contains(1)) return 1;
    if (!ratioCodeList.contains(2)) return 2;
    if (!ratioCodeList.contains(5)) return 5;
    if (!ratioCodeList.contains(6)) return 6;
    if (!ratioCodeList.contains(11)) return 11;
    if (!ratioCodeList.contains(12)) return 12;
    if (!ratioCodeList.contains(13)) return 13;
    // When all ten codes are present the result is 0, a code the list already holds.
    return 0;
  }
  
  /**
   * Picks an expansion code from a width and height by tracking two candidates in
   * AI_EXPAND_RATIO_SET: minTypeCode, the widest entry whose ratio is below the target, and
   * maxTypeCode, the narrowest entry at or above it. Entries without a whArray are skipped.
   */
  public static int getAiExpandTargetRatioTypeCode(int w, int h) {
    // Subtracting 0.001 puts an exact match into the upper branch: 1600x900 gives a target of
    // about 1.7768, so the 16:9 entry (about 1.7778) counts as at or above it. With h of 0 the
    // target is 0 and every entry goes to the upper branch.
    float ratioTarget = h == 0 ? 0 : 1f * w / h - 0.001f;
    RatioType[] ratioTypeSet = RatioHelper.AI_EXPAND_RATIO_SET;
    // Both candidates start at the 1:3 and 3:1 bounds, and a replacement must lie strictly inside
    // them. So the 1:3 and 3:1 entries (ratios exactly 1/3 and 3) can only come out as these
    // starting defaults.
    int minTypeCode = 9;
    float minRatio = 9.0f / 27.0f;
    int maxTypeCode = 10;
    float maxRatio = 27.0f / 9.0f;
    for (RatioType ratioType : ratioTypeSet){
      if (ratioType.whArray == null){
        continue;
      }
      float ratio = 1f * ratioType.whArray[0] / ratioType.whArray[1];
      if (ratio < ratioTarget){
        if (ratio > minRatio){
          minTypeCode = ratioType.typeCode;
          minRatio = ratio;
        }
      }
      else {
        if (ratio < maxRatio){
          maxTypeCode = ratioType.typeCode;
          maxRatio = ratio;
        }
      }
    }
    
    // Portrait input takes the upper candidate and everything else takes the lower one. 500x1000
    // (target 0.499) gives 7 for 1:2, and 1000x500 (target 1.999) gives 2 for 16:9. A square gives
    // 4 for 3:4, since 0.75 is the widest entry below 0.999.
    return w < h ? maxTypeCode : minTypeCode;
  }
  
  /**
   * Builds a new array on each call, so callers may change it; codes 7 to 10 and any unknown code
   * get 640x640.
   */
  public static int[] getCanvasResolution(int ratioId) {
    switch (ratioId) {
      case 2:
        return new int[]{768, 432};
      case 1:
        return new int[]{432, 768};
      case 4:
        return new int[]{576, 768};
      case 3:
        return new int[]{768, 576};
      
      case 13:
        return new int[]{424, 920};
      case 6:
        return new int[]{512, 768};
      case 5:
        return new int[]{768, 512};
      
      case 12:
        return new int[]{640, 512};
      case 11:
        return new int[]{512, 640};
      case 0:
      default:
        return new int[]{640, 640};
    }
  }
  
  /**
   * 得到拓图分辨率
   */
  public static int[] getExpandUploadSize(int ratioTypeCode) {
    // Returns one of the shared static arrays rather than a copy, so writing into the result
    // changes it for every later caller; codes 11 to 13 fall to the 1:1 size.
    switch (ratioTypeCode) {
      case 2:
        return EXPAND_UPLOAD_SIZE_ARRAY_16_9;
      case 1:
        return EXPAND_UPLOAD_SIZE_ARRAY_9_16;
      case 4:
        return EXPAND_UPLOAD_SIZE_ARRAY_3_4;
      case 3:
        return EXPAND_UPLOAD_SIZE_ARRAY_4_3;
      
      case 7:
        return EXPAND_UPLOAD_SIZE_ARRAY_1_2;
      case 8:
        return EXPAND_UPLOAD_SIZE_ARRAY_2_1;
      case 6:
        return EXPAND_UPLOAD_SIZE_ARRAY_2_3;
      case 5:
        return EXPAND_UPLOAD_SIZE_ARRAY_3_2;
      
      case 9:
        return EXPAND_UPLOAD_SIZE_ARRAY_1_3;
      case 10:
        return EXPAND_UPLOAD_SIZE_ARRAY_3_1;
      case 0:
      default:
        return EXPAND_UPLOAD_SIZE_ARRAY_1_1;
    }
  }
  
  /**
   * Chooses the code with getAiExpandTargetRatioTypeCode first, so a 1000x500 image gets the 16:9
   * upload size of 768x432.
   */
  public static int[] getExpandUploadSize(int w, int h) {
    return getExpandUploadSize(getAiExpandTargetRatioTypeCode(w, h));
  }
  
  /**
   * Grows the w by h box along one side to reach the ratio while keeping the other side. 800x600
   * at ratio 1 keeps the width and gives 800x800, while 800x600 at ratio 2 keeps the height and
   * gives 1200x600. The grown side is truncated to int, and a ratio of zero or less gives {0, 0}.
   */
  public static int[] getExpansionSize(int w, int h, float ratio) {
    int[] whArray = new int[]{0, 0};
    if (ratio <= 0) {
      return whArray;
    }
    if (1f * w / h > ratio) {
      whArray[0] = w;
      whArray[1] = (int) (w / ratio);
    } else {
      whArray[0] = (int) (ratio * h);
      whArray[1] = h;
    }
    return whArray;
  }
  
  /**
   * Parses each RATIO_SET string with valueOf and returns the code whose ratio is closest by
   * absolute difference: 0.7 is 0.033 from 2:3 and 0.05 from 3:4, so it gives 6.
   */
  public static int getNearestRatioType(float ratio) {
    RatioType[] ratioTypeSet = RatioHelper.RATIO_SET;
    float delta = Float.MAX_VALUE;
    RatioType najorRatio = null;
    
    for (RatioType ratioType : ratioTypeSet) {
      
      float ratioDelta = Math.abs(valueOf(ratioType.ratioStr) - ratio);
      
      if (ratioDelta < delta) {
        najorRatio = ratioType;
        delta = ratioDelta;
      }
    }
    
    // najorRatio stays null only when no difference falls below Float.MAX_VALUE, as for a NaN or
    // infinite ratio, and then 0 is returned.
    return najorRatio != null ? najorRatio.typeCode : 0;
  }
  
  /**
   * Scores each code's XL pixel ratio r: r when it is at most the input, otherwise the input
   * squared over r, which also stays below the input. The highest score wins. For 1.2, the 5:4
   * size (about 1.249) scores 1.153 and beats 4:3 at 1.08 and 1:1 at 1, so the result is 12. An
   * input of 0 scores every entry 0, leaving the result at 0.
   */
  public static int getNearestRatioTypeWithMinCrop(float ratio) {
    RatioType[] ratioTypeSet = RatioHelper.RATIO_SET;
    float maxRatio = 0.0f;
    int ratioTypeCodeWithMinCrop = 0;
    for (RatioType ratioType : ratioTypeSet) {
      
      
      int[] whArray = RatioHelper.ratioType2XlWhArray(ratioType.typeCode);
      float _ratio = 1f * whArray[0] / whArray[1];
      
      if (_ratio > ratio) {
        _ratio = (ratio * ratio) / _ratio; //同比输出裁剪
      }
      
      
      if (_ratio > maxRatio) {
        maxRatio = _ratio;
        ratioTypeCodeWithMinCrop = ratioType.typeCode;
      }
    }
    
    return ratioTypeCodeWithMinCrop;
  }
  
  /**
   * Maps a code to its canvas icon selector; code 13 uses the wallpaper icon, and codes 7 to 10 or
   * unknown codes use the 1:1 icon.
   */
  public static int getRatioIconForDreamEdit(int typeCode) {
    switch (typeCode) {
      case 4:
        return R.drawable.selector_canvas_icon_3_4;
      case 3:
        return R.drawable.selector_canvas_icon_4_3;
      case 2:
        return R.drawable.selector_canvas_icon_16_9;
      case 1:
        return R.drawable.selector_canvas_icon_9_16;
      case 13:
        return R.drawable.selector_canvas_icon_wallpaper;
      case 6:
        return R.drawable.selector_canvas_icon_2_3;
      case 5:
        return R.drawable.selector_canvas_icon_3_2;
      case 12:
        return R.drawable.selector_canvas_icon_5_4;
      case 11:
        return R.drawable.selector_canvas_icon_4_5;
      case 0:
      default:
        return R.drawable.selector_canvas_icon_1_1;
    }
  }
  
  
  /**
   * Replaces the contents of the caller's list with the RATIO_SET codes in table order; a null
   * list is left alone.
   */
  public static void getRatioTypeCodeList(List<Integer> ratioCodes) {
    if (ratioCodes == null) {
      return;
    }
    ratioCodes.clear();
    for (RatioType ratioType : RATIO_SET) {
      ratioCodes.add(ratioType.typeCode);
    }
  }
  
  /**
   * Same closest-ratio search as getNearestRatioType, but it reads each ratio through valueOf(int)
   * on the entry's code and keeps the index of the best entry.
   */
  public static int getRelativeRatioType(float ratio) {
    float delta = Float.MAX_VALUE;
    int majorType = -1;
    
    for (int i = 0; i < RATIO_SET.length; ++i) {
      float ratioDelta = Math.abs(RatioHelper.valueOf(RATIO_SET[i].typeCode) - ratio);
      
      if (ratioDelta < delta) {
        majorType = i;
        delta = ratioDelta;
      }
    }
    return RATIO_SET[majorType].typeCode;
  }
  
  /**
   * Fits the largest box of the ratio inside w by h, the opposite of getExpansionSize: 800x600 at
   * ratio 1 gives 600x600. The computed side is truncated to int.
   */
  public static Size getViewportSize(int w, int h, float ratio) {
    int vpW;
    int vpH;
    if (1f * w / h > ratio) {
      vpW = (int) (h * ratio);
      vpH = h;
    } else {
      vpW = w;
      vpH = (int) (w / ratio);
    }
    return new Size(vpW, vpH);
    
  }
  
  /**
   * @return 范围外返回true
   */
  public static boolean outOfAiExpandRatioRange(float ratio) {
    // True when the ratio lies outside 1:3 to 3:1 inclusive, the same bounds that
    // getAiExpandTargetRatioTypeCode starts from.
    return ratio < 9f / 27.0f || ratio > 27f / 9.0f;
  }
  
  
  /**
   * Parses a "wxh" string, then matches it against RATIO_SET: "1024 x 768" becomes 1.333 and gives
   * 3.
   */
  public static int preProcessRatioStr2RatioType(String ratioStr) {
    return getNearestRatioType(valueOfPreProcessRatioStr(ratioStr));
  }
  
  /**
   * Reads the image's width and height through BitmapUtil; a side of zero or less makes it return
   * false.
   */
  public static boolean ratioOutOfRange(String filePath) {
    boolean isOutOfRatio;
    int[] whArray = BitmapUtil.getImageWh(filePath);
    if (whArray[0] <= 0 || whArray[1] <= 0) {
      return false;
    }
    // Integer division of the longer side by the shorter, so 1000x200 (5) is out of range but
    // 900x200 (4.5 truncated to 4) is not.
    isOutOfRatio = Math.max(whArray[0], whArray[1]) / Math.min(whArray[0], whArray[1]) > 4;
    return isOutOfRatio;
  }
  
  /**
   * Expects a WhRatio string such as "{16, 9}"; unparseable input becomes 0 and so matches 13, the
   * narrowest entry at 18/39.
   */
  public static int ratioStr2RatioType(String ratioStr) {
    return getNearestRatioType(valueOf(ratioStr));
  }
  
  /**
   * Returns the shared AI expansion arrays, not copies; codes 11 to 13 and unknown codes get the
   * 1:1 size.
   */
  public static int[] ratioType2AiExpandWhArray(int ratioType) {
    switch (ratioType) {
      case 4:
        return AI_EXPAND_WH_ARRAY_3_4;
      case 3:
        return AI_EXPAND_WH_ARRAY_4_3;
      case 2:
        return AI_EXPAND_WH_ARRAY_16_9;
      case 1:
        return AI_EXPAND_WH_ARRAY_9_16;
      case 5:
        return AI_EXPAND_WH_ARRAY_3_2;
      case 6:
        return AI_EXPAND_WH_ARRAY_2_3;
      case 7:
        return AI_EXPAND_WH_ARRAY_1_2;
      case 8:
        return AI_EXPAND_WH_ARRAY_2_1;
      case 9:
        return AI_EXPAND_WH_ARRAY_1_3;
      case 10:
        return AI_EXPAND_WH_ARRAY_3_1;
      case 0:
      default:
        return AI_EXPAND_WH_ARRAY_1_1;
    }
  }
  
  /**
   * Covers every code from 0 to 13, and valueOf(int) goes through this table to reach a ratio;
   * other codes give the 1:1 string.
   */
  public static String ratioType2RatioStr(int ratioType) {
    switch (ratioType) {
      case 4:
        return WhRatio._3_4;
      case 3:
        return WhRatio._4_3;
      
      case 5:
        return WhRatio._3_2;
      case 6:
        return WhRatio._2_3;
      
      case 1:
        return WhRatio._9_16;
      case 2:
        return WhRatio._16_9;
      
      case 13:
        return WhRatio._18_39;
      case 12:
        return WhRatio._5_4;
      case 11:
        return WhRatio._4_5;
      
      case 7:
        return WhRatio._1_2;
      case 8:
        return WhRatio._2_1;
      case 9:
        return WhRatio._1_3;
      case 10:
        return WhRatio._3_1;
      case 0:
      default:
        return WhRatio._1_1;
    }
  }
  
  /**
   * Returns shared static arrays; codes 7 to 10 have no XL size of their own and get 1024x1024.
   */
  public static int[] ratioType2XlWhArray(int ratioType) {
    
    switch (ratioType) {
      case 4:
        return XL_WH_ARRAY_3_4;
      case 3:
        return XL_WH_ARRAY_4_3;
      case 2:
        return XL_WH_ARRAY_16_9;
      case 1:
        return XL_WH_ARRAY_9_16;
      
      case 13:
        return XL_WH_ARRAY_18_39;
      case 6:
        return XL_WH_ARRAY_2_3;
      case 5:
        return XL_WH_ARRAY_3_2;
      
      case 12:
        return XL_WH_ARRAY_5_4;
      case 11:
        return XL_WH_ARRAY_4_5;
      case 0:
      default:
        return XL_WH_ARRAY_1_1;
    }
  }
  
  /**
   * Inverse of descOfRatioTypeCodeSplitByColon; null, "1:1" and any unmatched label give 0.
   * Matching is exact, so "16 : 9" gives 0.
   */
  public static int ratioTypeCodeOfColonSplitRatioStr(String ratioStr) {
    if (ratioStr == null){
      return 0;
    }
    switch (ratioStr) {
      case "9:16":
        return 1;
      case "16:9":
        return 2;
      case "4:3":
        return 3;
      case "3:4":
        return 4;
      case "3:2":
        return 5;
      case "2:3":
        return 6;
      case "1:2":
        return 7;
      case "2:1":
        return 8;
      case "4:5":
        return 11;
      case "5:4":
        return 12;
      case "9:19.5":
        return 13;
    }
    return 0;
  }
  
  /**
   * Reads the numbers between '{' and ',' and between ',' and '}' and divides them: "{3, 4}" gives
   * 0.75. Null input or any parse or index failure returns 0.
   */
  public static float valueOf(@WhRatio String ratioStr) {
    float ratio;
    try {
      int start = ratioStr.indexOf('{') + 1;
      int colon = ratioStr.indexOf(',');
      int end = ratioStr.indexOf('}');
      
      float w = Float.parseFloat(ratioStr.substring(start, colon).trim());
      float h = Float.parseFloat(ratioStr.substring(colon + 1, end).trim());
      
      ratio = w / h;
    } catch (Exception ignored) {
      return 0f;
    }
    
    return ratio;
  }
  
  /**
   * Goes through ratioType2RatioStr, so an unknown code yields 1.
   */
  public static float valueOf(int ratioTypeCode) {
    return valueOf(ratioType2RatioStr(ratioTypeCode));
  }
  
  /**
   * Strips spaces, then splits at the first 'x': "1024 x 768" gives about 1.333. Without an 'x'
   * the substring call fails and 0 is returned.
   */
  public static float valueOfPreProcessRatioStr(String ratioStr) {
    ratioStr = ratioStr.replace(" ", "");
    float ratio;
    try {
      int split = ratioStr.indexOf('x');
      
      float w = Float.parseFloat(ratioStr.substring(0, split));
      float h = Float.parseFloat(ratioStr.substring(split + 1));
      
      ratio = w / h;
    } catch (Exception ignored) {
      return 0f;
    }
    
    return ratio;
  }
  
  /**
   * Splits on ':' and divides the first two parts, ignoring any further parts: "16:9" gives about
   * 1.778. Null input, fewer than two parts or a parse failure gives 1.
   */
  public static float valueOfRatioStrSplitByColon(String ratioStr) {
    try {
      String[] whs = ratioStr.split(":");
      if (whs.length < 2) {
        return 1f;
      }
      float w = Float.parseFloat(whs[0].trim());
      float h = Float.parseFloat(whs[1].trim());
      return w / h;
    } catch (Exception ignore) {
    
    }
    return 1f;
  }
  
  /**
   * Width over height of the canvas resolution for the code: code 13 gives 424/920, about 0.461.
   */
  public static float valueOfUpload(int ratioId) {
    int[] whArray = RatioHelper.getCanvasResolution(ratioId);
    return 1f * whArray[0] / whArray[1];
  }
  
  /**
   * Float form of getViewportSize that writes into vpWH instead of allocating; a null or short
   * array gets nothing written. Sides are still truncated to whole numbers: w 100, h 99 at ratio
   * 0.7 gives 69 by 99.
   */
  public static void getViewportSize(float w, float h, float ratio, float[] vpWH) {
    if (vpWH == null || vpWH.length < 2) {
      return;
    }
    float vpW;
    float vpH;
    if (1f * w / h > ratio) {
      vpW = (int) (h * ratio);
      vpH = h;
    } else {
      vpW = w;
      vpH = (int) (w / ratio);
    }
    vpWH[0] = vpW;
    vpWH[1] = vpH;
  }
  
  /**
   * Holds a code with either a WhRatio string or a pixel size; each constructor sets one of the
   * two and leaves the other null.
   */
  private static class RatioType {
    
    public String ratioStr;
    public int typeCode;
    public int[] whArray;
    
    public RatioType(int typeCode, String ratioStr) {
      this.ratioStr = ratioStr;
      this.typeCode = typeCode;
    }
    
    public RatioType(int typeCode, int[] whArray) {
      this.typeCode = typeCode;
      this.whArray = whArray;
    }
  }
  
  
}
