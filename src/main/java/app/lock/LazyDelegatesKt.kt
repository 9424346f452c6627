/*
 * Lets either lazy interface act as a by-property delegate by invoking it.
 */
package app.lock

import kotlin.reflect.KProperty

operator fun <T> ConditionalLazy<T>.getValue(thisRef: Any?, property: KProperty<*>): T = invoke()
operator fun <T> Lazy<T>.getValue(thisRef: Any?, property: KProperty<*>): T = invoke()
