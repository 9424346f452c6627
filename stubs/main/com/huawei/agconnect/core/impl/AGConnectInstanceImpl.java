package com.huawei.agconnect.core.impl;

import region.AgcCore;

/**
 * Stand-in for Huawei AGConnect's instance implementation (com.huawei.agconnect:agconnect-core, not
 * served): the process-wide instance region.AgcCore creates. The app calls no AGConnect service
 * on it.
 */
public class AGConnectInstanceImpl extends AgcCore {
}
