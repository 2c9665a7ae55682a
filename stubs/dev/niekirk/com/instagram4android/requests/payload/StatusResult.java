/* Stand-in for the Instagram4Android client, which no registry here serves: it works against InstagramService. */
package dev.niekirk.com.instagram4android.requests.payload;

public class StatusResult {
    private final String status;

    public StatusResult(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
