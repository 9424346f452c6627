/*
 * Collects projects from four managers into a fixed list of four ProjectGroup objects: visible
 * dream projects with MV drafts, profile drafts, expand drafts, and dream projects whose
 * projectType is 2. Each source list is copied into a new ArrayList before it is sorted, so the
 * managers' own lists keep their order. Each comparator works from the sign of o2.updateTime -
 * o1.updateTime. The companion also exposes step numbers and group type ids through static
 * getters, and getProjectGroups reads none of them.
 */
package com.dranonix.art.generator.helper

import com.dranonix.art.generator.bean.aidream.AiDreamProjectInfo
import com.dranonix.art.generator.bean.aidream.MvDraft
import com.dranonix.art.generator.bean.aiexpand.AiExpandDraft
import com.dranonix.art.generator.bean.aiprofile.AiProfileDraft
import com.dranonix.art.generator.bean.project.BaseProject
import com.dranonix.art.generator.bean.project.ProjectGroup
import com.dranonix.art.generator.manager.AiExpandProjectManager
import com.dranonix.art.generator.manager.AiProfileProjectManager
import com.dranonix.art.generator.manager.MvProjectManager
import com.dranonix.art.generator.manager.ProjectManager
import java.util.ArrayList

class ProjectGroupHelper {

    companion object {

        /**
         * Steps of the projects page's batch bar (ProjectSelectionViewModel.currentStep) other than the one select mode
         * starts in (0: "Select all" on top, Delete and Save below): picking projects, and deleting them.
         */
        @JvmStatic
        fun getNormalStep(): Int = 1

        @JvmStatic
        fun getDeleteStep(): Int = 2

        @JvmStatic
        fun getDreamGroupType(): Int {
            // The type-id getters only read the private constants below, which are 4, 2, 1 and 3.
            return dreamGroupType
        }

        @JvmStatic
        fun getExpandGroupType(): Int {
            return expandGroupType
        }

        @JvmStatic
        fun getProfileGroupType(): Int {
            return profileGroupType
        }

        @JvmStatic
        fun getQrCodeGroupType(): Int {
            return qrCodeGroupType
        }

        @JvmStatic
        fun getProjectGroups(): List<ProjectGroup> {
            val aiDreamProjectInfos = ArrayList<AiDreamProjectInfo>(ProjectManager.getInstance().getProjectInfos())
            val aiProfileDrafts = ArrayList<AiProfileDraft>(AiProfileProjectManager.getInstance().getDrafts())
            val mvDrafts = ArrayList<MvDraft>(MvProjectManager.getInstance().getDrafts())
            val aiExpandDrafts = ArrayList<AiExpandDraft>(AiExpandProjectManager.getInstance().getDrafts())

            // Both draft lists end up with the larger updateTime first, one through
            // ProfileComparator and the other through compareExpandDrafts.
            aiProfileDrafts.sortWith { draft1: AiProfileDraft, draft2: AiProfileDraft ->
                invokeComparator(ProfileComparator, draft1, draft2)
            }
            aiExpandDrafts.sortWith { draft1: AiExpandDraft, draft2: AiExpandDraft ->
                compareExpandDrafts(draft1, draft2)
            }

            val baseProjects: MutableList<BaseProject> = ArrayList()
            // Only dream projects flagged needShownInProjectAdapter join the shared list, but
            // group 3 reads the unfiltered copy, so hidden type-2 projects still show up there.
            val visiblePojects: MutableList<AiDreamProjectInfo> = ArrayList()

            for (aiDreamProjectInfo in aiDreamProjectInfos) {
                if (aiDreamProjectInfo.needShownInProjectAdapter) {
                    visiblePojects.add(aiDreamProjectInfo)
                }
            }
            baseProjects.addAll(visiblePojects)
            baseProjects.addAll(mvDrafts)
            // Dream projects and MV drafts are sorted together so their times interleave; for
            // example, dream 5, MV 9 and dream 7 become 9, 7, 5.
            baseProjects.sortWith { project1: BaseProject, project2: BaseProject ->
                compareBaseProjectsDescending(
                    project1,
                    project2
                )
            }

            val projectGroups: MutableList<ProjectGroup> = ArrayList<ProjectGroup>()

            // Group 0
            val group0 = ProjectGroup()
            for (baseProject in baseProjects) {
                // Visible dream projects of type 2 are skipped here, so each one lands only in
                // group 3.
                if (baseProject is AiDreamProjectInfo && baseProject.projectType != 2) {
                    group0.baseProjects.add(baseProject)
                } else if (baseProject is MvDraft) {
                    group0.baseProjects.add(baseProject)
                }
            }
            projectGroups.add(group0)

            // Group 1
            val group1 = ProjectGroup()
            for (aiProfileDraft in aiProfileDrafts) {
                group1.baseProjects.add(aiProfileDraft)
            }
            projectGroups.add(group1)

            // Group 2
            val group2 = ProjectGroup()
            for (aiExpandDraft in aiExpandDrafts) {
                group2.baseProjects.add(aiExpandDraft)
            }
            projectGroups.add(group2)

            // Group 3
            val group3 = ProjectGroup()
            // This loop ignores needShownInProjectAdapter and then sorts just the entries it
            // collected.
            for (aiDreamProjectInfo in aiDreamProjectInfos) {
                if (aiDreamProjectInfo.projectType == 2) {
                    group3.baseProjects.add(aiDreamProjectInfo)
                }
            }
            // The comparator returns 1 when project2 has the larger updateTime, so this group also
            // ends up with the larger time first.
            group3.baseProjects.sortWith { project1: BaseProject, project2: BaseProject ->
                compareBaseProjectsAscending(
                    project1,
                    project2
                )
            }
            projectGroups.add(group3)

            // The result always has four groups in this order, even when some of them are empty.
            return projectGroups
        }

        // Type ids of the project groups
        private val profileGroupType = 1
        private val expandGroupType = 2
        private val qrCodeGroupType = 3
        private val dreamGroupType = 4

        /**
         * The difference is mapped to -1, 0 or 1; for example, o1=100 and o2=300 give diff 200 and
         * result 1, so o2 sorts ahead.
         */
        private object ProfileComparator : Comparator<AiProfileDraft> {
            override fun compare(o1: AiProfileDraft, o2: AiProfileDraft): Int {
                val diff = o2.updateTime - o1.updateTime
                return when {
                    diff == 0L -> 0
                    diff > 0L -> 1
                    else -> -1
                }
            }
        }

        private fun <T> invokeComparator(comparator: Comparator<T>, o1: T, o2: T): Int {
            // This forwards the call unchanged, so the profile sort behaves exactly like
            // ProfileComparator.
            return comparator.compare(o1, o2)
        }

        /**
         * It uses the same sign rule as ProfileComparator, written as a plain function over expand
         * drafts.
         */
        private fun compareExpandDrafts(o1: AiExpandDraft, o2: AiExpandDraft): Int {
            val diff = o2.updateTime - o1.updateTime
            return when {
                diff == 0L -> 0
                diff > 0L -> 1
                else -> -1
            }
        }

        /**
         * Equal times give 0, and sortWith is stable, so such projects keep the order they had
         * after addAll.
         */
        private fun compareBaseProjectsDescending(o1: BaseProject, o2: BaseProject): Int {
            val diff = o2.updateTime - o1.updateTime
            return when {
                diff == 0L -> 0
                diff > 0L -> 1
                else -> -1
            }
        }

        private fun compareBaseProjectsAscending(o1: BaseProject, o2: BaseProject): Int {
            // For example, o1=10 and o2=4 give diff -6 and result -1, so o1 comes first.
            val diff = o2.updateTime - o1.updateTime
            return when {
                diff == 0L -> 0
                diff > 0L -> 1
                else -> -1
            }
        }


    }


}
