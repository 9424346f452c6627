/*
 * Lists style previews, keyed by template id, as full-width cards followed by a 140dp spacer row.
 * Each card resolves its id through ArtworkViewModel2, first with findArtworkByTemplateId and then
 * with findTemplateArtwork. A found artwork gets a height from its aspect type, its thumbnail and
 * a visible draw button that reports it to the OnArtworkClickListener. An unresolved id gets a
 * 0.75 ratio, a hidden button and a thumbnail loaded from a server path built from the id.
 */
package com.dranonix.art.generator.view.main

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.api.ServerConfig
import com.bumptech.glide.Glide
import com.dranonix.art.generator.bean.aidream.AiDreamProject
import com.dranonix.art.generator.bean.artwork.Artwork
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.ClickUtil
import com.dranonix.art.generator.utils.DensityUtil
import com.dranonix.art.generator.vm.ArtworkViewModel2
import app.ui.binding.ArtworkStyleItemBinding
import java.io.File

class StyleArtworkAdapter(private val context: Context, private val artworks: List<String>, private  val callback: OnArtworkClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var enabled = true

    /**
     * One extra slot for the trailing spacer.
     */
    override fun getItemCount() = artworks.size + 1

    override fun getItemViewType(position: Int): Int {
        // With 4 ids, positions 0 to 3 are style cards and position 4 is the spacer.
        return if (position == itemCount - 1) R.layout.rv_item_empty_view else R.layout.layout_artwork_item_for_style
    }

    interface OnArtworkClickListener {
        fun onArtworkClick(artwork: Artwork)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == R.layout.rv_item_empty_view) {
            val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.rv_item_empty_view, viewGroup, false)
            // The spacer's height is fixed at 140dp, replacing the inflated params.
            view.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dpToPx(140f)
            )
            return EmptyViewHolder(view)
        }
        val binding = ArtworkStyleItemBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false)
        return StyleViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is EmptyViewHolder) {
            holder.bind()
        } else if (holder is StyleViewHolder) {
            holder.bind()
        }
    }

    class EmptyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind() {}
    }

    inner class StyleViewHolder(private val binding: ArtworkStyleItemBinding) : RecyclerView.ViewHolder(binding.flRoot) {

        private var artworkId: String? = null

        private fun onThumbnailClick(artwork: Artwork, view: View) {
            // Ignored when ClickUtil.isFastDoubleClick reports a rapid repeat.
            if (ClickUtil.isFastDoubleClick()) return
            callback.onArtworkClick(artwork)
        }

        fun bind() {
            // Covers NO_POSITION (-1) and the spacer position.
            if (absoluteAdapterPosition < 0 || absoluteAdapterPosition >= artworks.size) return
            artworkId = artworks[absoluteAdapterPosition]
            if (artworkId == null) return

            // Fall back to the second lookup when the id is not found by the first one
            var artwork = ArtworkViewModel2.getInstance().findArtworkByTemplateId(artworkId)
            if (artwork == null) artwork = ArtworkViewModel2.getInstance().findTemplateArtwork(artworkId)

            val lp = binding.flRoot.layoutParams as ViewGroup.MarginLayoutParams
            // Card width is the screen width minus 44dp. On a 1080px screen at density 3, that is
            // 1080 - 132 = 948px.
            lp.width = DensityUtil.getScreenWidth() - DensityUtil.dpToPx(44f)
            if (artwork != null) {
                // Height is width divided by the ratio for imageAspectType. At 948px wide with a
                // ratio of 0.75, the height is 1264px.
                lp.height = (lp.width / AiDreamProject.getImageCalcRatio(artwork.imageAspectType)).toInt()
                Glide.with(binding.ivDisplay).load(artwork.thumbUrl).into(binding.ivDisplay)
                binding.rlBtnDrawOne.visibility = View.VISIBLE
                // Copied into a val so the click lambda captures a non-null Artwork; the var
                // cannot be smart-cast inside the closure.
                val finalArtwork = artwork
                binding.rlBtnDrawOne.setOnClickListener { view -> onThumbnailClick(finalArtwork, view) }
            } else {
                // Unresolved ids use a fixed 0.75 ratio, and the button is hidden, so no click can
                // report an artwork.
                lp.height = (lp.width / 0.75f).toInt()
                binding.rlBtnDrawOne.visibility = View.INVISIBLE
                // Requests thumbnail/imageStyleDisplay/<id> from the API base that
                // ServerConfig.getApiUrl resolves.
                Glide.with(binding.ivDisplay).load(ServerConfig.getApiUrl("thumbnail" + File.separator + "imageStyleDisplay" + File.separator + artworkId)).into(binding.ivDisplay)
            }
            // The first card gets a 38dp top margin and every later card 8dp.
            lp.topMargin = DensityUtil.dpToPx(if (absoluteAdapterPosition == 0) 38f else 8f)
            // Reassigns the params so the new size and margin take effect.
            binding.flRoot.setLayoutParams(lp)
        }
    }
}
