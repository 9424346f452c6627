/*
 * Ratio strings in "{w, h}" form. The StringDef lets lint limit String values annotated @WhRatio,
 * such as the parameter of RatioHelper.valueOf, to these constants; that method parses them into
 * width over height.
 */
package com.dranonix.art.generator.renderModel;

import androidx.annotation.StringDef;

@StringDef({WhRatio._9_16, WhRatio._16_9,
    WhRatio._3_4, WhRatio._4_3,

    WhRatio._2_3, WhRatio._3_2,

    WhRatio._1_1,

    WhRatio._5_4, WhRatio._4_5,

    WhRatio._18_39,

    WhRatio._1_2, WhRatio._2_1, WhRatio._1_3, WhRatio._3_1
})
public @interface WhRatio {
  String _9_16 = "{9, 16}";
  String _16_9 = "{16, 9}";
  String _3_4 = "{3, 4}";
  String _4_3 = "{4, 3}";
  String _2_3 = "{2, 3}";
  String _3_2 = "{3, 2}";
  String _1_1 = "{1, 1}";
  String _5_4 = "{5, 4}";
  String _4_5 = "{4, 5}";
  // Same ratio as the "9:19.5" label used for code 13.
  String _18_39 = "{18, 39}";
  
  String _1_2 = "{1, 2}";
  String _2_1 = "{2, 1}";
  
  String _1_3 = "{1, 3}";
  String _3_1 = "{3, 1}";
}
