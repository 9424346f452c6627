/*
 * Exposes a current android Location through a single read-only property.
 */
package app.location

import android.location.Location

interface LocationProvider {

	val location: Location
}
