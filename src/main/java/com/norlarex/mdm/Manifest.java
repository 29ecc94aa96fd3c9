/*
 * Custom permission name required of senders of the app's push broadcasts.
 */
package com.norlarex.mdm;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.norlarex.mdm.permission.JPUSH_MESSAGE";
    }
}
