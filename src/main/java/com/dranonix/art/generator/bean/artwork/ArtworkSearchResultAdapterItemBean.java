/*
 * Describes one row of a search result list. Its int type picks how the row is shown, and it
 * carries an Artwork plus, depending on the constructor or setters, a search key, a nesting level,
 * a function type list, a list of style maps and an anime assist word triple. XlAnimeAssistWord
 * turns up to three AnimeAssistWord entries into comma-joined display text, or into weighted
 * prompt items for one language. isFluxSearchTab and isSDXLSearchTab only compare type with the
 * last two row types.
 */
package com.dranonix.art.generator.bean.artwork;

import com.dranonix.art.generator.bean.config.dream.DreamStyleItem;
import com.dranonix.art.generator.bean.incantation.IncantationItem;
import com.dranonix.art.generator.bean.incantation.IncantationWeightItem;
import com.dranonix.art.generator.bean.search.AnimeAssistWord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ArtworkSearchResultAdapterItemBean {

    /**
     * Row types 0 to 6: item, title, empty, func, style, SDXL and flux.
     */
    public static final int ARTWORK_SEARCH_RESULT_TYPE_ITEM = 0,
            ARTWORK_SEARCH_RESULT_TYPE_TITLE = 1,
            ARTWORK_SEARCH_RESULT_TYPE_EMPTY = 2,
            ARTWORK_SEARCH_RESULT_TYPE_FUNC = 3,
            ARTWORK_SEARCH_RESULT_TYPE_STYLE = 4,
            ARTWORK_SEARCH_RESULT_TYPE_SDXL = 5,
            ARTWORK_SEARCH_RESULT_TYPE_FLUX = 6;

    /**
     * Function codes carried in funcType; there is no constant for 12, so the values jump from 11
     * to 13.
     */
    public static final int
            FUNC_TYPE_TEXT2ART = 0,
            FUNC_TYPE_IMG2IMG = 1,
            FUNC_TYPE_PIX2PIX = 2,
            FUNC_TYPE_AIPROFILE = 3,
            FUNC_TYPE_AIEXPEND = 4,
            FUNC_TYPE_LINEART = 5,
            FUNC_TYPE_QRCODE = 6,
            FUNC_TYPE_REAL = 7,
            FUNC_TYPE_ARTPHOTOGRAPHY = 8,
            FUNC_TYPE_AI_CLOTHES = 9,
            FUNC_TYPE_AI_BG = 10,
            FUNC_TYPE_AI_SKY = 11,
            FUNC_TYPE_IMAGE_ENHANCE = 13,
            FUNC_TYPE_MOVE_EFFECT = 14,
            FUNC_TYPE_POSE_CONTROL = 15,
            FUNC_TYPE_INTERIOR_DESIGN = 16,
            FUNC_TYPE_AI_FILTER = 17,
            FUNC_TYPE_AI_HAIR = 18,
            FUNC_TYPE_AI_REMOVE = 19;

    /**
     * One shared empty row with a blank Artwork; because the class has setters, changing this
     * instance changes it for every place that uses it.
     */
    public static final ArtworkSearchResultAdapterItemBean EMPTY_BEAN = new ArtworkSearchResultAdapterItemBean(ArtworkSearchResultAdapterItemBean.ARTWORK_SEARCH_RESULT_TYPE_EMPTY, new Artwork());


    private int type;
    /**
     * Stays 0 unless the three-argument constructor with a level or setLevel sets it.
     */
    private int level = 0;

    private List<Integer> funcType;
    private List<Map<Integer, DreamStyleItem>> styleList;
    private XlAnimeAssistWord xlAnimeAssistWord;
    private Artwork artwork;
    private String searchKey;
    /**
     * Each constructor sets only its own fields; funcType and styleList always start null and need
     * their setters.
     */
    public ArtworkSearchResultAdapterItemBean(int type, Artwork artwork, int level){
        this.type = type;
        this.artwork = artwork;
        this.level = level;
    }





    public ArtworkSearchResultAdapterItemBean(int type, Artwork artwork) {
        this.type = type;
        this.artwork = artwork;
    }

    public ArtworkSearchResultAdapterItemBean(int type, Artwork artwork, String searchKey) {
        this.type = type;
        this.artwork = artwork;
        this.searchKey = searchKey;
    }

    public ArtworkSearchResultAdapterItemBean(int type, Artwork artwork, String searchKey, XlAnimeAssistWord xlAnimeAssistWord) {
        this.type = type;
        this.artwork = artwork;
        this.searchKey = searchKey;
        this.xlAnimeAssistWord = xlAnimeAssistWord;
    }

    public Artwork getArtwork() {
        return artwork;
    }

    public List<Integer> getFuncType() {
        return funcType;
    }

    public int getLevel() {
        return level;
    }

    public String getSearchKey() {
        return searchKey;
    }



    public List<Map<Integer, DreamStyleItem>> getStyleList() {
        return styleList;
    }

    public int getType() {
        return type;
    }

    public XlAnimeAssistWord getXlAnimeAssistWord() {
        return xlAnimeAssistWord;
    }

    public boolean hasAssistWord() {
        return xlAnimeAssistWord != null;
    }

    public boolean isFluxSearchTab() {
        return type == ARTWORK_SEARCH_RESULT_TYPE_FLUX;
    }
    public boolean isSDXLSearchTab() {
        return type == ARTWORK_SEARCH_RESULT_TYPE_SDXL;
    }
    public void setArtwork(Artwork artwork) {
        this.artwork = artwork;
    }

    public void setFuncType(List<Integer> funcType) {
        this.funcType = funcType;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }



    public void setStyleList(List<Map<Integer, DreamStyleItem>> styleList) {
        this.styleList = styleList;
    }

    /**
     * Writes the same funcType field as setFuncType, so the two calls overwrite each other.
     */
    public void setStyleType(List<Integer> funcType) {
        this.funcType = funcType;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setXlAnimeAssistWord(XlAnimeAssistWord xlAnimeAssistWord) {
        this.xlAnimeAssistWord = xlAnimeAssistWord;
    }

    /**
     * Any of the three words may be null, and each method skips the null ones.
     */
    public static class XlAnimeAssistWord {
        public AnimeAssistWord
                animeAssistWordIpName,
                animeAssistWordCharacter,
                animeAssistWordAction;
        private String language;
        /**
         * language is the code passed to LocalizedName lookups and to each IncantationWeightItem.
         */
        public XlAnimeAssistWord(AnimeAssistWord animeAssistWordIpName, AnimeAssistWord animeAssistWordCharacter, AnimeAssistWord animeAssistWordAction, String language) {
            this.animeAssistWordIpName = animeAssistWordIpName;
            this.animeAssistWordCharacter = animeAssistWordCharacter;
            this.animeAssistWordAction = animeAssistWordAction;
            this.language = language;
        }

        /**
         * Order is character, IP name, then action; every part is prefixed with a comma and the
         * leading one is cut by substring(1). Example: character "A" and action "C" only build
         * ",A,C", which becomes "A,C"; all null gives "". getNameInfo must not return null.
         */
        public String getDisplayTxt() {
            String name = "";
            if (animeAssistWordCharacter != null)
                name += "," + animeAssistWordCharacter.getNameInfo().getName(language);
            if (animeAssistWordIpName != null)
                name += "," + animeAssistWordIpName.getNameInfo().getName(language);
            if (animeAssistWordAction != null)
                name += "," + animeAssistWordAction.getNameInfo().getName(language);
            return name.isEmpty() ? name : name.substring(1);
        }

        /**
         * Order here is IP name, character, then action, unlike getDisplayTxt. Each word becomes
         * an IncantationItem from its uuid, name info and prompt with an empty fourth argument,
         * wrapped with weight 1.0 and this language.
         */
        public List<IncantationWeightItem> getIncantationWeightItemList() {
            List<IncantationWeightItem> list = new ArrayList<>();
            List<AnimeAssistWord> animeAssistWordsList = new ArrayList<>();
            if (animeAssistWordIpName != null) animeAssistWordsList.add(animeAssistWordIpName);
            if (animeAssistWordCharacter != null) animeAssistWordsList.add(animeAssistWordCharacter);
            if (animeAssistWordAction != null) animeAssistWordsList.add(animeAssistWordAction);
            for(AnimeAssistWord word :  animeAssistWordsList) {
                IncantationItem item = new IncantationItem(word.getUuid(), word.getNameInfo(), word.getPrompt(), "");
                list.add(new IncantationWeightItem(item, 1.0f, language));
            }
            return list;
        }
    }
}
