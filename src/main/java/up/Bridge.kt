package up

/** Marks a member that Java callers reach as a static bridge (DraftTaskBuilder pairs it with @JvmStatic). */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION)
annotation class Bridge
