/* Stand-in for the Instagram4Android client, which no registry here serves: it works against InstagramService. */
package dev.niekirk.com.instagram4android;

import dev.niekirk.com.instagram4android.requests.InstagramRequest;
import dev.niekirk.com.instagram4android.requests.payload.InstagramLoginResult;

import java.io.IOException;

public class Instagram4Android {

    private final String username;
    private final String password;
    private InstagramService service;
    private long userId;

    private Instagram4Android(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private String username;
        private String password;

        public Builder username(String username) {
            this.username = username;
            return this;
        }

        public Builder password(String password) {
            this.password = password;
            return this;
        }

        public Instagram4Android build() {
            return new Instagram4Android(username, password);
        }
    }

    /** Connects the client to the service. */
    public void setup() {
        // Unlike the library, whose setup prepares an HTTP client for Instagram, this stub only
        // takes InstagramService.get(), which login and sendRequest then call.
        service = InstagramService.get();
    }

    public InstagramLoginResult login() throws IOException {
        InstagramLoginResult result = service.login(username, password);
        userId = result.getPk();
        return result;
    }

    public String getUsername() {
        return username;
    }

    /** The signed-in account's pk; 0 before a successful login. */
    public long getUserId() {
        return userId;
    }

    public <T> T sendRequest(InstagramRequest<T> request) throws IOException {
        if (userId == 0) throw new IOException("login_required");
        return request.execute(service, userId);
    }
}
