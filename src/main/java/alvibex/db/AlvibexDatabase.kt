package alvibex.db

/** The database's own declarations (no type converters: AlvibexDatabaseImpl.requiredConverters). */
interface AlvibexDatabase
