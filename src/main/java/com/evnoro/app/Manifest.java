package com.evnoro.app;

/**
 * Holds the app's custom permission name, prefixed with the package name com.evnoro.app.
 */
public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.evnoro.app.permission.JPUSH_MESSAGE";
    }
}
