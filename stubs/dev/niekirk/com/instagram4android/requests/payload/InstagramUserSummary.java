/* Stand-in for the Instagram4Android client, which no registry here serves: it works against InstagramService. */
package dev.niekirk.com.instagram4android.requests.payload;

public class InstagramUserSummary {
    public final long pk;
    public final String username;
    public final String full_name;
    public final String profile_pic_url;

    public InstagramUserSummary(long pk, String username, String full_name, String profile_pic_url) {
        this.pk = pk;
        this.username = username;
        this.full_name = full_name;
        this.profile_pic_url = profile_pic_url;
    }

    public long getPk() {
        return pk;
    }
}
