/*
 * Exposes the C2D_MESSAGE permission name as a constant under Manifest.permission.
 */
package com.branorex.status;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.branorex.status.permission.C2D_MESSAGE";
    }
}
