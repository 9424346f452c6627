package com.prilaren.deviceinfo.config;

/**
 * The version stamp of the CPU lists (config.json): a stored or downloaded set replaces the
 * bundled one only when its version is higher.
 */
public class Config {

    public int version;

    public int getVersion() {
        return version;
    }
}
