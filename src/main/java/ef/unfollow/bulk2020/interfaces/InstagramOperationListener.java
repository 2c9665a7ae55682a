/*
 * Callbacks through which asynchronous Instagram operations report a login result, fetched
 * followings, unfollow completion or an error. Each has an empty default, so an implementer
 * overrides only the callbacks it needs.
 */
package ef.unfollow.bulk2020.interfaces;

import dev.niekirk.com.instagram4android.requests.payload.InstagramLoginResult;
import dev.niekirk.com.instagram4android.requests.payload.InstagramUserSummary;

import java.util.List;

public interface InstagramOperationListener {
    default void OnLoginTaskCompleted(final InstagramLoginResult result) {
    }

    default void OnFetchFollowingsTaskCompleted(List<InstagramUserSummary> result) {
    }

    default void OnSendUnFollowTaskCompleted() {
    }

    default void OnError(Exception e) {
    }
}
