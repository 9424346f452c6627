package region;

/**
 * Holds a single eagerly created instance shared across the process.
 */
public abstract class AgcCore {

    private static final AgcCore instance = new com.huawei.agconnect.core.a.a_2();

    public interface Callback2 {
        void onResult();
    }
}
