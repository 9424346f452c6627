/*
 * Models a receiver declaration, as used for context receivers, with its type and a varargs flag.
 */
package app.model3

interface ReceiverParameter: Declaration {

    val type: TypeOwner
    val hasVarargs: Boolean
}
