/*
 * Marks a key-value cache type that declares no members.
 */
package app.lock

interface Cache<K, V>
