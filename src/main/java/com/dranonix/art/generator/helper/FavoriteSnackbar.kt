/*
 * Shows a custom "added to favorites" or "style added" snackbar at the bottom of the current
 * activity's content view. Each public method inflates a dark or light layout and passes it to
 * makeSnackbar. makeSnackbar makes the snackbar's own background transparent, centers it at the
 * bottom and adds the inflated layout as its child. A click either runs the caller's callback or
 * opens FavoriteTemplateActivity. Both the target view and the navigation come from
 * App.currentActivity, not from the view that is passed in.
 */
package com.dranonix.art.generator.helper

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.Snackbar
import com.dranonix.art.generator.App
import com.dranonix.art.generator.activity.FavoriteTemplateActivity
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.DensityUtils

object FavoriteSnackbar {

    /**
     * 显示收藏成功 Snackbar
     * @param view 用于获取 Context
     * @param darkMode 是否深色模式
     */
    fun showFavoriteSnackbar(view: View, darkMode: Boolean) {
        showFavoriteSnackbarWithClick(view, darkMode, null)
    }

    /**
     * 显示收藏成功 Snackbar，可自定义点击回调。
     * @param onClick 若传入则点击时执行该回调，不再执行默认跳转
     */
    fun showFavoriteSnackbarWithClick(view: View, darkMode: Boolean, onClick: (() -> Unit)?) {
        val ctx = view.context
        showSnackbarInContent(inflateFavoriteSnackbarView(ctx, darkMode) {
            // When onClick is non-null its invoke returns Unit, so the elvis branch runs only when
            // no callback was given.
            onClick?.invoke() ?: navigateToFavorites()
        })
    }

    /**
     * 显示风格添加成功 Snackbar
     * @param view 用于获取 Context
     * @param darkMode 是否深色模式
     */
    fun showStyleSnackbar(view: View, darkMode: Boolean) {
        showStyleSnackbarWithClick(view, darkMode, null)
    }

    /**
     * 显示风格 Snackbar，可自定义点击回调。
     * @param onClick 若传入则点击时执行该回调，不再执行默认跳转
     */
    fun showStyleSnackbarWithClick(view: View, darkMode: Boolean, onClick: (() -> Unit)?) {
        val ctx = view.context
        showSnackbarInContent(inflateStyleSnackbarView(ctx, darkMode) {
            onClick?.invoke() ?: navigateToFavorites()
        })
    }

    /** 创建收藏 Snackbar 的 content view，点击事件由外部注入 */
    private fun inflateFavoriteSnackbarView(
        context: Context,
        darkMode: Boolean,
        onClick: () -> Unit
    ): View {
        // Only the dark layout gets a click listener; in light mode the click handler, and any
        // callback passed in, is never attached.
        return if (darkMode) {
            LayoutInflater.from(context).inflate(R.layout.layout_artwork_favorite_snackbar2, null).apply {
                setOnClickListener { onClick() }
            }
        } else {
            LayoutInflater.from(context).inflate(R.layout.layout_artwork_favorite_snackbar, null)
        }
    }

    /** 创建风格 Snackbar 的 content view，点击事件由外部注入 */
    private fun inflateStyleSnackbarView(
        context: Context,
        darkMode: Boolean,
        onClick: () -> Unit
    ): View {
        return if (darkMode) {
            LayoutInflater.from(context).inflate(R.layout.layout_style_favorite_snackbar2, null).apply {
                setOnClickListener { onClick() }
            }
        } else {
            LayoutInflater.from(context).inflate(R.layout.layout_style_favorite_snackbar, null)
        }
    }

    /** 跳转到收藏夹 Activity */
    private fun navigateToFavorites() {
        // Navigation is skipped when there is no current activity or it is finishing or destroyed.
        App.currentActivity?.let { ctx ->
            if (!ctx.isFinishing && !ctx.isDestroyed) {
                FavoriteTemplateActivity.start(ctx)
            }
        }
    }

    /** 查找当前 Activity 的 content 视图并显示 Snackbar */
    private fun showSnackbarInContent(view: View) {
        // If there is no current activity or no content view, nothing is shown.
        val anchor = App.currentActivity?.window?.decorView
            ?.findViewById<View>(android.R.id.content)
        
        anchor?.let { content ->
            makeSnackbar(content, view)
        }
    }

    /** 构建并展示 Snackbar，将 content view 作为子 view 加入，不改变原有结构 */
    private fun makeSnackbar(anchorView: View, contentView: View) {
        val snackbar = Snackbar.make(anchorView, "", Snackbar.LENGTH_SHORT)
        val snackbarLayout = snackbar.view as Snackbar.SnackbarLayout

        // 移除默认背景
        snackbarLayout.setBackgroundColor(Color.TRANSPARENT)
        // Wrap-content width plus bottom-center gravity shrink the snackbar around the custom
        // view. The gravity is set for both FrameLayout and CoordinatorLayout parents, and any
        // other kind of parent keeps its own placement.
        val layoutParams = snackbarLayout.layoutParams
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        when (layoutParams) {
            is FrameLayout.LayoutParams -> {
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
            }

            is CoordinatorLayout.LayoutParams -> {
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
            }
        }
        snackbarLayout.layoutParams = layoutParams
        try {
            // getDeclaredField looks only at the params' own class. If that class has no field
            // named type, the exception is printed and the snackbar is still shown.
            val typeFieldName = "type"
            val typeFiled = layoutParams.javaClass.getDeclaredField(typeFieldName)
            typeFiled.isAccessible = true
            typeFiled.setInt(layoutParams, 2)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The layout was inflated without a parent, so addView assigns default params here. Only
        // if those are margin params does the 200dp bottom margin raise the content.
        snackbarLayout.addView(contentView)
        val params = contentView.layoutParams
        if (params is ViewGroup.MarginLayoutParams) {
            params.bottomMargin = DensityUtils.dpToPx(200f)
            contentView.layoutParams = params
        }
        snackbar.setAnimationMode(1)
        snackbar.show()
        val location = IntArray(2)
        snackbarLayout.getLocationOnScreen(location)
    }

 
}
