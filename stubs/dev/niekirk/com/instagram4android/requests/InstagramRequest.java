/* Stand-in for the Instagram4Android client, which no registry here serves: it works against InstagramService. */
package dev.niekirk.com.instagram4android.requests;

import dev.niekirk.com.instagram4android.InstagramService;

/** A request that the signed-in account userId sends to the service. */
public abstract class InstagramRequest<T> {
    public abstract T execute(InstagramService service, long userId);
}
