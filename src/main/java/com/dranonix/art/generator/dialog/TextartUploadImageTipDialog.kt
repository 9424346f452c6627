/*
 * Shows a centered popup that pairs a horizontal strip of upload-type items with a ViewPager2 of
 * tip banners, one banner per item and at the same index. `show` drops items of type 0, builds the
 * dialog and hands it to XPopup. When the popup is created, `onCreate` binds the layout and then
 * wires the views in `setupViews`. Three paths keep the strip and the pager on the same index:
 * tapping an item, swiping the pager, and the strip settling after a snap scroll. The "use" button
 * reports the adapter's current item to the listener.
 */
package com.dranonix.art.generator.dialog

import android.content.Context
import android.graphics.Color
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.dranonix.art.generator.adapter.DreamUploadImageAdapter
import com.dranonix.art.generator.adapter.layoutmanager.CenterLayoutManager
import com.dranonix.art.generator.adapter.viewpager2.BannerAdapter
import com.dranonix.art.generator.adapter.viewpager2.BannerAdapter.BannerItem
import com.dranonix.art.generator.bean.config.dream.DreamUploadImageItem
import com.dranonix.art.generator.cn.R
import com.lxj.xpopup.core.CenterPopupView
import app.ui.binding.UploadPickerBinding
import com.lxj.xpopup.XPopup
import app.files.ScreenUtils

class TextartUploadImageTipDialog(
    context: Context,
    private val items: List<DreamUploadImageItem>,
) : CenterPopupView(context) {

    /**
     * Set only through `setCb`; when it is null, the "use" button just dismisses the dialog.
     */
    private var callback : ItemClickListener? = null

    private lateinit var binding: UploadPickerBinding

    /**
     * Holds the last page index the pager reported. The page callback compares against it so that
     * re-selecting the same page does not scroll the strip again.
     */
    private var currentIndex = 0

    /**
     * Lets the popup be as wide as the whole screen, so the strip and the pager can span it edge
     * to edge.
     */
    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth()
    }

    fun setCb(listener: ItemClickListener?) {
        callback = listener
    }

    companion object {
        @JvmStatic
        fun show(context: Context, data: List<DreamUploadImageItem>, listener: ItemClickListener?) {
            // Type 0 items never reach the dialog, so the strip and the banners are built only
            // from the remaining types, in their original order.
            val newItems = data.filter { it.type != 0 }
            val popupView = TextartUploadImageTipDialog(context, newItems)
            popupView.setCb(listener)
            // The dialog is dimmed with a translucent black background. Because it is destroyed on
            // dismiss, each call to `show` builds a new view. Pressing back or touching outside
            // closes it without calling the listener.
            XPopup.Builder(context)
                .shadowBgColor(Color.parseColor("#B3000000"))
                .isDestroyOnDismiss(true)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .asCustom(popupView)
                .show()
        }
    }

    private fun createBannerItem(item: DreamUploadImageItem): BannerItem {
        // Types 1 through 9 each map to their own asset and message. Any other type falls back to
        // the type 2 pair. For example, type 5 gives "controlnet_depth.webp" with the depth
        // message.
        return when (item.type) {
            1 -> BannerItem(
                "controlnet_openpose.webp",
                context.getString(R.string.textart_upload_image_tip_message1)
            )

            2 -> BannerItem(
                "controlnet_img2img.webp",
                context.getString(R.string.textart_upload_image_tip_message2)
            )

            3 -> BannerItem(
                "controlnet_doodle.webp",
                context.getString(R.string.textart_upload_image_tip_message3)
            )

            4 -> BannerItem(
                "controlnet_lineart.webp",
                context.getString(R.string.textart_upload_image_tip_message4)
            )

            5 -> BannerItem(
                "controlnet_depth.webp",
                context.getString(R.string.textart_upload_image_tip_message_depth)
            )

            6 -> BannerItem(
                "controlnet_canny.webp",
                context.getString(R.string.textart_upload_image_tip_message_canny)
            )

            7 -> BannerItem(
                "controlnet_softedge.webp",
                context.getString(R.string.textart_upload_image_tip_message_soft_edge)
            )

            8 -> BannerItem(
                "controlnet_face.webp",
                context.getString(R.string.textart_upload_image_face_tip_message)
            )

            9 -> BannerItem(
                "controlnet_style.webp",
                context.getString(R.string.textart_upload_image_style_tip_message)
            )

            else -> BannerItem(
                "controlnet_img2img.webp",
                context.getString(R.string.textart_upload_image_tip_message2)
            )
        }
    }

    private fun prepareViews() {}

    private fun setupViews() {
        val uploadAdapter = DreamUploadImageAdapter(context)
        uploadAdapter.setDatas(items)
        uploadAdapter.setListener(object : DreamUploadImageAdapter.OnImageSelectedListener {
            // The index comes from `items`, which is the same list the adapter and the banners are
            // built from, so one index addresses both views.
            override fun onItemSelected(item: DreamUploadImageItem) {
                // 移动到使得该item放在屏幕的中间位置
                binding.rvUploadItem.smoothScrollToPosition(items.indexOf(item))
                binding.vpBanner.currentItem = items.indexOf(item)
            }
        })
        binding.rvUploadItem.adapter = uploadAdapter
        val layoutManager = CenterLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.rvUploadItem.layoutManager = layoutManager
        // Side padding that lets the first and last items snap to the center
        val padding =
            (ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(40f) - ScreenUtils.dpToPx(66f)) / 2
        // Worked example: a 1080 px wide screen at density 3 gives (1080 − 120 − 198) / 2 = 381 px
        // of padding on each side.
        binding.rvUploadItem.setPadding(padding, 0, padding, 0)
        // The snap helper settles the strip on one centered item. The listener below then reads
        // that item once scrolling stops.
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(binding.rvUploadItem)
        binding.rvUploadItem.addOnScrollListener(
            ScrollSnapListener(
                snapHelper,
                layoutManager,
                uploadAdapter,
                this
            )
        )

        val pagerAdapter = BannerAdapter()
        binding.vpBanner.adapter = pagerAdapter
        // Keeps one neighboring page on each side laid out, so a swipe shows a banner that is
        // already built.
        binding.vpBanner.offscreenPageLimit = 1
        binding.vpBanner.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // When a tap or a snap sets the pager, this callback fires and scrolls the strip
                // to the position it is already heading to.
                if (currentIndex == position) return
                currentIndex = position
                binding.rvUploadItem.smoothScrollToPosition(position)
            }
        })
        // Items are given to the pager after the callback is registered, so the initial selection
        // also passes through the `currentIndex` guard.
        pagerAdapter.setItems(getBannerItems())

        binding.btnOk.setOnClickListener {
            dismiss()
        }
        binding.btnUse.setOnClickListener {
            dismiss()
            // The dialog is dismissed first and then given the item at the adapter's current
            // position.
            callback?.onItemClick(items[uploadAdapter.currentPosition])
        }
        binding.btnCancel.setOnClickListener {
            dismiss()
        }
    }

    private fun getBannerItems(): List<BannerItem> {
        return items.map {
            createBannerItem(it)
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Binding has to happen before `setupViews`, because it and every listener it installs
        // read `binding`.
        binding = UploadPickerBinding.bind(this)
        prepareViews()
        setupViews()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_textart_upload_image_tip
    }

    interface ItemClickListener {
        fun onItemClick(item: DreamUploadImageItem)
    }

    /**
     * Reaches the dialog's private `binding` directly, which works because this class is nested
     * inside the dialog.
     */
    private class ScrollSnapListener(
        private val helper: PagerSnapHelper,
        private val manager: CenterLayoutManager,
        private val adapter: DreamUploadImageAdapter,
        private val dialog: TextartUploadImageTipDialog
    ) : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Acts only once the scroll has fully stopped, so the highlight and the banner change
            // once per settle and not on every frame.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                val view = helper.findSnapView(manager)!!
                val position = manager.getPosition(view)
                adapter.updateSelectedPosition(position)
                dialog.binding.vpBanner.currentItem = position
            }
        }
    }
}
