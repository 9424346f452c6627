package app.visibility

import kotlin.reflect.jvm.internal.impl.descriptors.Visibilities
import kotlin.reflect.jvm.internal.impl.descriptors.Visibility

object PackageVisibility : Visibility("package", false) {

    override fun getInternalDisplayName(): String = "public/*package*/"

    override fun normalize(): Visibility = Visibilities.Protected.INSTANCE

    /**
     * Returns 0 for the same visibility, 1 when Visibilities.isPrivate accepts the other one, and -1 otherwise.
     */
    override fun compareTo(visibility: Visibility): Int? {
        return if (this === visibility) {
            0
        } else if (Visibilities.INSTANCE.isPrivate(visibility)) {
            1
        } else {
            -1
        }
    }
}
