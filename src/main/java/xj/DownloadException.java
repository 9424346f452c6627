package xj;

/**
 * Why a request of the feedback module failed.
 */
public enum DownloadException {
    /** The service could not be reached, or its answer could not be read. */
    NetwordError,
    /** The request could not be built from what the caller gave. */
    ParameterConstructError,
    /** The service answered, but its data is not what was asked for. */
    ResponseParseError,
    /** The service refused the request with an error of its own. */
    ServerError
}
