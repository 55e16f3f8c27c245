/*
 * Holds the app's C2D_MESSAGE permission name as one string constant.
 */
package elrero.app;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "elrero.app.permission.C2D_MESSAGE";
    }
}
