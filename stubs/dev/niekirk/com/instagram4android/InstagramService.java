/*
 * In-memory stand-in of the Instagram service behind the Instagram4Android stand-in. Its accounts are
 * read from the plain text file that the system property instagram.accounts names (by default
 * stubs/accounts.txt), one a line: username|password|full name|picture address|checkpoint (yes/no)|
 * the usernames it follows, comma-separated. Lines starting with # are comments.
 */
package dev.niekirk.com.instagram4android;

import dev.niekirk.com.instagram4android.requests.payload.InstagramLoginResult;
import dev.niekirk.com.instagram4android.requests.payload.InstagramUserSummary;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InstagramService {

    private static InstagramService instance;
    /** Each account's fields as the file gives them; an account's pk is its place here plus one. */
    private final List<String[]> accounts = new ArrayList<>();
    /** The pks that each account follows now, by its pk. */
    private final Map<Long, List<Long>> follows = new HashMap<>();

    private InstagramService() throws IOException {
        for (String line : Files.readAllLines(Paths.get(System.getProperty("instagram.accounts", "stubs/accounts.txt")))) {
            if (!line.isBlank() && !line.startsWith("#")) accounts.add(line.split("\\|", -1));
        }
        for (String[] account : accounts) {
            List<Long> followed = new ArrayList<>();
            for (String name : account[5].split(",")) {
                if (!name.isBlank()) followed.add(pkOf(name.trim()));
            }
            follows.put(pkOf(account[0]), followed);
        }
    }

    /** The service as the accounts file gives it, read once until reset. */
    public static synchronized InstagramService get() {
        try {
            if (instance == null) instance = new InstagramService();
            return instance;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Forgets all that was done since the accounts file was read. */
    public static synchronized void reset() {
        instance = null;
    }

    private long pkOf(String username) {
        for (int i = 0; i < accounts.size(); i++) {
            if (accounts.get(i)[0].equals(username)) return i + 1;
        }
        return 0;
    }

    synchronized InstagramLoginResult login(String username, String password) {
        long pk = pkOf(username);
        if (pk == 0) return new InstagramLoginResult("fail", "invalid_user", 0);
        String[] account = accounts.get((int) pk - 1);
        if (!account[1].equals(password)) return new InstagramLoginResult("fail", "bad_password", 0);
        if (account[4].equals("yes")) return new InstagramLoginResult("fail", "checkpoint_required", 0);
        return new InstagramLoginResult("ok", null, pk);
    }

    public synchronized List<InstagramUserSummary> followings(long userId) {
        List<InstagramUserSummary> users = new ArrayList<>();
        for (long pk : follows.getOrDefault(userId, List.of())) {
            String[] account = accounts.get((int) pk - 1);
            users.add(new InstagramUserSummary(pk, account[0], account[2], account[3].isEmpty() ? null : account[3]));
        }
        return users;
    }

    /** Whether userId followed pk; it does no longer. */
    public synchronized boolean unfollow(long userId, long pk) {
        return follows.getOrDefault(userId, new ArrayList<>()).remove(pk);
    }
}
