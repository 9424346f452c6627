package com.dranonix.art.generator.vm;

import androidx.lifecycle.ViewModel;

import com.dranonix.art.generator.bean.promptAi.PromptAIHistory;

import java.util.List;

import app.livedata.EventLiveData;

/**
 * One-shot events carrying a prompt history list and an index.
 */
public class PromptAIViewModel extends ViewModel {
    public final EventLiveData<List<PromptAIHistory>> historyEvent = new EventLiveData<>();
    public final EventLiveData<Integer> indexEvent = new EventLiveData<>();
}
