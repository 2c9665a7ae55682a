/* Stand-in for the Instagram4Android client, which no registry here serves: it works against InstagramService. */
package dev.niekirk.com.instagram4android.requests;

import dev.niekirk.com.instagram4android.InstagramService;
import dev.niekirk.com.instagram4android.requests.payload.StatusResult;

/** Unfollows the account pk: status "ok", or "fail" when it was not followed. */
public class InstagramUnfollowRequest extends InstagramRequest<StatusResult> {
    private final long pk;

    public InstagramUnfollowRequest(long pk) {
        this.pk = pk;
    }

    @Override
    public StatusResult execute(InstagramService service, long userId) {
        return new StatusResult(service.unfollow(userId, pk) ? "ok" : "fail");
    }
}
