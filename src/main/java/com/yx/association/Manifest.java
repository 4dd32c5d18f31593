/*
 * Holds the name of the app's custom JPush message permission as a string constant.
 */
package com.yx.association;

public final class Manifest {

    public static final class permission {

        public static final java.lang.String JPUSH_MESSAGE = "com.yx.association.permission.JPUSH_MESSAGE";
    }
}
