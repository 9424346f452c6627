/*
 * Lists art templates, optionally preceded by a custom-prompt cell at position 0, and highlights
 * the active entry from a shared CropImageViewModel. The view model is fetched once from the
 * provider, and its pageIndex and prompt values are observed for the provider's lifecycle. Each
 * change sends a selection payload to every cell, so only the highlight and icon are redrawn.
 * vm.enabled decides the highlight: true marks the custom cell, false marks the template whose
 * list index equals pageIndex. Taps write to the view model's toggleEvent or templateEvent.
 */
package com.dranonix.art.generator.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dranonix.art.generator.bean.ArtTemplate
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.DensityUtil
import com.dranonix.art.generator.utils.TextViewUtil
import com.dranonix.art.generator.vm.CropImageViewModel
import com.dranonix.art.generator.vm.VipViewModel
import app.ui.binding.ArtTemplateItemBinding
import host.IViewModelProvider

/**
 * isShowCustom is fixed for the adapter's lifetime and decides whether adapter positions are
 * shifted by one against templates.
 */
class TemplateAdapter(
    private val vmProvider: IViewModelProvider,
    private val isShowCustom: Boolean,
) : RecyclerView.Adapter<TemplateAdapter.TemplateViewHolder>() {

    companion object {
        private const val PAYLOAD_SELECTED_CHANGED = 1
        private const val PAYLOAD_VIP_STATE_CHANGED = 2

        private val ITEM_HEIGHT = DensityUtil.dp2px(113f)

    }

    private val templates = mutableListOf<ArtTemplate>()
    private var vm =
        vmProvider.getRequestState().value.get(CropImageViewModel::class.java)

    /**
     * Both observers are tied to the provider's lifecycle owner, not to the RecyclerView, and
     * refresh the whole range including the custom cell, whose icon depends on prompt.
     */
    init {
        vm.pageIndex
            .observe(vmProvider.getLifecycleOwner(), {
                notifyItemRangeChanged(0, itemCount, PAYLOAD_SELECTED_CHANGED)
            })

        vm.prompt
            .observe(vmProvider.getLifecycleOwner(), {
                notifyItemRangeChanged(0, itemCount, PAYLOAD_SELECTED_CHANGED)
            })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateViewHolder {
        val binding = ArtTemplateItemBinding
            .inflate(LayoutInflater.from(parent.context), parent, false)
        return TemplateViewHolder(binding)
    }

    /**
     * With the custom cell shown, adapter position p maps to templates[p - 1]; position 3 binds
     * templates[2].
     */
    override fun onBindViewHolder(holder: TemplateViewHolder, position: Int) {
        if (isShowCustom) {
            if (position == 0) {
                holder.bindCustomItem()
            } else {
                val template = templates[position - 1]
                holder.bindTemplateItem(template)
            }
        } else {
            val template = templates[position]
            holder.bindTemplateItem(template)
        }
    }

    override fun onBindViewHolder(
        holder: TemplateViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        // An empty payload list means a full bind; otherwise each payload is applied in turn.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            for (payload in payloads) when (payload) {
                PAYLOAD_SELECTED_CHANGED -> {
                    if (isShowCustom) {
                        if (position == 0) {
                            holder.updateCustomPromptState()
                        } else {
                            holder.updateSelection(templates[position - 1])
                        }
                    } else {
                        holder.updateSelection(templates[position])
                    }
                }

                // The custom cell is skipped because bindCustomItem always hides its VIP badge.
                PAYLOAD_VIP_STATE_CHANGED -> {
                    if (isShowCustom) {
                        if (position != 0) {
                            holder.updateVipBadge(templates[position - 1])
                        }
                    } else {
                        holder.updateVipBadge(templates[position])
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int =
        if (isShowCustom) {
            templates.size + 1
        } else {
            templates.size
        }

    inner class TemplateViewHolder(
        private val binding: ArtTemplateItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bindCustomItem() {
            applyItemHeight()
            binding.tvName.text =
                binding.tvName.context.getString(R.string.art_template_custom_prompt_display)

            updateCustomPromptState()

            binding.ivVip.visibility = View.GONE

            binding.root.setOnClickListener {
                vm.toggleEvent.setValue(true)
            }
        }

        /**
         * The icon tells whether a prompt has been entered, with null or empty counting as none;
         * the highlight follows vm.enabled alone, independent of pageIndex.
         */
        fun updateCustomPromptState() {
            if (TextUtils.isEmpty(vm.prompt.value)) {
                Glide.with(binding.ivImage)
                    .load(R.drawable.icon_art_template_custom1)
                    .into(binding.ivImage)

            } else {
                Glide.with(binding.ivImage)
                    .load(R.drawable.icon_art_template_custom2)
                    .into(binding.ivImage)
            }

            val enabled = vm.enabled.value
            if (enabled) {
                binding.ivSelected.visibility = View.VISIBLE

                TextViewUtil.applyGradient(
                    binding.tvName,
                    Color.parseColor("#99a7f5"),
                    Color.parseColor("#a685f8")
                )
                // Redraws the name so the newly applied gradient is shown.
                binding.tvName.invalidate()

            } else {
                binding.ivSelected.visibility = View.GONE

                // Equal start and end colors draw the name in one flat color.
                TextViewUtil.applyGradient(
                    binding.tvName,
                    Color.parseColor("#858586"),
                    Color.parseColor("#858586")
                )
                binding.tvName.invalidate()
            }
        }

        /**
         * Resets what a custom-cell bind may have left on a recycled holder; the click listener is
         * replaced rather than cleared.
         */
        fun bindTemplateItem(template: ArtTemplate) {
            applyItemHeight()
            binding.tvName.text = template.name

            loadThumbnail(template)
            updateVipBadge(template)
            updateSelection(template)

            binding.root.setOnClickListener { v ->
                vm.templateEvent.setValue(template)
            }
        }

        fun loadThumbnail(template: ArtTemplate) {
            Glide.with(binding.ivImage).load(template.thumb).into(binding.ivImage)
        }

        /**
         * Hidden for non-VIP templates and for users VipViewModel reports as VIP; refreshVipState
         * reruns only this check.
         */
        fun updateVipBadge(template: ArtTemplate) {
            binding.ivVip.visibility =
                if (template.vip && !VipViewModel.getInstance().isVipUser()) View.VISIBLE else View.GONE
        }

        /**
         * The index comes from templates.indexOf, so it is the list index and not the adapter
         * position, and equal templates resolve to the first match. For example, enabled false
         * with pageIndex 2 highlights templates[2], which is adapter position 3 when the custom
         * cell is shown. With enabled true, no template is highlighted.
         */
        fun updateSelection(template: ArtTemplate) {
            val index = templates.indexOf(template)
            val enabled = vm.enabled.value
            if (!enabled && index == vm.pageIndex.value) {
                binding.ivSelected.visibility = View.VISIBLE

                TextViewUtil.applyGradient(
                    binding.tvName,
                    Color.parseColor("#99a7f5"),
                    Color.parseColor("#a685f8")
                )
                binding.tvName.invalidate()
            } else {
                binding.ivSelected.visibility = View.GONE

                TextViewUtil.applyGradient(
                    binding.tvName,
                    Color.parseColor("#858586"),
                    Color.parseColor("#858586")
                )
                binding.tvName.invalidate()
            }
        }

        /**
         * Only the image area is fixed at 113dp; the rest of the item keeps the height from its
         * layout.
         */
        fun applyItemHeight() {
            binding.rlImage.layoutParams = binding.rlImage.layoutParams.also { lp ->
                lp.height = ITEM_HEIGHT
            }
        }
    }

    fun refreshVipState() {
        notifyItemRangeChanged(0, itemCount, PAYLOAD_VIP_STATE_CHANGED)
    }

    /**
     * Replaces the whole list and rebinds every cell, so the selection is recomputed from
     * pageIndex against the new list.
     */
    fun setTemplates(data: List<ArtTemplate>) {
        templates.clear()
        templates.addAll(data)
        notifyDataSetChanged()
    }
}
