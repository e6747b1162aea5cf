/*
 * Holds the app's custom permission name strings as constants, grouped inside the nested
 * permission class.
 */
package in.dallanor.karaoke;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "in.dallanor.karaoke.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "in.dallanor.karaoke.permission.MAPS_RECEIVE";
    }
}
