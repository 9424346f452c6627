/*
 * Groups client credentials, platform, secret version, API identity and token host into one
 * immutable value.
 */
package app.network2

data class SecurityConfiguration(
    val secretVersion: Int,
    val clientId: String,
    val clientVersion: String,
    val platform: Int,
    val clientSecret: String,
    val apiKey: String,
    val apiName: String,
    val tokenHost: String
)
