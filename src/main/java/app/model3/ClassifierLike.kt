/*
 * Joins annotations and a name into what a classifier exposes.
 */
package app.model3

interface ClassifierLike: Annotated, Nameable
