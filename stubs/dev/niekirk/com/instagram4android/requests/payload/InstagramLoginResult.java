/* Stand-in for the Instagram4Android client, which no registry here serves: it works against InstagramService. */
package dev.niekirk.com.instagram4android.requests.payload;

public class InstagramLoginResult extends StatusResult {
    private final String error_type;
    private final long pk;

    public InstagramLoginResult(String status, String error_type, long pk) {
        super(status);
        this.error_type = error_type;
        this.pk = pk;
    }

    public String getError_type() {
        return error_type;
    }

    /** The signed-in account's pk; 0 when the login failed. */
    public long getPk() {
        return pk;
    }
}
