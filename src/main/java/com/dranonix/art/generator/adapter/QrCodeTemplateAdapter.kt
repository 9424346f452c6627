/*
 * Shows a custom-prompt card at position 0, followed by the art templates, so every template index
 * is offset by one. When constructed, the adapter takes a QrCodeViewModel from the provider and
 * starts collecting its uiState in the owner's lifecycleScope. Each emission triggers a payload-1
 * partial rebind that refreshes only the selection styling. Taps do not change any local state;
 * they send intents to the view model. The resulting state changes return through the collector,
 * and every bind reads the current uiState.value. Payload 2 refreshes only the VIP badges.
 */
package com.dranonix.art.generator.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dranonix.art.generator.bean.ArtTemplate
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.DensityUtils
import com.dranonix.art.generator.utils.TextViewUtil
import com.dranonix.art.generator.vm.VipViewModel
import com.dranonix.art.generator.vm.qrcode.QrCodeIntent
import com.dranonix.art.generator.vm.qrcode.QrCodeViewModel
import host.IViewModelProvider
import kotlinx.coroutines.launch
import app.ui.binding.ArtTemplateItemBinding

class QrCodeTemplateAdapter(private val vmProvider: IViewModelProvider) :
    RecyclerView.Adapter<QrCodeTemplateAdapter.TemplateViewHolder>() {
    private val templates = ArrayList<ArtTemplate>()
    /**
     * This property must be declared above the init block, because property initializers and init
     * blocks run in declaration order and the block reads viewModel.
     */
    private var viewModel: QrCodeViewModel =
        vmProvider.getRequestState().value.get(QrCodeViewModel::class.java)

    init {
        // The collect call suspends for as long as lifecycleScope lives, so the adapter keeps
        // listening until that owner's scope is cancelled.
        vmProvider.getLifecycleOwner().lifecycleScope.launch {
            viewModel.uiState.collect(QrCodeStateCollector(this@QrCodeTemplateAdapter))
        }
    }

    companion object {
        /**
         * The image area of every card, including the prompt card, is forced to this fixed 85dp
         * height.
         */
        private val headerHeight = DensityUtils.dpToPx(85f)
    }

    inner class TemplateViewHolder(val binding: ArtTemplateItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * TextUtils.isEmpty treats both null and "" as empty, and in that case the first custom
         * icon is shown. Whether the card looks selected depends only on usingUserInputPrompt.
         */
        fun bindCustomCard() {
            val uiState = viewModel.uiState.value
            if (TextUtils.isEmpty(uiState.userInputPrompt)) {
                Glide.with(binding.ivImage)
                    .load(R.drawable.icon_art_template_custom1)
                    .into(binding.ivImage)
            } else {
                Glide.with(binding.ivImage)
                    .load(R.drawable.icon_art_template_custom2)
                    .into(binding.ivImage)
            }
            if (uiState.usingUserInputPrompt) {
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

        fun loadThumbnail(artTemplate: ArtTemplate) {
            val img = artTemplate.thumb
            Glide.with(binding.ivImage)
                .load(img)
                .into(binding.ivImage)
        }

        /**
         * The template is selected when it is == to uiState.selectedArtTemplate. The styling
         * mirrors the prompt card, with a two-colour gradient and a visible tick.
         */
        fun updateSelection(artTemplate: ArtTemplate) {
            val uiState = viewModel.uiState.value
            if (artTemplate == uiState.selectedArtTemplate) {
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

        fun updateVipBadge(artTemplate: ArtTemplate) {
            // The badge is shown only for a VIP template when the current user is not a VIP.
            if (artTemplate.vip && !VipViewModel.getInstance().isVipUser) {
                binding.ivVip.visibility = View.VISIBLE
            } else {
                binding.ivVip.visibility = View.GONE
            }
        }

        fun resizeCard() {
            val lp = binding.rlImage.layoutParams

            lp.height = headerHeight
            binding.rlImage.layoutParams = lp
        }

        /**
         * The prompt card and the templates share one view type and one layout. Because of this,
         * the prompt card must set its own size and hide the VIP badge that a recycled template
         * holder may have left visible.
         */
        fun bindPromptCard() {
            resizeCard()
            binding.tvName.text =
                binding.tvName.context.getString(R.string.art_template_custom_prompt_display)
            bindCustomCard()
            binding.ivVip.visibility = View.GONE
            binding.root.setOnClickListener {
                viewModel.sendIntent(QrCodeIntent.ShowKeyboardIntent(true))
            }
        }

        fun bind(artTemplate: ArtTemplate) {
            resizeCard()
            binding.tvName.text = artTemplate.name
            loadThumbnail(artTemplate)
            updateVipBadge(artTemplate)
            updateSelection(artTemplate)
            binding.root.setOnClickListener {
                viewModel.sendIntent(QrCodeIntent.SelectArtTemplateIntent(artTemplate))
            }
        }
    }

    /**
     * Each template is read at position - 1. For example, with 3 templates getItemCount returns 4,
     * and position 2 binds templates[1].
     */
    override fun onBindViewHolder(holder: TemplateViewHolder, position: Int) {
        if (position == 0) {
            holder.bindPromptCard()
        } else {
            holder.bind(templates[position - 1])
        }
    }

    override fun getItemCount(): Int {
        return templates.size + 1
    }

    override fun onBindViewHolder(
        holder: TemplateViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        // Only payloads[0] is inspected. A first payload other than 1 or 2 causes no rebind at
        // all. An empty payload list falls back to a full bind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            if (payloads[0] == 1) {
                if (position == 0) {
                    holder.bindCustomCard()
                } else {
                    holder.updateSelection(templates[position - 1])
                }
            } else if (payloads[0] == 2) {
                // 更新VIP状态
                if (position != 0) {
                    holder.updateVipBadge(templates[position - 1])
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): TemplateViewHolder {
        return TemplateViewHolder(
            ArtTemplateItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    /**
     * The list is replaced entirely and every row is rebound, including the prompt card.
     */
    fun setTemplates(templates: List<ArtTemplate>) {
        this.templates.clear()
        this.templates.addAll(templates)
        notifyDataSetChanged()
    }
}
