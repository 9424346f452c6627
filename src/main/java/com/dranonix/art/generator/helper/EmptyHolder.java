/*
 * Declares a final class with no fields, methods or explicit constructor.
 */
package com.dranonix.art.generator.helper;

public final class EmptyHolder {}
