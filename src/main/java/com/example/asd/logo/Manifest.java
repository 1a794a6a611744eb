/*
 * Holds the custom C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.example.asd.logo;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.howcool.permission.C2D_MESSAGE";
    }
}
