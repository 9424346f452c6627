/*
 * Declares the database implementation, whose requiredConverters reports that no type converters
 * are needed.
 */
package alvibex.db;

import java.util.Collections;
import java.util.List;

public final class AlvibexDatabaseImpl implements AlvibexDatabase {
    public static List<Class<?>> requiredConverters() {
        return Collections.emptyList();
    }
}
