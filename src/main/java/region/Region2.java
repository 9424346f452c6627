/*
 * Five fixed region values, each an int id, with a country-code lookup and equality by id. Because
 * the constructor is private, only these constants are created.
 */
package region;

import java.util.Arrays;

public final class Region2 {
    public static final Region2 UNKNOWN = new Region2(0);
    public static final Region2 CHINA = new Region2(1);
    public static final Region2 GERMANY = new Region2(2);
    public static final Region2 RUSSIA = new Region2(3);
    public static final Region2 SINGAPORE = new Region2(4);

    private final int regionId;

    private Region2(int regionId) {
        this.regionId = regionId;
    }

    private int hash(Object... values) {
        return Arrays.hashCode(values);
    }

    public String getCountryCode() {
        // Ids 1 to 4 map to two-letter ISO country codes; id 0, or any other id, returns
        // "UNKNOWN".
        switch (regionId) {
            case 1:
                return "CN";
            case 2:
                return "DE";
            case 3:
                return "RU";
            case 4:
                return "SG";
        }
        return "UNKNOWN";
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if ((other == null) || (other.getClass() != Region2.class))
            return false;
        return regionId == ((Region2) other).regionId;
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode over the single boxed id gives 31 + id, so GERMANY hashes to 33.
        return hash(regionId);
    }
}
