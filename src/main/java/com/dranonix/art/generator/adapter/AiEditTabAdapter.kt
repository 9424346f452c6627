/*
 * Shows a row of edit tabs and marks the one whose type equals the view model's editTabType. Tabs
 * come in through replaceTabs. A click writes the tab's type into editTabType. The observer
 * registered at construction then calls notifyDataSetChanged, so every row rebinds and the
 * highlight moves to the new tab. Each holder reads the view model through the enclosing adapter,
 * which fetches it once from the provider.
 */
package com.dranonix.art.generator.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dranonix.art.generator.bean.aidream.AIEditTab
import com.dranonix.art.generator.utils.TextViewUtil
import com.dranonix.art.generator.vm.AiEditViewModel
import host.IViewModelProvider
import app.ui.binding.ItemAiEditTabBinding

class AiEditTabAdapter(
    vmProvider: IViewModelProvider
) :
    RecyclerView.Adapter<AiEditTabAdapter.AiEditTabViewHolder>() {
    private val tabs = ArrayList<AIEditTab>()
    /**
     * Looked up by its class from the provider's request state when the adapter is built. All
     * holders share this one instance.
     */
    private val viewModel = vmProvider.getRequestState().value[AiEditViewModel::class.java]


    init {
        // LiveData calls this observer on every setValue, even one with an unchanged type. The
        // observer is bound to the provider's lifecycle owner, so it stops when that owner is
        // destroyed.
        viewModel.editTabType.observe(vmProvider.getLifecycleOwner()) { notifyDataSetChanged() }
    }

    override fun onBindViewHolder(aiTabViewHolder: AiEditTabViewHolder, position: Int) {
        aiTabViewHolder.bind(tabs[position])
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): AiEditTabViewHolder {
        return AiEditTabViewHolder(
            ItemAiEditTabBinding.inflate(
                LayoutInflater.from(viewGroup.context),
                viewGroup,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return tabs.size
    }

    /**
     * A null list just empties the tabs. The elements are copied into the adapter's own list, so
     * later changes to the caller's list do not show up here.
     */
    fun replaceTabs(list: List<AIEditTab>?) {
        this.tabs.clear()
        if (list != null) {
            tabs.addAll(list)
        }
    }

    inner class AiEditTabViewHolder(private val binding: ItemAiEditTabBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(aiEditTab: AIEditTab) {
            // The tab's text field is used as a string resource id.
            binding.tvName.text = binding.tvName.context.getString(aiEditTab.text)

            val editTabType = viewModel.editTabType.value
            // The tab counts as selected only when its type equals the current LiveData value. If
            // that value is null, no tab with a non-null type is selected.
            if (aiEditTab.type == editTabType) {
                binding.ivSelected.visibility = View.VISIBLE
                TextViewUtil.applyDefaultGradient(binding.tvName)

            } else {
                binding.ivSelected.visibility = View.GONE
                TextViewUtil.applyGradient(
                    binding.tvName,
                    Color.parseColor("#8c8c8c"),
                    Color.parseColor("#8c8c8c")
                )
            }
            // The listener is set again on every bind because holders are reused. Each click must
            // carry the tab that is bound now.
            binding.root.setOnClickListener { view ->
                onItemClick(
                    this@AiEditTabAdapter,
                    aiEditTab,
                    view
                )
            }
        }

        fun onItemClick(
            adapter: AiEditTabAdapter,
            aiEditTab: AIEditTab,
            view: View
        ) {
            // setValue must run on the main thread, which holds for click callbacks. The
            // editTabType observer then redraws all rows.
            adapter.viewModel.editTabType.setValue(aiEditTab.type)
        }
    }
}
