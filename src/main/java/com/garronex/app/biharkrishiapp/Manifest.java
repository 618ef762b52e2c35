/*
 * Holds the C2D_MESSAGE permission name as a string constant in a nested class.
 */
package com.garronex.app.biharkrishiapp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.garronex.app.biharkrishiapp.permission.C2D_MESSAGE";
    }
}
