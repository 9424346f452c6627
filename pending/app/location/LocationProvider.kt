package app.location

/**
 * Supplies a current location to whoever holds this provider.
 */
interface LocationProvider {

	val location: Location
}
