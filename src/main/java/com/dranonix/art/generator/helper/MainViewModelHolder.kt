package com.dranonix.art.generator.helper

import com.dranonix.art.generator.vm.AILabViewModel
import java.lang.ref.WeakReference

/** Lets views outside the main screen reach its view model while the main screen is alive. */
class MainViewModelHolder private constructor() {
    private var viewModel: WeakReference<AILabViewModel>? = null

    fun setMainViewModel(vm: AILabViewModel) {
        viewModel = WeakReference(vm)
    }

    fun getMainViewModel(): AILabViewModel? = viewModel?.get()

    companion object {
        private val instance = MainViewModelHolder()

        @JvmStatic
        fun getInstance(): MainViewModelHolder = instance
    }
}
