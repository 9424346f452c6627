/*
 * Each entry given to submitData becomes one pager page. Each page holder owns its own item
 * adapter, and binding a holder hands that adapter the page's prompt list. Clicks go through the
 * callbacks given to setCallbacks. They are read at click time, so a later call also reaches rows
 * that are already bound, and null callbacks make clicks do nothing.
 */
package prompthistory

import android.annotation.SuppressLint
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.HistoryPromptBinding
import app.ui.binding.PromptHistoryItemBinding
import com.dranonix.art.generator.bean.prompt.HistoryPrompt

/**
 * The pages of the prompt-history pager, one per history type: each lists its prompts, newest
 * first as given, with their time and a "use" button, or shows the empty view.
 */
class PromptHistoryAdapter : RecyclerView.Adapter<PromptHistoryAdapter.PageHolder>() {

    private val pages = mutableListOf<List<HistoryPrompt>>()
    private var callbacks: PromptHistoryCallbacks? = null

    @SuppressLint("NotifyDataSetChanged")
    fun submitData(histories: List<List<HistoryPrompt>>) {
        // Every page is replaced, and notifyDataSetChanged rebinds all of them, which is why the
        // lint warning is suppressed.
        pages.clear()
        pages.addAll(histories)
        notifyDataSetChanged()
    }

    fun setCallbacks(callbacks: PromptHistoryCallbacks?) {
        this.callbacks = callbacks
    }

    override fun getItemCount(): Int = pages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder =
        PageHolder(HistoryPromptBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: PageHolder, position: Int) = holder.bind(pages[position])

    inner class PageHolder(private val binding: HistoryPromptBinding) : RecyclerView.ViewHolder(binding.root) {
        // The item adapter stays with the holder. When the holder is rebound to another page, the
        // same adapter just gets that page's list.
        private val items = ItemAdapter()

        init {
            binding.rvHistory.layoutManager = LinearLayoutManager(binding.root.context)
            binding.rvHistory.adapter = items
        }

        // An empty list shows llEmpty in place of the list, so exactly one of the two views is
        // visible.
        fun bind(prompts: List<HistoryPrompt>) {
            items.submit(prompts)
            binding.llEmpty.visibility = if (prompts.isEmpty()) View.VISIBLE else View.GONE
            binding.rvHistory.visibility = if (prompts.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    private inner class ItemAdapter : RecyclerView.Adapter<ItemHolder>() {
        private var prompts: List<HistoryPrompt> = emptyList()

        @SuppressLint("NotifyDataSetChanged")
        fun submit(list: List<HistoryPrompt>) {
            // The list is kept as given, and every row is redrawn on each submit.
            prompts = list
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = prompts.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder =
            ItemHolder(PromptHistoryItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: ItemHolder, position: Int) {
            val item = prompts[position]
            holder.binding.tvPrompt.text = item.hPrompt
            holder.binding.tvName.text = DateFormat.format("yyyy-MM-dd HH:mm", item.hModifyTime)
            // The use button reports the prompt text, while a tap on the row reports only its
            // position.
            holder.binding.btnUse.setOnClickListener { callbacks?.onPromptClick(item.hPrompt) }
            // The position is read when the tap happens, so it follows later moves. It is the
            // row's index within this page, not the page's index, and it is NO_POSITION while the
            // row is being removed.
            holder.binding.root.setOnClickListener { callbacks?.onItemClick(holder.bindingAdapterPosition) }
        }
    }

    private class ItemHolder(val binding: PromptHistoryItemBinding) : RecyclerView.ViewHolder(binding.root)
}
