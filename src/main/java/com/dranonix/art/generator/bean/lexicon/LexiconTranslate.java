/*
 * Public-field holder for several string forms of a text plus a list of items, each marking a span
 * of matched text with its prompt text and weight. All strings start empty while the item list
 * starts null, and both toString methods print every field.
 */
package com.dranonix.art.generator.bean.lexicon;

import java.util.List;

public class LexiconTranslate {
    public List<LexiconTranslateItem> lexiconTranslateItemList;
    public String displayText = "";
    public String lexiconText = "";
    public String remainBaiduText = "";
    public String replaceText = "";

    public static class LexiconTranslateItem{
        /**
         * start and end bound the span, with end exclusive.
         */
        public int start;
        public int end;
        public String text;
        public String promptText;
        public float weight;
        public LexiconTranslateItem(){

        }

        @Override
        public String toString() {
            return "LexiconTranslateItem{" +
                    "start=" + start +
                    ", end=" + end +
                    ", text='" + text + '\'' +
                    ", promptText='" + promptText + '\'' +
                    ", weight=" + weight +
                    '}';
        }

        /**
         * end is start plus the text length: start 4 with "cat" gives end 7. A null text throws,
         * and weight stays 0.
         */
        public LexiconTranslateItem(int start, String text, String promptText){
            this.start = start;
            this.end = this.start + text.length();
            this.text = text;
            this.promptText = promptText;
        }

    }

    @Override
    public String toString() {
        return "LexiconTranslate{" +
                "displayText='" + displayText + '\'' +
                ", lexiconText='" + lexiconText + '\'' +
                ", remainBaiduText='" + remainBaiduText + '\'' +
                ", replaceText='" + replaceText + '\'' +
                ", lexiconTranslateItemList=" + lexiconTranslateItemList +
                '}';
    }
}
