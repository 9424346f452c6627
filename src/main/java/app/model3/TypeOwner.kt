/*
 * Marks type models as annotation owners, so they inherit the default lookup by name.
 */
package app.model3

interface TypeOwner: AnnotationOwner
