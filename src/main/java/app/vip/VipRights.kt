/*
 * Resource ids for one benefit row: icon, description, confirmation icon.
 */
package app.vip

data class VipRights(
    val iconResId: Int,
    val descResId: Int,
    val confirmIconResId: Int
)
