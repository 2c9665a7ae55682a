/*
 * Holds the name of the app's cloud-to-device message permission as a constant.
 */
package ef.unfollow.bulk2020;

public  final class Manifest {

    public static final class permission {

        public static final String C2D_MESSAGE = "ef.unfollow.bulk2020.permission.C2D_MESSAGE";
    }
}
