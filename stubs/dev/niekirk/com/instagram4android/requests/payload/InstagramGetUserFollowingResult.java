/* Stand-in for the Instagram4Android client, which no registry here serves: it works against InstagramService. */
package dev.niekirk.com.instagram4android.requests.payload;

import java.util.List;

public class InstagramGetUserFollowingResult {
    private final List<InstagramUserSummary> users;

    public InstagramGetUserFollowingResult(List<InstagramUserSummary> users) {
        this.users = users;
    }

    public List<InstagramUserSummary> getUsers() {
        return users;
    }
}
