package app.visibility

import kotlin.reflect.jvm.internal.impl.descriptors.h1_2
import kotlin.reflect.jvm.internal.impl.descriptors.i1_2

object ProtectedAndPackageVisibility : i1_2("protected_and_package", true) {

    override fun b(): String = "protected/*protected and package*/"

    override fun d(): i1_2 = h1_2.g_2.c

    /**
     * Returns null for h1_2.b_2.c, meaning no ordering against it; that check must stay ahead of
     * the h1_2.a.b test.
     */
    override fun a(visibility: i1_2): Int? {
        return when {
            // Unlike PackageVisibility, this uses equals rather than identity.
            this == visibility -> 0
            visibility === h1_2.b_2.c -> null
            h1_2.a.b(visibility) -> 1
            else -> -1
        }
    }
}
