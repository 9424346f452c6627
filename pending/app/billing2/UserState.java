package app.billing2;

/**
 * The user's standing as the main screen asks it: VIP or not, and whether VIP offers may be shown
 * (only to users who aren't VIPs yet).
 */
public class UserState {

    public static boolean isVip() {
        return BillingCatalog.isVip();
    }

    public static boolean canShowPromotion() {
        return !BillingCatalog.isVip();
    }
}
