/*
 * Abstract type holding one private static instance created at class load, plus a no-argument
 * Callback2 interface.
 */
package region;

public abstract class AgcCore {

    private static final AgcCore instance = new com.huawei.agconnect.core.impl.AGConnectInstanceImpl();

    public interface Callback2 {
        void onResult();
    }
}
