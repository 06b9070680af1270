package com.jallenix.cloudmaster;

import android.net.InetAddresses;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * android.net.InetAddresses as on a device: only an address literal is numeric. Robolectric's own
 * answer resolves the name, so it calls "localhost" numeric, and the Aliyun OSS client then refuses
 * https://localhost (the stand-in object store) as "https://ip". Registered in robolectric.properties.
 */
@Implements(InetAddresses.class)
public class ShadowNumericAddress {

    @Implementation
    protected static boolean isNumericAddress(String address) {
        return address.matches("\\d{1,3}(\\.\\d{1,3}){3}") || address.contains(":");
    }
}
