/*
 * Holds the custom C2D_MESSAGE permission name as a string constant.
 */
package com.lorravel.ajunaedi.kuriratk;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.lorravel.ajunaedi.kuriratk.permission.C2D_MESSAGE";
    }
}
