/*
 * Manages saved prompt collections, stored as LexiconCollectionV2 rows through LitePal, plus two
 * preset lists read from asset JSON. Database work is posted to one HandlerThread that is created
 * with the singleton, so inserts, updates, deletes and queries run one at a time in the order they
 * were posted. Each create, update and delete then re-queries all rows by modifyTime descending
 * and posts the list to collectionsLiveData on the main thread. loadPresets also starts a one-time
 * migration of legacy collections from LexiconCollectionManager; its completion is recorded as a
 * KvStore key and pushed to syncDoneLiveData. Callbacks passed to the async methods run on the
 * database thread.
 */
package com.dranonix.art.generator.manager;

import android.os.Handler;
import android.os.HandlerThread;

import androidx.lifecycle.MutableLiveData;

import com.dranonix.art.generator.bean.lexicon.LexiconCollection;
import com.dranonix.art.generator.bean.lexicon.LexiconCollectionV2;
import com.dranonix.art.generator.bean.lexicon.LexiconPreset;
import com.dranonix.art.generator.utils.DateUtils;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.prilaren.utils.EncryptShaderUtil;

import app.files.JsonUtils;
import app.files.KvStore;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 * 词库管理类
 */
public class LexiconManager {
    /**
     * Built lazily with double-checked locking. volatile makes the fully constructed object
     * visible to threads that skip the lock.
     */
    private static volatile LexiconManager instance;
    private final MutableLiveData<Boolean> syncDoneLiveData = new MutableLiveData<>();
    private final MutableLiveData<List<LexiconCollectionV2>> collectionsLiveData = new MutableLiveData<>();
    /**
     * Filled by loadPresets. The getters hand out these same list objects, which are never
     * replaced.
     */
    private final List<LexiconPreset> openingMovePresets = new ArrayList<>();
    private final List<LexiconPreset> elementaryCodexPresets = new ArrayList<>();
    /**
     * Started in the constructor. Its looper serializes every database task posted through
     * sqlHandler.
     */
    private HandlerThread sqlThread = new HandlerThread("LexiconCollectionSql");
    private Handler sqlHandler;

    public static LexiconManager getInstance() {
        if (instance == null) {
            synchronized (LexiconManager.class) {
                if (instance == null) {
                    instance = new LexiconManager();
                }
            }
        }
        return instance;
    }

    private LexiconManager() {
        sqlThread.start();
        sqlHandler = new Handler(sqlThread.getLooper());
    }

    /**
     * 加载预设
     */
    public void loadPresets() {
        // Runs on the caller's thread. A null parse result keeps the list's previous contents
        // rather than clearing it.
        List<LexiconPreset> presets = JsonUtils.fromJsonParametric(EncryptShaderUtil.instance.getShaderStringFromAsset("config/lexicon/lexicon_opening_move.json"), List.class, LexiconPreset.class);
        if (presets != null) {
            synchronized (openingMovePresets) {
                openingMovePresets.clear();
                openingMovePresets.addAll(presets);
            }
        }

        presets = JsonUtils.fromJsonParametric(EncryptShaderUtil.instance.getShaderStringFromAsset("config/lexicon/lexicon_elementary_codex.json"), List.class, LexiconPreset.class);
        if (presets != null) {
            synchronized (elementaryCodexPresets) {
                elementaryCodexPresets.clear();
                elementaryCodexPresets.addAll(presets);
            }
        }

        // Migration is posted only while the KvStore flag is absent; once the flag is written,
        // later calls skip it.
        migrateOldCollections();
    }

    /**
     * 刷新
     */
    public void refreshCollectionsAsync() {
        // The query runs on the database thread, and the result reaches collectionsLiveData
        // through the main thread.
        sqlHandler.post(this::refreshCollectionsOnSqlThread);
    }

    public void refreshCollectionsLiveData() {
        // Queries on whichever thread calls it. setValue is deferred to the main thread because
        // MutableLiveData.setValue must be called there.
        List<LexiconCollectionV2> list = LitePal.order("modifyTime  desc").find(LexiconCollectionV2.class);
        ThreadUtils.postToMainThread(() -> setCollectionsValue(list));
    }

    /**
     * 更新
     *
     * @param collection
     */
    public void updateCollectionAsync(LexiconCollectionV2 collection) {
        sqlHandler.post(() -> updateCollection(collection));
    }

    /**
     * 添加
     *
     * @param prompt
     */
    public void addCollection(String prompt, CollectionCallback callback) {
        // The callback receives the stored object on the database thread, after the refreshed list
        // has been posted.
        sqlHandler.post(() -> createCollection(prompt, callback));

    }

    /**
     * 收藏指定名称的词条
     */
    public void addNamedCollection(String name, String prompt, CollectionCallback callback) {
        sqlHandler.post(() -> createNamedCollection(name, prompt, callback));
    }

    /**
     * 删除
     *
     * @param collection
     */
    public void deleteCollectionAsync(LexiconCollectionV2 collection) {
        sqlHandler.post(() -> deleteCollection(collection));
    }

    /**
     * Returns the shared list itself. The lock only covers reading the reference, and loadPresets
     * clears and refills this same object.
     */
    public List<LexiconPreset> getElementaryCodexPresets() {
        synchronized (elementaryCodexPresets) {
            return elementaryCodexPresets;
        }
    }


    public MutableLiveData<Boolean> getSyncDoneLiveData() {
        return syncDoneLiveData;
    }

    public MutableLiveData<List<LexiconCollectionV2>> getCollectionsLiveData() {
        return collectionsLiveData;
    }

    private void setCollectionsValue(List<LexiconCollectionV2> list) {
        collectionsLiveData.setValue(list);
    }

    public List<LexiconPreset> getOpeningMovePresets() {
        synchronized (openingMovePresets) {
            return openingMovePresets;
        }
    }

    /**
     * 刷新收藏列表
     */
    private void refreshCollectionsOnSqlThread() {

        refreshCollectionsLiveData();

    }

    /**
     * Called from the database thread after migration; it hops to the main thread before the flag
     * is written.
     */
    private void markOldSyncDoneOnMain() {
        ThreadUtils.postToMainThread(this::markOldSyncDone);
    }

    private void markOldSyncDone() {

        // Runs on the main thread, so syncDoneLiveData.setValue is allowed. isOldSyncDone checks
        // only that this key exists, not its value.
        KvStore.getInstance().putBoolean("KEY_OLD_LEXICON_COLLECTION_SYNC", true);
        syncDoneLiveData.setValue(true);

    }

    private void updateCollection(LexiconCollectionV2 collection) {

        // Writes the object's current fields to the row with its own id, then republishes the
        // list.
        collection.update(collection.getId());
        refreshCollectionsLiveData();

    }

    private void createCollection(String prompt, CollectionCallback callback) {

        LexiconCollectionV2 collection = new LexiconCollectionV2();
        long timestamp = System.currentTimeMillis();
        // One timestamp gives both the default name and modifyTime, so the new row sorts first in
        // the descending query.
        collection.setName(DateUtils.formatDotDate(timestamp));
        collection.setPrompt(prompt);
        collection.setModifyTime(timestamp);
        collection.save();
        refreshCollectionsLiveData();
        if (callback != null) {
            callback.onCreated(collection);
        }

    }

    private void createNamedCollection(String name, String prompt, CollectionCallback callback) {

        LexiconCollectionV2 collection = new LexiconCollectionV2();
        collection.setName(name);
        collection.setPrompt(prompt);
        collection.setModifyTime(System.currentTimeMillis());
        collection.save();
        refreshCollectionsLiveData();
        if (callback != null) {
            callback.onCreated(collection);
        }

    }

    /**
     * Removes the row, then republishes the list ordered by modifyTime.
     */
    private void deleteCollection(LexiconCollectionV2 collection) {

        collection.delete();
        refreshCollectionsLiveData();

    }

    /**
     * 查询是否已收藏相同的词条，结果通过回调返回
     */
    public void checkPromptExistsAsync(String prompt, PromptExistsCallback callback) {
        // The check runs after any work already posted, so a collection added just before this
        // call is seen.
        sqlHandler.post(() -> checkPromptExists(prompt, callback));
    }

    private static void checkPromptExists(String prompt, PromptExistsCallback callback) {

        try {
            // Loads every row and compares prompts with case-sensitive String.equals. Rows with a
            // null prompt are skipped, and a null prompt argument never matches.
            List<LexiconCollectionV2> all = LitePal.order("modifyTime  desc").find(LexiconCollectionV2.class);
            if (all != null && !all.isEmpty()) {
                for (LexiconCollectionV2 item : all) {
                    if (item.getPrompt() != null && item.getPrompt().equals(prompt)) {
                        if (callback != null) {
                            callback.onResult(true);
                        }
                        return;
                    }
                }
            }
            if (callback != null) {
                callback.onResult(false);
            }
        } catch (Exception e) {
            callback.onResult(false);
        }

    }

    /**
     * 词条数据迁移
     */
    private void migrateOldCollections() {
        // The flag is written only after legacy items are saved, so an interrupted migration runs
        // again on the next loadPresets.
        if (!KvStore.getInstance().contains("KEY_OLD_LEXICON_COLLECTION_SYNC")) {
            saveLegacyCollections(LexiconCollectionManager.getInstance().getCollections(),
                    this::markOldSyncDoneOnMain);
        }
    }

    private void saveLegacyCollections(List<LexiconCollection> collections, Runnable completeTask) {
        // With nothing to migrate, completion runs right away on the caller's thread, and it still
        // posts the flag write to the main thread.
        if (collections == null || collections.isEmpty()) {
            if (completeTask != null) {
                completeTask.run();
            }
            return;
        }
        sqlHandler.post(() -> convertAndSave(collections, completeTask));
    }

    private static void convertAndSave(List<LexiconCollection> collections, Runnable completeTask) {

        List<LexiconCollectionV2> list = new ArrayList<>();
        for (LexiconCollection old : collections) {
            LexiconCollectionV2 item = new LexiconCollectionV2();
            StringBuilder prompt = new StringBuilder();
            // Option names are joined with commas, so names a, b and c give the prompt "a,b,c".
            // The join runs only when the option list is non-empty; otherwise an empty prompt is
            // saved.
            if (old.getOptionList() != null && !old.getOptionList().isEmpty()) {
                for (int i = 0; i < old.getOptionNameList().size(); i++) {
                    String name = old.getOptionNameList().get(i);
                    if (i == 0) {
                        prompt.append(name);
                    } else {
                        prompt.append(",").append(name);
                    }
                }
            }
            item.setName(old.getCollectionName());
            item.setPrompt(prompt.toString());
            // The old creation time becomes modifyTime, so migrated items keep their relative
            // order in the descending list.
            item.setModifyTime(old.getCreateTime());
            list.add(item);
        }
        // All converted rows go to LitePal in one saveAll call before the completion task runs. No
        // refresh of collectionsLiveData is posted here.
        LitePal.saveAll(list);
        if (completeTask != null) {
            completeTask.run();
        }

    }

    /**
     * True once the migration flag key exists in KvStore.
     */
    public boolean isOldSyncDone() {
        return KvStore.getInstance().contains("KEY_OLD_LEXICON_COLLECTION_SYNC");
    }

    /**
     * Receives true as soon as one stored prompt equals the query, otherwise false.
     */
    public interface PromptExistsCallback {
        void onResult(boolean isDuplicate);
    }

    public interface CollectionCallback {
        void onCreated(LexiconCollectionV2 collection);
    }
}
