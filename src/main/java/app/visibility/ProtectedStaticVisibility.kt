package app.visibility

import kotlin.reflect.jvm.internal.impl.descriptors.Visibilities
import kotlin.reflect.jvm.internal.impl.descriptors.Visibility

/**
 * Only the name and the normalize() result are overridden; comparison uses the inherited behaviour.
 */
object ProtectedStaticVisibility : Visibility("protected_static", true) {

    override fun getInternalDisplayName(): String = "protected/*protected static*/"

    override fun normalize(): Visibility = Visibilities.Protected.INSTANCE
}
