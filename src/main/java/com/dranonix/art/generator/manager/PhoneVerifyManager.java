/*
 * Holds a lazily created single instance whose int value starts at the public static default of
 * -1; the constructor and init do nothing.
 */
package com.dranonix.art.generator.manager;

public class PhoneVerifyManager {

    public static int defaultValue = -1;
    private int value = defaultValue;
    private PhoneVerifyManager(){

    }

    public static PhoneVerifyManager getInstance(){
        return ConfigHolder.INSTANCE;
    }

    public void init(){

    }

    private static class ConfigHolder{
        private final static PhoneVerifyManager INSTANCE = new PhoneVerifyManager();
    }
}
