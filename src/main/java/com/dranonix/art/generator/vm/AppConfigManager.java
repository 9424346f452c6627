/*
 * Holds shared LiveData state for screens across the app: a long list of public holders for crop
 * and template selection, artwork and topic data, AI-profile drafts, progress, flags and ids, plus
 * a few helpers around them. getInstance hands out one instance by caching a static
 * ViewModelProvider over App.appContext, which must implement ViewModelStoreOwner or the cast
 * fails. Most helpers use setValue and so belong on the main thread; postProgress can be called
 * from any thread.
 */
package com.dranonix.art.generator.vm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import app.config.EffectParams;
import app.crop.CropParams;
import app.livedata.DistinctLiveData;
import app.livedata.EventLiveData;

import com.dranonix.art.generator.App;
import com.dranonix.art.generator.bean.aiPhoto.AiProfileStyle;
import com.dranonix.art.generator.bean.aiprofile.AiProfileDraft;
import com.dranonix.art.generator.bean.aiprofile.AiProfileProject;
import com.dranonix.art.generator.bean.artwork.Artwork;
import com.dranonix.art.generator.bean.artwork.ArtworkTopic;
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem;
import com.dranonix.art.generator.bean.creativeTemplate.ICreativeStatic;
import com.dranonix.art.generator.bean.media.MediaDemo;
import com.dranonix.art.generator.repository.taskData.TaskData;
import com.dranonix.art.generator.utils.IntegerUtils;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.prilaren.libtemplate.bean.TemplateBean;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @noinspection ALL
 */
public class AppConfigManager extends ViewModel {
    /**
     * Maps a timestamp key to a strength value; putStrength changes the map in place and never
     * sets a new one, so observers of this LiveData are not notified of those changes.
     */
    private final LiveData<Map<Long, Integer>> positionMap;

    /**
     * The final holders declared below are assigned here, while the ones with initializers at
     * their declarations are already set before this body runs, since Java runs field initializers
     * first.
     */
    public AppConfigManager() {
        // Starting values that observers see: progress and pageIndex 0, selectedIndex -1, ids and
        // timestamps -1L, strings empty, flags false; holders built with no argument start with no
        // value.
        progress = new DistinctLiveData<>(0);
        categories = new MutableLiveData<>(Collections.emptyList());
        positionMap = new MutableLiveData<>(new HashMap<>());
        tagCounts = new DistinctLiveData<>(new HashMap<>());
        hasMore = new DistinctLiveData<>(false);
        refreshEvent = new EventLiveData<>();
        progressEvent = new EventLiveData<>();
        selectedIndex = new DistinctLiveData<>(-1);
        searchKeyword = new DistinctLiveData<>("");
        isEmpty = new DistinctLiveData<>(false);
        isFinished = new MutableLiveData<>(false);
        isLoadingMore = new DistinctLiveData<>(false);
        isPrivate = new DistinctLiveData<>(false);
        projectId = new DistinctLiveData<>(-1L);
        promptText = new DistinctLiveData<>("");
        canSubmit = new DistinctLiveData<>(false);
        // pendingArtwork starts holding null, so consumePendingArtwork returns null until an
        // artwork is stored.
        pendingArtwork = new MutableLiveData<>(null);
        titleText = new DistinctLiveData<>("");
        descriptionText = new DistinctLiveData<>("");
        subtitleText = new DistinctLiveData<>("");
        pageIndex = new DistinctLiveData<>(0);
        // tabIndex, unlike pageIndex, starts with no value, so getValue returns null until it is
        // set.
        tabIndex = new MutableLiveData<>();
        profileStyleEvent = new EventLiveData<>();
        saveEvent = new EventLiveData<>();
        deleteEvent = new EventLiveData<>();
        createdAt = new DistinctLiveData<>(-1L);
        updatedAt = new DistinctLiveData<>(-1L);
        sourceItem = new MutableLiveData<>();
        selectedTemplate = new MutableLiveData<>();
        artwork = new MutableLiveData<>();
        topic = new MutableLiveData<>();
        taskData = new MutableLiveData<>();
        mediaDemos = new MutableLiveData<>();
        draft = new MutableLiveData<>();
        pendingNavigation = new MutableLiveData<>();
        creativeStatic = new MutableLiveData<>();
        styleAlbum = new MutableLiveData<>();
        imageBean = new MutableLiveData<>();
        dreamStyle = new MutableLiveData<>();
        profileStyle = new MutableLiveData<>();
    }

    /**
     * sourceItem, selectedTemplate and the other MutableLiveData holders built without an argument
     * have no value until set.
     */
    public final MutableLiveData<CropParams> sourceItem;
    public final MutableLiveData<TemplateBean> selectedTemplate;
    public final DistinctLiveData<String> searchKeyword;
    public final DistinctLiveData<Map<String, Integer>> tagCounts;
    /**
     * categories starts as Collections.emptyList(), which cannot be modified, so a new list has to
     * be set rather than added to.
     */
    public final MutableLiveData<List<EffectParams>> categories;
    public final EventLiveData<Boolean> refreshEvent;
    public final DistinctLiveData<Integer> selectedIndex;
    public final DistinctLiveData<Boolean> hasMore;
    public final EventLiveData<Integer> progressEvent;
    public final DistinctLiveData<Integer> progress;
    public final DistinctLiveData<Boolean> isEmpty;
    public final MutableLiveData<Boolean> isFinished;

    public final MutableLiveData<Artwork> artwork;
    public final MutableLiveData<ArtworkTopic> topic;
    public final MutableLiveData<Artwork> pendingArtwork;
    public final DistinctLiveData<Boolean> canSubmit;

    public final DistinctLiveData<String> promptText;
    public final DistinctLiveData<Boolean> isLoadingMore;
    public final DistinctLiveData<Boolean> isPrivate;
    public final DistinctLiveData<Long> projectId;

    public final MutableLiveData<TaskData> taskData;
    public final MutableLiveData<List<MediaDemo>> mediaDemos;

    public final MutableLiveData<AiProfileDraft> draft;
    public final DistinctLiveData<String> titleText;
    public final DistinctLiveData<String> descriptionText;
    public final DistinctLiveData<String> subtitleText;

    public final MutableLiveData<com.dranonix.art.generator.activity.enterActivityHelper.AiProfileEnterHelper> pendingNavigation;

    public final MutableLiveData<ICreativeStatic> creativeStatic;
    public final MutableLiveData<AiProfileProject.StyleAlbum> styleAlbum;
    public final MutableLiveData<AiProfileProject.ImageBean> imageBean;
    public final DistinctLiveData<Integer> pageIndex;
    public final MutableLiveData<Integer> tabIndex;

    //dream style data
    public final MutableLiveData<DreamStyleItem> dreamStyle;

    public final EventLiveData<AiProfileStyle> profileStyleEvent;
    public final MutableLiveData<AiProfileStyle> profileStyle;
    public final EventLiveData<Boolean> saveEvent;
    public final EventLiveData<Boolean> deleteEvent;

    public final DistinctLiveData<Long> createdAt;
    public final DistinctLiveData<Long> updatedAt;

    // App-wide flags and ids the screens, pollers and billing share under their own names.
    /** Set once the splash screen has started the start-up work. */
    public final DistinctLiveData<Boolean> initStarted = new DistinctLiveData<>(false);
    /** Whether an activity of the app is in the foreground; finished tasks notify only when not. */
    public final DistinctLiveData<Boolean> appInForeground = new DistinctLiveData<>(false);
    public final DistinctLiveData<Boolean> submitDialogShowing = new DistinctLiveData<>(false);
    public final DistinctLiveData<Boolean> pendingGenerate = new DistinctLiveData<>(false);
    public final DistinctLiveData<Boolean> freeChannelTip = new DistinctLiveData<>(false);
    public final DistinctLiveData<Boolean> recreateFlag = new DistinctLiveData<>(false);
    public final DistinctLiveData<Boolean> postersFlag = new DistinctLiveData<>(false);
    public final DistinctLiveData<Integer> freeChannelTimes = new DistinctLiveData<>(0);
    public final DistinctLiveData<Integer> selectedStyleIndex = new DistinctLiveData<>(0);
    /** 0 no pro card, 1 not checked in today, 2 checked in. */
    public final DistinctLiveData<Integer> checkInState = new DistinctLiveData<>(0);
    /** Translation plan: 1 free, 2 pro. */
    public final DistinctLiveData<Integer> proCardState = new DistinctLiveData<>(0);
    /**
     * These ids all start at -1L until a screen sets them.
     */
    public final DistinctLiveData<Long> currentDraftId = new DistinctLiveData<>(-1L);
    public final DistinctLiveData<Long> returnDraftId = new DistinctLiveData<>(-1L);
    public final DistinctLiveData<Long> recreateProjectId = new DistinctLiveData<>(-1L);
    public final DistinctLiveData<Long> draftProjectId = new DistinctLiveData<>(-1L);
    public final DistinctLiveData<Long> currentTaskId = new DistinctLiveData<>(-1L);
    /** The project whose save page, once left, reopens its template editor (-1: none). */
    public final DistinctLiveData<Long> needEnterAiFilterAcProjectIdLiveData = new DistinctLiveData<>(-1L);
    /** 1 asks an open editor to recreate the project in recreateProjectId. */
    public final EventLiveData<Integer> recreateEvent = new EventLiveData<>();
    public final EventLiveData<Long> draftSignals = new EventLiveData<>();
    public final EventLiveData<Long> scribbleSignals = new EventLiveData<>();
    /** The artwork the current editor or topic page was entered with. */
    public final MutableLiveData<Artwork> currentArtwork = new MutableLiveData<>();

    /**
     * Uses setValue, so it must run on the main thread; the accepted values are the ones
     * documented on checkInState.
     */
    public void setCheckInState(int state) {
        checkInState.setValue(state);
    }

    /**
     * Main-thread only, like setCheckInState.
     */
    public void setProCardState(int state) {
        proCardState.setValue(state);
    }

    /**
     * Returns null until an editor or topic page has stored its artwork in currentArtwork.
     */
    public Artwork getSelectedArtwork() {
        return currentArtwork.getValue();
    }

    private static ViewModelProvider factory;
    /**
     * The provider is built on the first call and reused; get on the same provider returns the
     * same AppConfigManager for as long as the owner's store keeps it.
     */
    public static AppConfigManager getInstance() {
        if (factory == null) {
            factory = new ViewModelProvider((ViewModelStoreOwner) App.appContext);
        }
        return factory.get(AppConfigManager.class);
    }

    /**
     * Performs the setValue for postProgress once the call is on the main thread.
     */
    private void setProgress(int value) {
        progress.setValue(value);
    }
    /**
     * Example: after putStrength(42, 3), getStrength(42) gives 3; a timestamp never stored, or a
     * null map, gives 1.
     */
    public int getStrength(long timestamp) {
        Map<Long, Integer> map = positionMap.getValue();
        return map != null && map.containsKey(timestamp) ? IntegerUtils.unboxOrDefault(map.get(timestamp), 1) : 1;
    }

    /**
     * Reads and clears in one step, so a second call returns null until a new artwork is stored;
     * setValue needs the main thread.
     */
    public Artwork consumePendingArtwork() {
        Artwork value = pendingArtwork.getValue();
        pendingArtwork.setValue(null);
        return value;
    }

    /**
     * Does nothing if the map is null; a second put for the same timestamp overwrites the first
     * value.
     */
    public void putStrength(long timestamp, int strength) {
        Map<Long, Integer> map = positionMap.getValue();
        if (map != null)
            map.put(timestamp, strength);
    }
    /**
     * On the main thread the value is set at once; elsewhere setProgress is handed to
     * ThreadUtils.postToMainThread and applied when that runs, so the caller does not wait for it.
     */
    public void postProgress(int value) {
        if (ThreadUtils.isMainThread()) {
            progress.setValue(value);
        } else {
            ThreadUtils.postToMainThread(() -> setProgress(value));
        }
    }
}
