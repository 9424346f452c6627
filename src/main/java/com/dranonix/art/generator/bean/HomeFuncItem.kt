/*
 * Holds one home function entry as three ints: a function code plus name and icon values.
 */
package com.dranonix.art.generator.bean

data class HomeFuncItem(val func:Int,val name:Int ,val icon:Int)
