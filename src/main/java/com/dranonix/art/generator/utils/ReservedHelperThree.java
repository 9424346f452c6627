/*
 * Declares an empty final class with no fields or methods.
 */
package com.dranonix.art.generator.utils;

public final class ReservedHelperThree {
}
