/*
 * An open base class with no members that NumberOps extends.
 */
package app.math2

open class MathBase
