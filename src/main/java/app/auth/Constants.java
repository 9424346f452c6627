/*
 * Declares an empty final class that holds no constants or other members.
 */
package app.auth;

public final class Constants {
}
