/*
 * Groups client, device, locale, timestamp and signature fields into one immutable value; only the
 * access token may be null.
 */
package app.network2

data class HeaderConfig(
    val clientId: String,
    val clientVersion: String,
    val deviceId: String,
    val accessToken: String?,
    val locale: String,
    val timestamp: Long,
    val deviceModel: String,
    val platform: Int,
    val signature: String
)
