/*
 * Holds two separate int code sets, task progress states and submission outcomes, whose values
 * overlap from 0 to 3, so each field must be read against its own set.
 */
package com.dranonix.art.generator.bean

class TaskState() {
   companion object{
       const val TASK_STATE_FINISH = 0 //结束
       const val TASK_STATE_WAITING = 1 //等待中
       const val TASK_STATE_FAIL = 2//失败
       const val TASK_STATE_ILLEGAL = 3//不合法图片

       /**
        * Submission codes: 0 means nothing sent yet, and CANCEL (4) has no matching task state.
        */
       const val SUBMIT_STATE_NOT_SUBMITTED=0
       const val SUBMIT_STATE_SUBMITTED_SUCCESS=1
       const val SUBMIT_STATE_SUBMITTED_FAIL=2
       const val SUBMIT_STATE_SUBMITTED_IMAGE_VIOLATION=3
       const val SUBMIT_STATE_SUBMITTED_CANCEL=4
   }
}
