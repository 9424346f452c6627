package com.dranonix.art.generator.helper

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.util.Calendar

/**
 * Which festival skin the main screen wears: Christmas from 1 December to 6 January, the spring
 * festival from 20 January to 20 February. The values are computed when read, so a day change is
 * picked up the next time the screen asks.
 */
object FestivalThemeHelper {
    private val christmas = MutableLiveData(false)
    private val springFestival = MutableLiveData(false)

    private fun today(): Pair<Int, Int> {
        val calendar = Calendar.getInstance()
        return Pair(calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH))
    }

    @JvmStatic
    fun isChristmas(): Boolean {
        val (month, day) = today()
        val value = month == 12 || (month == 1 && day <= 6)
        if (christmas.value != value) christmas.postValue(value)
        return value
    }

    @JvmStatic
    fun isSpringFestival(): Boolean {
        val (month, day) = today()
        val value = (month == 1 && day >= 20) || (month == 2 && day <= 20)
        if (springFestival.value != value) springFestival.postValue(value)
        return value
    }

    @JvmStatic
    fun christmasLiveData(): LiveData<Boolean> {
        isChristmas()
        return christmas
    }

    @JvmStatic
    fun springFestivalLiveData(): LiveData<Boolean> {
        isSpringFestival()
        return springFestival
    }
}
