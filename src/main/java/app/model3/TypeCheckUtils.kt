/*
 * Returns true only for a flexible type that has an abbreviated type and is not
 * definitely-not-null; a null or other type returns false.
 */
package app.model3

fun TypeOwner?.isAbbreviatedType(): Boolean {
    val flexibleType = this as? FlexibleType
    if (flexibleType != null &&
        flexibleType.abbreviatedType != null
    ) {
        return !flexibleType.isDefinitelyNotNull
    }
    return false
}
