/*
 * Declares an empty interface whose only shown implementation is the singleton Default.
 */
package app.location

interface LocationSource {
	
	object Default : LocationSource
}
