/*
 * Tells whether a class model came from source code or from compiled binaries.
 */
package app.model3

enum class SourceKind { SOURCE, BINARY }
