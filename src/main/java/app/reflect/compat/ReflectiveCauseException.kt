/*
 * Checked exception that carries an IllegalAccessException as its cause.
 */
package app.reflect.compat

class ReflectiveCauseException(cause: IllegalAccessException) :
    Exception(cause)
