package ui

import androidx.lifecycle.ViewModel
import app.livedata.DistinctLiveData
import app.livedata.EventLiveData

/**
 * The prompt-history state that EditPromptPopupContainer keeps on the edit page's ViewModelProvider:
 * a history prompt the user chose to use (appended once to the prompt being edited) and the history
 * tab last shown.
 */
class ComponentHost : ViewModel() {
    val appendPrompt = EventLiveData<String>()
    val selectedIndex = DistinctLiveData(0)
}
