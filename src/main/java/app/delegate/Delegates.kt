/*
 * Declares an empty singleton object named Delegates.
 */
package app.delegate

object Delegates
