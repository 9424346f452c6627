/*
 * Defines delay choices in seconds as ints marked by this annotation and converts them to
 * milliseconds.
 */
package com.dranonix.art.generator.bean

@Retention(AnnotationRetention.RUNTIME) annotation class DelayTimeType {
    companion object{
        const val NO_DELAY=0
        const val DELAY_3=3 //delay 3s.
        const val DELAY_5=5 //delay 5s.
        const val DELAY_7=7 //delay 7s.

        /**
         * Multiplies each known constant by 1000, so DELAY_5 gives 5000; any other int, such as 4,
         * falls to 0.
         */
        fun mSecOf(@DelayTimeType timeType: Int) = when(timeType){
            NO_DELAY ->  0L

            DELAY_3 -> 3000L

            DELAY_5 -> 5000L

            DELAY_7 -> 7000L

            else ->  0L

        }
    }
}
