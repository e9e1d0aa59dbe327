package com.quarerix.mobile;

/**
 * Holds permission name strings; MIPUSH_RECEIVE and INTERNAL_BROADCAST are scoped under this app's
 * package.
 */
public final class Manifest {
    public static final class permission {
        public static final String FLASHLIGHT="android.permission.FLASHLIGHT";
        public static final String MIPUSH_RECEIVE="com.quarerix.mobile.permission.MIPUSH_RECEIVE";
        public static final String INTERNAL_BROADCAST="com.quarerix.mobile.permission.INTERNAL_BROADCAST";
    }
}
