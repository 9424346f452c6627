package app.visibility

import kotlin.reflect.jvm.internal.impl.descriptors.Visibilities
import kotlin.reflect.jvm.internal.impl.descriptors.Visibility

object ProtectedAndPackageVisibility : Visibility("protected_and_package", true) {

    override fun getInternalDisplayName(): String = "protected/*protected and package*/"

    override fun normalize(): Visibility = Visibilities.Protected.INSTANCE

    /**
     * Returns null for Visibilities.Internal, meaning no ordering against it; that check must stay ahead of
     * the Visibilities.isPrivate test.
     */
    override fun compareTo(visibility: Visibility): Int? {
        return when {
            // Unlike PackageVisibility, this uses equals rather than identity.
            this == visibility -> 0
            visibility === Visibilities.Internal.INSTANCE -> null
            Visibilities.INSTANCE.isPrivate(visibility) -> 1
            else -> -1
        }
    }
}
