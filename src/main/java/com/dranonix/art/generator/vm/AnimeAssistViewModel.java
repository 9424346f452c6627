/*
 * Serves word suggestions from three observable lists held in one instance shared across the app.
 * getInstance builds a ViewModelProvider once from the application context and returns the
 * instance kept in its store. The lookup methods read the current list values and link words by
 * matching one word's linkedId to another word's uuid. They either pick at random among the
 * matches or, when looking for a parent, walk each history word's expanded list.
 */
package com.dranonix.art.generator.vm;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import app.livedata.DistinctLiveData;

import com.dranonix.art.generator.App;
import com.dranonix.art.generator.bean.search.AnimeAssistWord;
import com.dranonix.art.generator.utils.RandomUtils;

import java.util.ArrayList;
import java.util.List;

public class AnimeAssistViewModel extends ViewModel {

    private static ViewModelProvider viewModelProvider;

    public static AnimeAssistViewModel getInstance() {
        if (viewModelProvider == null) {
            // Requires App.appContext to implement ViewModelStoreOwner; otherwise this cast throws
            // ClassCastException.
            viewModelProvider = new ViewModelProvider((ViewModelStoreOwner) App.appContext);
        }
        return viewModelProvider.get(AnimeAssistViewModel.class);
    }

    public final DistinctLiveData<Boolean> isLoading = new DistinctLiveData<>(false);

    /**
     * These lists start unset, and each lookup returns null while the list it reads is null.
     */
    public final MutableLiveData<List<AnimeAssistWord>> suggestions = new MutableLiveData<>();
    public final MutableLiveData<List<AnimeAssistWord>> historyWords = new MutableLiveData<>();
    public final MutableLiveData<List<AnimeAssistWord>> relatedWords = new MutableLiveData<>();

    public AnimeAssistWord getRandomSuggestion(AnimeAssistWord animeAssistWord) {
        if (animeAssistWord == null) {
            return null;
        }
        List<AnimeAssistWord> animeAssistWords = this.suggestions.getValue();
        if (animeAssistWords == null) {
            return null;
        }

        List<AnimeAssistWord> tempList = new ArrayList<>();
        for (AnimeAssistWord animeAssistWord1 : animeAssistWords) {
            // Words with a null or empty linkedId never match; a candidate matches when its
            // linkedId equals the given word's uuid.
            if (!TextUtils.isEmpty(animeAssistWord1.getLinkedId()) && animeAssistWord1.getLinkedId().equals(animeAssistWord.getUuid())) {
                tempList.add(animeAssistWord1);
            }
        }

        // 没有关联词时从全部词中随机
        if (tempList.isEmpty()) {
            tempList.addAll(animeAssistWords);
        }

        // After the fallback, this test fails only when suggestions itself is an empty list.
        if (!tempList.isEmpty()) {
            // randomInt is given an inclusive upper bound of size-1, e.g. 3 items give indices
            // 0..2.
            int randomIndex = RandomUtils.randomInt(0, tempList.size() - 1);
            return tempList.get(randomIndex);
        }
        return null;
    }

    /**
     * Unlike getRandomSuggestion, there is no fallback to the whole list, so with no linked match
     * it returns null. A chosen match is expanded through createAnimeAssistWords, and only the
     * first word of that list is returned, or null if the list is empty.
     */
    public AnimeAssistWord getRandomRelatedWord(AnimeAssistWord animeAssistWord) {
        if (animeAssistWord == null) {
            return null;
        }

        List<AnimeAssistWord> relatedWords = this.relatedWords.getValue();
        if (relatedWords == null) {
            return null;
        }
        List<AnimeAssistWord> tempList = new ArrayList<>();

        for (AnimeAssistWord animeAssistWord1 : relatedWords) {
            if (!TextUtils.isEmpty(animeAssistWord1.getLinkedId()) && animeAssistWord1.getLinkedId().equals(animeAssistWord.getUuid())) {
                tempList.add(animeAssistWord1);
            }
        }
        if (!tempList.isEmpty()) {
            int randomIndex = RandomUtils.randomInt(0, tempList.size() - 1);
            AnimeAssistWord animeAssistWord2 = tempList.get(randomIndex);
            List<AnimeAssistWord> animeAssistWordArrayList = animeAssistWord2.createAnimeAssistWords();
            for (AnimeAssistWord animeAssistWord1 : animeAssistWordArrayList) {
                return animeAssistWord1;
            }
            return null;
        }
        return null;
    }

    // 获取历史父类
    public AnimeAssistWord getLinkedParent(AnimeAssistWord subAnimeAssistWord) {
        if (subAnimeAssistWord == null) {
            return null;
        }

        // A word without a linkedId has no parent, so the history is not searched.
        if (TextUtils.isEmpty(subAnimeAssistWord.getLinkedId())) {
            return null;
        }

        List<AnimeAssistWord> animeAssistWords = this.historyWords.getValue();
        if (animeAssistWords == null) {
            return null;
        }
        // History words are scanned in order, and the first expanded word whose uuid equals the
        // linkedId is returned.
        for (AnimeAssistWord animeAssistWord : animeAssistWords) {
            List<AnimeAssistWord> animeAssistWordArrayList = animeAssistWord.createAnimeAssistWords();
            for (AnimeAssistWord animeAssistWord1 : animeAssistWordArrayList) {
                if (subAnimeAssistWord.getLinkedId().equals(animeAssistWord1.getUuid())) {
                    return animeAssistWord1;
                }
            }
        }

        return null;
    }


}
