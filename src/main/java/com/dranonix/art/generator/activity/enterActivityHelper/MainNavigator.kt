/*
 * Starts MainActivity in several modes from any Context, each chosen by a different set of boolean
 * and page-index extras. Every method sets FLAG_ACTIVITY_CLEAR_TOP with FLAG_ACTIVITY_SINGLE_TOP.
 * With these flags, an existing MainActivity in the task has the activities above it removed and
 * receives the intent as a new intent rather than being recreated. @Bridge is an alias for
 * androidx Keep, so shrinking tools keep these methods. @JvmStatic lets Java call them as static
 * methods on MainNavigator.
 */
package com.dranonix.art.generator.activity.enterActivityHelper

import android.content.Context
import android.content.Intent
import com.dranonix.art.generator.activity.MainActivity
import com.dranonix.art.generator.helper.ProjectGroupHelper
import androidx.annotation.Keep as Bridge

/**
 * 主页面导航管理器 - 统一管理 MainActivity 的各种启动方式
 */
class MainNavigator {
    companion object {

        /**
         * 快速跳转到 MainActivity 并显示艺术品类型
         * @param context 上下文
         */
        @Bridge @JvmStatic fun navigateToArtwork(context: Context, category: String) {
            val intent = Intent(context, MainActivity::class.java).apply {
                putExtra("inArtwork", true)
                // The artwork mode also pins page index 0, and the category string tells
                // MainActivity which artwork category to show.
                putExtra("pageIndex", 0)
                putExtra("artworkCategory", category)
                // CLEAR_TOP together with SINGLE_TOP reuses the existing MainActivity instead of
                // stacking a second copy.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
            context.startActivity(intent)
        }

        @Bridge @JvmStatic
        fun navigateToMain(context: Context, projectId: Long) {
            // Only the flags are set here, so MainActivity receives none of the mode extras the
            // other methods add.
            val intent = Intent(context, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
            context.startActivity(intent)
        }

    

        /**
         * 快速跳转到 MainActivity 并显示历史记录
         * @param context 上下文
         * @param needShowTaskCanceledDialog 是否需要显示任务取消对话框
         */
        @Bridge @JvmStatic
        fun navigateToHistory(context: Context, needShowTaskCanceledDialog: Boolean) {
            val intent = Intent(context, MainActivity::class.java).apply {
                // No pageIndex is put, so MainActivity falls back to whatever default it uses when
                // reading that extra.
                putExtra("inHistory", true)
                putExtra("needShowTaskCanceledDialog", needShowTaskCanceledDialog)
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
            context.startActivity(intent)
        }

        /**
         * 快速跳转到 MainActivity 并显示历史记录的指定切页
         * @param context 上下文
         * @param needShowTaskCanceledDialog 是否需要显示任务取消对话框
         */
        @Bridge @JvmStatic
        fun navigateToHistoryTabFirst(context: Context, needShowTaskCanceledDialog: Boolean) {
            val intent = Intent(context, MainActivity::class.java).apply {
                putExtra("inHistory", true)
                // The tab index comes from ProjectGroupHelper at call time rather than from a
                // fixed number, so it always matches that helper's current dream group type.
                putExtra("pageIndex", ProjectGroupHelper.getDreamGroupType())
                putExtra("needShowTaskCanceledDialog", needShowTaskCanceledDialog)
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
            context.startActivity(intent)
        }

        /**
         * 快速跳转到 MainActivity 并显示历史记录的指定切页
         * @param context 上下文
         * @param needShowTaskCanceledDialog 是否需要显示任务取消对话框
         */
        @Bridge @JvmStatic
        fun navigateToHistoryTabSecond(context: Context, needShowTaskCanceledDialog: Boolean) {
            val intent = Intent(context, MainActivity::class.java).apply {
                putExtra("inHistory", true)
                // Same history route as the first tab, but the index comes from the expand group
                // type.
                putExtra("pageIndex", ProjectGroupHelper.getExpandGroupType())
                putExtra("needShowTaskCanceledDialog", needShowTaskCanceledDialog)
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
            context.startActivity(intent)
        }

        /**
         * 快速跳转到 MainActivity 并显示历史记录的指定切页
         * @param context 上下文
         */
        @Bridge @JvmStatic
        fun navigateToHistoryTabThird(context: Context) {
            val intent = Intent(context, MainActivity::class.java).apply {
                // This variant puts no needShowTaskCanceledDialog extra, so MainActivity reads its
                // default for that flag.
                putExtra("inHistory", true)
                putExtra("pageIndex", ProjectGroupHelper.getQrCodeGroupType())
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
            context.startActivity(intent)
        }

      
        /**
         * 快速跳转到 MainActivity 的默认页面
         * @param context 上下文
         */
        @Bridge @JvmStatic
        fun navigateToMainPage(context: Context) {
            val intent = Intent(context, MainActivity::class.java).apply {
                // The "inMainPage" flag is the only extra here, selecting the default page without
                // a page index.
                putExtra("inMainPage", true)
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
            context.startActivity(intent)
        }
    }
}
