/*
 * Exposes the C2D_MESSAGE permission name as a string constant, reachable as
 * Manifest.permission.C2D_MESSAGE.
 */
package com.branorex.mywhatsappsstatus;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.branorex.mywhatsappsstatus.permission.C2D_MESSAGE";
    }
}
