/*
 * Holds the selection state of the projects page: step, tab and mode values plus lists of
 * selected, eligible (finished) and pending projects. The lists live inside DistinctLiveData but
 * are changed in place without a new value being set, so each selection change is announced
 * through selectionChangedEvent instead. toggleSelectAll copies from eligibleItems, so
 * populateEligibleItems must run first for select-all to pick anything.
 */
package com.dranonix.art.generator.vm

import androidx.lifecycle.ViewModel
import app.livedata.DistinctLiveData
import app.livedata.EventLiveData
import com.dranonix.art.generator.bean.project.BaseProject
import com.dranonix.art.generator.helper.ProjectTaskHelper

class ProjectSelectionViewModel : ViewModel() {
    val currentStep = DistinctLiveData(0)
    /** The project group (page) the projects page shows; ProjectPagerView's tabs and pager write it. */
    val currentTab = DistinctLiveData(0)
    val selectionMode = DistinctLiveData(0)
    val selectedItemsLiveData = DistinctLiveData(mutableListOf<BaseProject>())
    val eligibleItems = DistinctLiveData(mutableListOf<BaseProject>())
    private val filteredItems = DistinctLiveData(mutableListOf<BaseProject>())

    val selectionChangedEvent = EventLiveData<Boolean>()
    val clearEvent = EventLiveData<Boolean>()
    val showListEvent = EventLiveData<List<BaseProject>>()
    val hideListEvent = EventLiveData<List<BaseProject>>()

    fun cycleSelectionMode() {
        // mode 0 moves to 2 and mode 1 moves to 3; any other mode stays
        if (selectionMode.value == 0) {
            selectionMode.value = 2
        } else if (selectionMode.value == 1) {
            selectionMode.value = 3
        }
    }

    /**
     * remove returns true only when the project was present, so a present project is dropped and
     * an absent one appended; e.g. [A] toggled with A gives [], and toggled again gives [A].
     */
    fun toggleSelection(project: BaseProject) {
        if (!selectedItemsLiveData.value.remove(project)) {
            selectedItemsLiveData.value.add(project)
        }
        selectionChangedEvent.setValue(true)
    }

    fun hasSelection(): Boolean = selectedItemsLiveData.value.isNotEmpty()

    /**
     * Matches by equality first, then by baseProjectId, so another object with the same id also
     * counts as selected.
     */
    fun isSelected(baseProject: BaseProject): Boolean {
        if (selectedItemsLiveData.value.contains(baseProject))
            return true
        selectedItemsLiveData.value.forEach {
            if (it.baseProjectId == baseProject.baseProjectId)
                return true
        }
        return false
    }

    /**
     * Acts as a switch: any selection clears everything, and no selection adds every eligible
     * project; e.g. with eligible [A, B], selected [A] becomes [] and selected [] becomes [A, B].
     */
    fun toggleSelectAll() {
        if (hasSelection()) {
            selectedItemsLiveData.value.clear()
        } else {
            eligibleItems.value.forEach {
                if (!selectedItemsLiveData.value.contains(it)) {
                    selectedItemsLiveData.value.add(it)
                }
            }
        }
        selectionChangedEvent.setValue(true)
    }

    /**
     * Replaces the list contents in place; null counts as empty, and only projects that
     * ProjectTaskHelper.isFinished accepts are kept.
     */
    fun populateEligibleItems(list: List<BaseProject>?) {
        eligibleItems.value.clear()
        (list ?: emptyList()).forEach {
            if (ProjectTaskHelper.isFinished(it)) {
                eligibleItems.value.add(it)
            }
        }
    }

    fun populateFilteredItems(list: List<BaseProject>?) {
        // Same in-place replace as populateEligibleItems, but keeps only projects that pass
        // ProjectTaskHelper.isPending.
        filteredItems.value.clear()
        (list ?: emptyList()).forEach {
            if (ProjectTaskHelper.isPending(it)) {
                filteredItems.value.add(it)
            }
        }
    }
}
