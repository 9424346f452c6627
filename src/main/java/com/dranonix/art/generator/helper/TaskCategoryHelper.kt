/*
 * Maps a numeric task type to one of three category numbers.
 */
package com.dranonix.art.generator.helper

class TaskCategoryHelper {
    companion object Companion {
        // Returns -1 for task types without a category
        fun getTaskCategory(taskType: Int): Int {
            when (taskType) {
                // Types 18 and 19 share category 3 with types 2, 8, 9 and 10.
                18, 19 -> return 3
                0, 3, 5 -> return 1
                1, 4, 6, 7, 11 -> return 2
                2, 8, 9, 10 -> return 3
                else -> return -1
            }
        }
    }
}
