/*
 * Declares, as a constant, the app's own permission name for C2D messages.
 */
package pl.nortatix;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="pl.nortatix.permission.C2D_MESSAGE";
    }
}
