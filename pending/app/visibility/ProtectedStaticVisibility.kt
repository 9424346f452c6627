package app.visibility

import kotlin.reflect.jvm.internal.impl.descriptors.h1_2
import kotlin.reflect.jvm.internal.impl.descriptors.i1_2

/**
 * Only the name and the d() result are overridden; comparison uses the inherited behaviour.
 */
object ProtectedStaticVisibility : i1_2("protected_static", true) {

    override fun b(): String = "protected/*protected static*/"

    override fun d(): i1_2 = h1_2.g_2.c
}
