package ef.unfollow.bulk2020.utils;

import dev.niekirk.com.instagram4android.Instagram4Android;

public class GlobalVariables {
    public static Instagram4Android instagram; // globally access to instagram api
}
