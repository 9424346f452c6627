package app.visibility

import kotlin.reflect.jvm.internal.impl.descriptors.h1_2
import kotlin.reflect.jvm.internal.impl.descriptors.i1_2

object PackageVisibility : i1_2("package", false) {

    override fun b(): String = "public/*package*/"

    override fun d(): i1_2 = h1_2.g_2.c

    /**
     * Returns 0 for the same visibility, 1 when h1_2.a.b accepts the other one, and -1 otherwise.
     */
    override fun a(visibility: i1_2): Int? {
        return if (this === visibility) {
            0
        } else if (h1_2.a.b(visibility)) {
            1
        } else {
            -1
        }
    }
}
