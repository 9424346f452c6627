/*
 * Looks up dream style configuration held in the DreamStyleViewModel4 singleton and resolves
 * artworks to style items, display entries, pre/post actions and extra info. Most lookups read the
 * current value of styleItemsById, or styleItemsAlt when forGroup is true, and return null, an
 * empty list or a placeholder item when that value is not set yet. resolveArtworkStyle chains
 * these lookups from exact keys down to loose substring matching. Separately, it keeps a list of
 * style ids marked as used and persists it as JSON in KvStore. The constructor starts loading that
 * list on a background thread, and a save requested before loading finishes is deferred until
 * loading completes.
 */
package com.dranonix.art.generator.manager;

import android.text.TextUtils;

import com.dranonix.art.generator.App;
import com.dranonix.art.generator.bean.MultiLanguageText;
import com.dranonix.art.generator.bean.artwork.Artwork;
import com.dranonix.art.generator.bean.config.ailab.AILabFuncBean;
import com.dranonix.art.generator.bean.config.dream.DreamPostAction;
import com.dranonix.art.generator.bean.config.dream.DreamPreAction;
import com.dranonix.art.generator.bean.config.dream.DreamStyleDispatch;
import com.dranonix.art.generator.bean.config.dream.DreamStyleDispatch.StyleGroup;
import com.dranonix.art.generator.bean.config.dream.DreamStyleDisplay;
import com.dranonix.art.generator.bean.config.dream.DreamStyleDisplay.StyleDisplay;
import com.dranonix.art.generator.bean.config.dream.DreamStyleExtraInfo;
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.vm.DreamStyleViewModel4;
import callback.ResultCallback;
import app.files.JsonUtils;
import app.files.KvStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DreamStyleManager {

    /**
     * Predicate used by findStyle and filterStyles; items are visited in HashMap iteration order,
     * so findStyle returns whichever match the map yields first.
     */
    public interface StyleItemFilter {
        boolean matches(DreamStyleItem item);
    }
    /**
     * Shared placeholder returned by getExtraInfo on every miss; the same instance goes to every
     * caller.
     */
    private final DreamStyleExtraInfo noStyleInfo = new DreamStyleExtraInfo("NO_STYLE",false, false, false);

    /**
     * Guarded by synchronizing on the list itself, and that lock also guards titlesLoaded and
     * titlesDirty.
     */
    private final List<String> usedTitles = new ArrayList<>();
    /**
     * Set only at the end of loadUsedTitles; until then saveUsedTitles records a pending save
     * instead of writing.
     */
    private boolean titlesLoaded = false;
    /**
     * Marks that a save was requested before loading ended, so loadUsedTitles writes the merged
     * list once it has read the stored one.
     */
    private boolean titlesDirty = false;

    public DreamStyleManager()
    {
        // Loading is asynchronous, so isStyleUsed can return false for stored ids until the
        // background load has run.
        ThreadUtils.runOnBackground(this::loadUsedTitles);
    }
    /**
     * Removes spaces from the query and lowercases it, then returns the first key, in map order,
     * that contains it; keys are not normalized. Example: "Oil Paint" becomes "oilpaint" and
     * matches a key "oilpaint_v2".
     */
    private DreamStyleItem findStyleFuzzy(String query,boolean forGroup)
    {
        HashMap<String, DreamStyleItem> map = DreamStyleViewModel4.getInstance().styleItemsById.getValue();
        if(forGroup)
        {
            map = DreamStyleViewModel4.getInstance().styleItemsAlt.getValue();
        }
        if(map == null)
        {
            return null;
        }
        if(TextUtils.isEmpty(query))
        {
            return null;
        }
        for(String key : map.keySet())
        {
            if(TextUtils.isEmpty(key))
            {
                continue;
            }
            String normalizedQuery = query.replace(" ", "").toLowerCase();
            if(key.contains(normalizedQuery))
            {
                return map.get(key);
            }
        }
        // Reached only when no key contains the normalized query. It can still hit when the query
        // has spaces, e.g. key "oil paint" for query "Oil Paint", because that key does not
        // contain "oilpaint".
        DreamStyleItem item = map.get(query.toLowerCase());
        return item;
    }
    /**
     * Holds the lock while reading, so a concurrent markStyleUsed waits. Stored ids are appended
     * after any ids already added in memory, and a pending save then writes the merged list; the
     * nested lock in saveUsedTitles is reentrant.
     */
    private void loadUsedTitles() {
        synchronized (usedTitles) {
            String usedTitlesJson = KvStore.getInstance().getString("KEY_STYLE_NEW_TITLE_USED", "");
            if (!TextUtils.isEmpty(usedTitlesJson)) {
                // Parsed as a List of String; a null result leaves the in-memory list unchanged.
                List<String> list = JsonUtils.fromJsonParametric(usedTitlesJson, List.class, String.class);
                if (list != null) {
                    usedTitles.addAll(list);
                }
            }
            titlesLoaded = true;
            if (titlesDirty) {
                titlesDirty = false;
                saveUsedTitles();
            }
        }
    }
    /**
     * Overwrites the whole stored list under the same key that loadUsedTitles reads.
     */
    private void saveUsedTitles() {
        synchronized (usedTitles) {
            if (!titlesLoaded) {
                titlesDirty = true;
                return;
            }
            String jsonStr = JsonUtils.toJson(usedTitles);
            KvStore.getInstance().putString("KEY_STYLE_NEW_TITLE_USED", jsonStr);
        }
    }

    /**
     * Mode 1 selects img2img and every other value selects text2img. The callback runs
     * synchronously on the caller's thread with a new list, which is empty when dispatch or the
     * chosen group list is missing.
     */
    public void requestStyleGroups(ResultCallback<List<StyleGroup>> callback,int mode) {
        DreamStyleDispatch dispatch = DreamStyleViewModel4.getInstance().dispatch.getValue();
        List<DreamStyleDispatch.StyleGroup> list = new ArrayList<>();
        if (dispatch != null) {
            List<DreamStyleDispatch.StyleGroup> groups = dispatch.text2img;
            if(mode == 1)
            {
                groups = dispatch.img2img;
            }
            if(groups != null)
            {
                list.addAll(groups);
            }
        }
        callback.accept(list);
    }

    /**
     * Returns null when the chosen map is not set or no filter is given.
     */
    public DreamStyleItem findStyle(StyleItemFilter filter,boolean forGroup) {
        HashMap<String, DreamStyleItem> styleItemsById = DreamStyleViewModel4.getInstance().styleItemsById.getValue();
        if(forGroup)
        {
            styleItemsById = DreamStyleViewModel4.getInstance().styleItemsAlt.getValue();
        }
        if (styleItemsById == null) {
            return null;
        }
        if(filter == null)
        {
            return null;
        }
        for (DreamStyleItem item : styleItemsById.values()) {
            if (filter.matches(item)) {
                return item;
            }
        }
        return null;
    }
    /**
     * Always returns a new list, empty rather than null when the map or filter is missing.
     */
    public List<DreamStyleItem> filterStyles(StyleItemFilter filter,boolean forGroup) {
        HashMap<String, DreamStyleItem> styleItemsById = DreamStyleViewModel4.getInstance().styleItemsById.getValue();
        if(forGroup)
        {
            styleItemsById = DreamStyleViewModel4.getInstance().styleItemsAlt.getValue();
        }
        List<DreamStyleItem> result = new ArrayList<>();
        if (styleItemsById == null) {
            return result;
        }
        if(filter == null)
        {
            return result;
        }
        for (DreamStyleItem item : styleItemsById.values()) {
            if (filter.matches(item)) {
                result.add(item);
            }
        }
        return result;
    }
    /**
     * Returns the view model's current value as is, with no null check or copy.
     */
    public List<AILabFuncBean> getAiLabFuncs() {
        return DreamStyleViewModel4.getInstance().aiLabFuncs.getValue();
    }

    /**
     * The first entry of styleItemList serves as the default. An empty hue style is returned when
     * there is no artwork, no list, an empty list or a null first entry.
     */
    public DreamStyleItem getColorStyle(Artwork artwork)
    {
        List<DreamStyleItem> list = DreamStyleViewModel4.getInstance().styleItemList.getValue();
        if(list == null || artwork == null || list.size() == 0 || list.get(0) == null)
        {
            return DreamStyleItem.createEmptyHueStyle();
        }
        if(TextUtils.isEmpty(artwork.getColorStyleId()))
        {
            return list.get(0);
        }
        // Entries with empty text are skipped even if their stylesId matches; with no match, the
        // first entry is returned.
        for(DreamStyleItem item : list)
        {
            if(item!= null && !TextUtils.isEmpty(item.text))
            {
                if(artwork.getColorStyleId().equals(item.stylesId))
                {
                    return item;
                }
            }
        }
        return list.get(0);
    }

    /**
     * Linear scan; the first action whose id equals actionId wins.
     */
    public DreamPostAction findPostAction(String actionId)
    {
        if(TextUtils.isEmpty(actionId))
        {
            return null;
        }
        List<DreamPostAction> postActions = DreamStyleViewModel4.getInstance().postActions.getValue();
        if(postActions == null)
        {
            return null;
        }
        for(DreamPostAction postAction : postActions)
        {
            if(actionId.equals(postAction.getActionId()))
            {
                return postAction;
            }
        }
        return null;
    }

    /**
     * Same scan as findPostAction, over the pre-action list.
     */
    public DreamPreAction findPreAction(String actionId)
    {
        if(TextUtils.isEmpty(actionId))
        {
            return null;
        }
        List<DreamPreAction> preActions = DreamStyleViewModel4.getInstance().preActions.getValue();
        if(preActions == null)
        {
            return null;
        }
        for(DreamPreAction postAction : preActions)
        {
            if(actionId.equals(postAction.getActionId()))
            {
                return postAction;
            }
        }
        return null;
    }

    /**
     * Mode 1 searches only img2img and mode 0 only text2img; any other mode returns null, and
     * there is no fallback from one list to the other.
     */
    public StyleDisplay findStyleDisplay(String styleId, int mode)
    {
        DreamStyleDisplay display = DreamStyleViewModel4.getInstance().display.getValue();
        if(styleId == null)
        {
            return null;
        }
        if(display == null)
        {
            return null;
        }
        List<StyleDisplay> img2img = display.img2img;
        if(img2img != null && mode == 1)
        {
            for(StyleDisplay display2 : img2img)
            {
                if(display2!= null && !TextUtils.isEmpty(display2.styleId) && display2.styleId.equals(styleId))
                {
                    return display2;
                }
            }
        }

        List<StyleDisplay> text2img = display.text2img;
        if(text2img != null && mode == 0)
        {
            for(StyleDisplay display2 : text2img)
            {
                if(display2!= null && !TextUtils.isEmpty(display2.styleId) && display2.styleId.equals(styleId))
                {
                    return display2;
                }
            }
        }
        return null;
    }
    /**
     * Never returns null; a missing id, map or entry yields the shared noStyleInfo.
     */
    public DreamStyleExtraInfo getExtraInfo(String styleId) {
        HashMap<String, DreamStyleExtraInfo> map = DreamStyleViewModel4.getInstance().extraInfoById.getValue();
        if(styleId == null || map == null){
            return noStyleInfo;
        }
        DreamStyleExtraInfo extraInfo = map.get(styleId);
        if (extraInfo == null) {
            return noStyleInfo;
        }
        return extraInfo;
    }

    /**
     * Requires styleItemsById to be loaded even though it is not used in the result. Mode 0 gives
     * text2img and any other value img2img, unlike requestStyleGroups where only mode 1 gives
     * img2img. The returned list is the dispatch's own list, not a copy.
     */
    public List<StyleGroup> getStyleGroupList(int mode) {
        HashMap<String, DreamStyleItem> map = DreamStyleViewModel4.getInstance().styleItemsById.getValue();
        if (map == null) {
            return null;
        }
        DreamStyleDispatch dispatch = DreamStyleViewModel4.getInstance().dispatch.getValue();
        if (dispatch == null) {
            return null;
        }
        return mode == 0 ? dispatch.text2img : dispatch.img2img;
    }

    public DreamStyleItem findStyleByName(String styleName) {
        return findStyleByKey(styleName,false);
    }

    /**
     * Only the key is lowercased, so it matches just those map entries whose keys are lowercase.
     */
    public DreamStyleItem findStyleByKey(String key,boolean forGroup) {
        HashMap<String, DreamStyleItem> byId = DreamStyleViewModel4.getInstance().styleItemsById.getValue();
        if(forGroup)
        {
            byId = DreamStyleViewModel4.getInstance().styleItemsAlt.getValue();
        }
        if (byId == null) {
            return null;
        }
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return byId.get(key.toLowerCase());
    }

    /**
     * Always searches styleItemsById and needs exact, case-sensitive equality of image names.
     */
    public DreamStyleItem findStyleByImageName(String imageName) {
        if (imageName == null) {
            return null;
        }
        HashMap<String, DreamStyleItem> byId = DreamStyleViewModel4.getInstance().styleItemsById.getValue();
        if (byId != null) {
            Iterator<DreamStyleItem> it = byId.values().iterator();
            while (it.hasNext()) {
                DreamStyleItem next = it.next();
                if (imageName.equals(next.imageName)) {
                    return next;
                }
            }
        }
        return null;
    }

    /**
     * Matches case-insensitively when either prompt contains the other. Example: prompt "a cat,
     * watercolor" matches an item whose prompt is "watercolor". An empty prompt, or an item with
     * an empty prompt, matches the first item visited.
     */
    public DreamStyleItem findStyleByPrompt(String prompt,boolean forGroup) {
        HashMap<String, DreamStyleItem> byId = DreamStyleViewModel4.getInstance().styleItemsById.getValue();
        if(forGroup)
        {
            byId = DreamStyleViewModel4.getInstance().styleItemsAlt.getValue();
        }
        if (prompt == null) {
            return null;
        }
        if (byId != null) {
            Iterator<DreamStyleItem> it = byId.values().iterator();
            while (it.hasNext()) {
                DreamStyleItem next = it.next();
                if (next.getPromptValue().toLowerCase().contains(prompt.toLowerCase()) || prompt.toLowerCase().contains(next.getPromptValue().toLowerCase())) {
                    return next;
                }
            }
        }
        return null;
    }

    /**
     * Uses the artwork's own image-to-image flag and the primary map.
     */
    public DreamStyleItem resolveStyle(Artwork artwork) {
        if (artwork == null) {
            return DreamStyleItem.createNoStyleItem();
        }
        return resolveArtworkStyle(artwork, artwork.isImage2ImageArtwork(), false);
    }

    /**
     * Each step below runs only if the previous ones found nothing. When every step fails, a
     * no-style item carrying the artwork name is returned.
     */
    public DreamStyleItem resolveArtworkStyle(Artwork artwork, boolean isImg2img,boolean forGroup) {
        if (artwork != null && !TextUtils.isEmpty(artwork.getStyleId())) {
            "img2img_template_370".equals(artwork.getTemplateId());
            HashMap<String, DreamStyleItem> map = DreamStyleViewModel4.getInstance().styleItemsById.getValue();
            HashMap<String, DreamStyleItem> map2 = DreamStyleViewModel4.getInstance().styleItemsAlt.getValue();
            // Both maps must be set even though only the one chosen by forGroup is searched.
            if (map2 != null && map != null) {
                // Try the exact keys first, then fall back to looser matching
                DreamStyleItem findStyleByKey = findStyleByKey(isImg2img ? artwork.getStyleId() + "(图生图)" : artwork.getStyleId(),forGroup);
                if (findStyleByKey == null && isImg2img) {
                    findStyleByKey = findStyleByKey(artwork.getStyleId() + "（图生图）",forGroup);
                }
                if (findStyleByKey == null && isImg2img) {
                    findStyleByKey = findStyleByKey(artwork.getStyleId() + " (image to image)",forGroup);
                }
                // This step checks artwork.isImage2ImageArtwork(), not the isImg2img argument.
                // Example: styleId "Oil Paint" becomes key "oil_paint_imgtoimg".
                if (findStyleByKey == null && artwork.isImage2ImageArtwork()) {
                    findStyleByKey = findStyleByKey((artwork.getStyleId().replace(" ", "_") + "_imgToImg").toLowerCase(),forGroup);
                }
                if (findStyleByKey == null) {
                    // The plain form of the same key, e.g. "oil_paint".
                    findStyleByKey = findStyleByKey(artwork.getStyleId().replace(" ", "_").toLowerCase(),forGroup);
                }
                if (findStyleByKey == null) {
                    findStyleByKey = findStyleByIdOrPrompt(artwork.getStyleId(),forGroup);
                }
                if (findStyleByKey == null ) {
                    // Searches by the artwork's display name in the app's current language,
                    // passing the negation of forGroup as the second argument.
                    findStyleByKey = findStyleByPrompt(artwork.getDisplayName(App.appContext.getString(R.string.language_key), !forGroup),forGroup);
                }
                if (findStyleByKey == null) {
                    findStyleByKey = findStyleFuzzy(artwork.getStyleId(), forGroup);
                }
                if (findStyleByKey == null) {
                    // Keeps the artwork name as the prompt so the placeholder still carries the
                    // artwork's text.
                    DreamStyleItem createNoStyleItem = DreamStyleItem.createNoStyleItem();
                    createNoStyleItem.prompt = artwork.getName();
                    findStyleByKey = createNoStyleItem;
                }
                return findStyleByKey;
            }
            // Maps not loaded yet: returns a bare placeholder without the artwork name.
            return DreamStyleItem.createNoStyleItem();
        }
        // Reached for a null artwork or an empty style id; the name is copied only when an artwork
        // exists.
        DreamStyleItem createNoStyleItem2 = DreamStyleItem.createNoStyleItem();
        if (artwork != null) {
            createNoStyleItem2.prompt = artwork.getName();
        }
        return createNoStyleItem2;
    }

    /**
     * Matches when the item's stylesId contains the query, the query contains the stylesId, or the
     * English prompt contains the query, all case-insensitively. An item with an empty stylesId
     * matches any query.
     */
    public DreamStyleItem findStyleByIdOrPrompt(String query,boolean forGroup) {
        HashMap<String, DreamStyleItem> byId = DreamStyleViewModel4.getInstance().styleItemsById.getValue();
        if(forGroup)
        {
            byId = DreamStyleViewModel4.getInstance().styleItemsAlt.getValue();
        }
        if (query == null) {
            return null;
        }
        if (byId != null) {
            Iterator<DreamStyleItem> it = byId.values().iterator();
            while (it.hasNext()) {
                DreamStyleItem next = it.next();
                if (next.getStylesId().toLowerCase().contains(query.toLowerCase()) || query.toLowerCase().contains(next.getStylesId().toLowerCase()) || next.getPromptEnValue().toLowerCase().contains(query.toLowerCase())) {
                    return next;
                }
            }
        }
        return null;
    }
    /**
     * Returns "FLX" when no text2img group has id "Flux", or when that group has no display name
     * or no text for the current language.
     */
    public String getFluxGroupName(){
        DreamStyleDispatch dispatch = DreamStyleViewModel4.getInstance().dispatch.getValue();
        if (dispatch != null && dispatch.text2img != null) {
            for (StyleGroup styleGroup : dispatch.text2img) {
                if ("Flux".equals(styleGroup.groupId)) {
                    MultiLanguageText multiLanguageText = styleGroup.displayName;
                    if(multiLanguageText == null)
                    {
                        return "FLX";
                    }
                    String text = multiLanguageText.getText(App.appContext.getString(R.string.language_key));
                    if(TextUtils.isEmpty(text))
                    {
                        return "FLX";
                    }
                    return text;
                }
            }
        }
        return "FLX";
    }
    /**
     * Exact match against the in-memory list, which may not yet include stored ids.
     */
    public boolean isStyleUsed(String stylesId){
       synchronized (usedTitles) {
           return usedTitles.contains(stylesId);
       }
    }
    /**
     * Mode 0 checks text2img and any other value img2img; true only for an exact id match in some
     * group's styles list.
     */
    public boolean containsStyle(String stylesId, int mode)
    {
        DreamStyleDispatch dispatch = DreamStyleViewModel4.getInstance().dispatch.getValue();
        if(TextUtils.isEmpty(stylesId))
        {
            return  false;
        }
        if(dispatch == null)
        {
            return false;
        }
        List<StyleGroup> styleGroups = mode ==0? dispatch.text2img:dispatch.img2img;
        if(styleGroups == null || styleGroups.size() <= 0)
        {
            return false;
        }
        for (StyleGroup singleGroup : styleGroups) {
            if(singleGroup != null && singleGroup.styles != null)
            {
                List<String> styles = singleGroup.styles;
                for (String style : styles) {
                    if (stylesId.equals(style))
                    {
                        return true;
                    }
                }
            }

        }
        return false;
    }
    /**
     * Adds each id at most once. Every new id schedules a background save of the whole list, which
     * takes the same lock again.
     */
    public void markStyleUsed(String stylesId){
        synchronized (usedTitles) {
            if(!usedTitles.contains(stylesId))
            {
                usedTitles.add(stylesId);
                ThreadUtils.runOnBackground(this::saveUsedTitles);
            }
        }
    }
}
