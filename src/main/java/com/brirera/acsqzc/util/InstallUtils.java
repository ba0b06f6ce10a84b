package com.brirera.acsqzc.util;

import com.brirera.sdte.IMyAidlInterface;

/**
 * Holds the link to MyService that SeedingAIDLService publishes.
 */
public class InstallUtils {

    private static final InstallUtils INSTANCE = new InstallUtils();

    /**
     * Public and mutable; null until it is set.
     */
    public IMyAidlInterface myAidlInterface;
    public boolean isAidlSave;

    public static InstallUtils getInstance() {
        return INSTANCE;
    }
}
