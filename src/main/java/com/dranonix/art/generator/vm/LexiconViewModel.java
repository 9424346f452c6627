/*
 * Holds a page number starting at 0 and a page event holder for a lexicon screen.
 */
package com.dranonix.art.generator.vm;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.livedata.EventLiveData;

public class LexiconViewModel extends ViewModel {
    public final MutableLiveData<Integer> pageNumber = new MutableLiveData<>(0);
    public final EventLiveData<Integer> pageEvent = new EventLiveData<>();
}
