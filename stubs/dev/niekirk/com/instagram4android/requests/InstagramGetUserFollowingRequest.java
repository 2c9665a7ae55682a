/* Stand-in for the Instagram4Android client, which no registry here serves: it works against InstagramService. */
package dev.niekirk.com.instagram4android.requests;

import dev.niekirk.com.instagram4android.InstagramService;
import dev.niekirk.com.instagram4android.requests.payload.InstagramGetUserFollowingResult;

/** The accounts that userId follows now. */
public class InstagramGetUserFollowingRequest extends InstagramRequest<InstagramGetUserFollowingResult> {
    private final long userId;

    public InstagramGetUserFollowingRequest(long userId) {
        this.userId = userId;
    }

    @Override
    public InstagramGetUserFollowingResult execute(InstagramService service, long signedInUserId) {
        return new InstagramGetUserFollowingResult(service.followings(userId));
    }
}
