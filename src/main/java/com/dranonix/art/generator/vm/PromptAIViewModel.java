package com.dranonix.art.generator.vm;

import android.view.ViewGroup;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dranonix.art.generator.bean.promptAi.PromptAIHistory;

import java.util.List;

import app.livedata.DistinctLiveData;
import app.livedata.EventLiveData;

/**
 * One-shot events carrying a prompt history list and an index.
 */
public class PromptAIViewModel extends ViewModel {
    public final EventLiveData<List<PromptAIHistory>> historyEvent = new EventLiveData<>();
    public final EventLiveData<Integer> indexEvent = new EventLiveData<>();
    /** One-shot: a topic page asked to generate (ArtworkTopic3Activity's start button). */
    public final EventLiveData<Integer> generateEvent = new EventLiveData<>();

    /** State of the prompt-AI panel: -1 hidden, 0 input, 1 waiting, then the result and error states. */
    public final DistinctLiveData<Integer> dialogState = new DistinctLiveData<>(-1);
    /** Text handed to the panel's input. */
    public final MutableLiveData<String> prompt = new MutableLiveData<>("");
    /** Keyboard height the panel sizes itself to; MATCH_PARENT (as with the keyboard hidden) until a keyboard is seen. */
    public final DistinctLiveData<Integer> height = new DistinctLiveData<>(ViewGroup.LayoutParams.MATCH_PARENT);
    /** One-shot: the next open keeps the panel's input instead of copying the typed prompt. */
    public final DistinctLiveData<Boolean> skipPromptSync = new DistinctLiveData<>(false);
    /** Model family of the style the prompt is for: 0 default, 1 SDXL, 2 FLUX. */
    public final DistinctLiveData<Integer> modelType = new DistinctLiveData<>(0);

    /** The expansion mode sent with a request is the model type. */
    public int getStrength() {
        return modelType.getValue();
    }
}
