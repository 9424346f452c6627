/*
 * Summarizes and clears the needNotice flags of projects from ProjectManager and drafts from
 * MvProjectManager. Both methods are synchronized on the companion and iterate copies of the
 * managers' lists. getNoticeSummary sorts the flagged items into a state-0 list and a failure
 * list, and maps the two list sizes to a type code. clearNotices resets the flags and saves each
 * manager only if at least one of its flags changed.
 */
package com.dranonix.art.generator.helper

import com.dranonix.art.generator.bean.aidream.AiDreamProjectInfo
import com.dranonix.art.generator.manager.MvProjectManager
import com.dranonix.art.generator.manager.ProjectManager

/**
 * 消息通知
 */
class ProjectNoticeHelper {

    companion object {
        /* 返回 (类型, projectType)：
    * 多个需通知的状态 0 项且无失败项：1
    * 多个失败项：2
    * 仅一个需通知的状态 0 项且无失败项：3（若为 AiDreamProjectInfo 则附带其 projectType）
    * 仅一个失败项且无状态 0 项：4
    * 其他：0
    * */
        @JvmStatic
        @Synchronized
        fun getNoticeSummary(): Pair<Int, Int> {

            //需要通知且状态为 0
            val needNoticeList = ArrayList<Any>()
            //需要通知且为失败状态（项目 3，草稿 2 或 3）
            val needNoticeFailList = ArrayList<Any>()
            // Iterates a copy, so changes to the manager's list during the loop are not seen.
            val projects = ArrayList(ProjectManager.getInstance().projectInfos)
            for (projectInfo in projects) {
                if (projectInfo.needNotice && projectInfo.stateCode == 0) {
                    needNoticeList.add(projectInfo)
                }
                // A project counts as failed at stateCode 3; a draft counts as failed at taskState
                // 2 or 3.
                if (projectInfo.needNotice && projectInfo.stateCode == 3) {
                    needNoticeFailList.add(projectInfo)
                }
            }

            val mvDrafts = ArrayList(MvProjectManager.getInstance().drafts)
            for (mvDraft in mvDrafts) {
                if (mvDraft.needNotice && mvDraft.taskState == 0) {
                    needNoticeList.add(mvDraft)
                }
                if (mvDraft.needNotice && (mvDraft.taskState == 2 || mvDraft.taskState == 3)) {
                    needNoticeFailList.add(mvDraft)
                }
            }

            val type: Int
            var part = 0
            // The order of the checks matters. Two state-0 items and one failure match no rule and
            // give 0. Three failures give 2 even when state-0 items are also present. One of each
            // gives 0.
            if (needNoticeList.size == 0 && needNoticeFailList.size == 0) {
                type = 0
            } else if (needNoticeList.size > 1 && needNoticeFailList.size == 0) {
                type = 1
            } else if (needNoticeFailList.size > 1) {
                type = 2
            } else if (needNoticeList.size == 1 && needNoticeFailList.size == 0) {
                type = 3
                if (needNoticeList[0] is AiDreamProjectInfo) {
                    // part stays 0 unless the single item is an AiDreamProjectInfo; a draft always
                    // leaves it at 0.
                    part = (needNoticeList[0] as AiDreamProjectInfo).projectType
                }
            } else if (needNoticeList.size == 0 && needNoticeFailList.size == 1) {
                type = 4
            } else {
                type = 0
            }
            return Pair(type, part)
        }

        /**
         * 清除所有通知标记
         */
        @JvmStatic
        @Synchronized
        fun clearNotices() {
            val projects = ArrayList(ProjectManager.getInstance().projectInfos)
            // Tracks whether any flag changed, so saveProjectInfos runs only when there is
            // something to save.
            var changed = false
            for (projectInfo in projects) {
                if (projectInfo.needNotice) {
                    projectInfo.needNotice = false
                    changed = true
                }
            }
            if (changed) {
                ProjectManager.getInstance().saveProjectInfos()
            }

            var changedDraft = false
            val mvDrafts = ArrayList(MvProjectManager.getInstance().drafts)
            for (mvDraft in mvDrafts) {
                if (mvDraft.needNotice) {
                    mvDraft.needNotice = false
                    changedDraft = true
                }
            }
            // Drafts are saved separately from projects, and again only if at least one flag was
            // cleared.
            if (changedDraft) {
                MvProjectManager.getInstance().saveDrafts()
            }
        }

    }

}
