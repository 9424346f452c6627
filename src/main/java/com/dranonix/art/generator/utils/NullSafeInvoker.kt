/*
 * Inline helpers that run a lambda only when every one of their two, three or four arguments is
 * non-null, passing them in as non-null types.
 */
package com.dranonix.art.generator.utils

public class NullSafeInvoker {
    companion object NullSafeInvokerCompanion {
        inline fun <R, A, B, C, D> ifAllNonNull4(
            p1: A?, p2: B?, p3: C?, p4: D?,
            function: (A, B, C, D) -> R?
        )
        : R? {
            // A null result means either an argument was null or the lambda itself returned null,
            // and callers cannot tell which. Example: ifAllNonNull2(1, null) returns null without
            // calling the lambda.
            return if (p1 != null && p2 != null && p3 != null && p4 != null) {
                function(p1, p2, p3, p4)
            } else {
                null
            }
        }
        inline fun <R, A, B, C> ifAllNonNull3(
            p1: A?, p2: B?, p3: C?,
            function: (A, B, C) -> R?
        )
        : R? {
            return if (p1 != null && p2 != null && p3 != null) {
                function(p1, p2, p3)
            } else {
                null
            }
        }

        inline fun <R, A, B> ifAllNonNull2(
            p1: A?, p2: B?,
            function: (A, B) -> R?
        )
        : R? {
            return if (p1 != null && p2 != null) {
                function(p1, p2)
            } else {
                null
            }
        }
    }

}
