/*
 * Lists the request kinds: plain GET, POST, and file upload.
 */
package app.network2

enum class RequestMethod {
    GET,
    POST,
    FILE_UPLOAD
}
