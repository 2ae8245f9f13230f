package com.calrador.user;

public final class Manifest {
    public static final class permission {
        /**
         * Permission name string in the com.calrador.user namespace.
         */
        public static final String JPUSH_MESSAGE = "com.calrador.user.permission.JPUSH_MESSAGE";
    }
}
