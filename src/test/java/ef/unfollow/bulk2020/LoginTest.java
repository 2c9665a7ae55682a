/*
 * Robolectric tests of signing in, each driving the app through a fresh Phone: launching from the
 * launcher, typing credentials and pressing login, then checking which activity is current, which
 * SweetAlert dialog shows and what Helper saved in preferences. Phone's constructor clears the
 * shared client and resets InstagramService, so one test's sign-in does not leak into the next.
 */
package ef.unfollow.bulk2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import ef.unfollow.bulk2020.ui.LoginActivity;
import ef.unfollow.bulk2020.ui.UnfollowActivity;
import ef.unfollow.bulk2020.utils.GlobalVariables;
import ef.unfollow.bulk2020.utils.Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start, signing in, and signing in by itself. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * JUnit builds a new test instance per method, so each test gets its own Phone and its
     * constructor's reset.
     */
    private final Phone phone = new Phone();

    @Test
    public void launcherOpensLoginWithWarning() {
        assertTrue(phone.launch() instanceof LoginActivity);
        assertEquals(phone.app.getString(R.string.first_alert), phone.dialog().getContentText());
        // Launching alone already stores the checkpoint preference, as the string true rather than
        // a boolean.
        assertEquals("true", Helper.getPrefCheckPoint(phone.app));
    }

    @Test
    public void signInSavesCredentialsAndOpensUnfollowScreen() {
        phone.launch();
        // signIn returns the activity current after settling, so the instanceof check shows the
        // login started UnfollowActivity.
        assertTrue(phone.signIn("demo", "demo123") instanceof UnfollowActivity);
        assertEquals("demo", Helper.getPrefUsername(phone.app));
        assertEquals("demo123", Helper.getPrefPassword(phone.app));
    }

    @Test
    public void signInErrorsStayOnLoginScreen() {
        phone.launch();
        // An empty password gives the missing-fields message; a wrong password for a known account
        // gives the login error and leaves no client in GlobalVariables.
        phone.signIn("demo", "");
        assertEquals(phone.app.getString(R.string.loginMissingMessage), phone.dialog().getContentText());

        phone.signIn("demo", "wrong");
        assertEquals(phone.app.getString(R.string.loginErrorMessage), phone.dialog().getContentText());
        assertNull(GlobalVariables.instagram);

        // For an unknown account the dialog shows the generic warning followed by the service's
        // own message, invalid_user, and no username is saved.
        assertTrue(phone.signIn("nobody", "secret") instanceof LoginActivity);
        assertEquals(phone.app.getString(R.string.unknown_warning_message) + " invalid_user", phone.dialog().getContentText());
        assertNull(Helper.getPrefUsername(phone.app));
    }

    @Test
    public void checkpointOpensInstagramApp() {
        ComponentName instagram = new ComponentName("com.instagram.android", "com.instagram.android.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registers a launcher activity for com.instagram.android, so the package manager can
        // resolve a launch intent for it.
        shadowOf(phone.app.getPackageManager()).addActivityIfNotPresent(instagram);
        shadowOf(phone.app.getPackageManager()).addIntentFilterForActivity(instagram, launcher);
        phone.launch();

        // The test expects cem's sign-in to answer with the redirect dialog; confirming starts
        // Instagram, which Phone records in otherIntents because another package answers it.
        phone.signIn("cem", "cem123");
        assertTrue(phone.dialog().getContentText().startsWith(phone.app.getString(R.string.redirected_title)));
        phone.confirm();
        assertEquals(instagram, phone.otherIntents.get(0).getComponent());
    }

    @Test
    public void savedCredentialsSignInByThemselves() {
        // Credentials saved under the keys username and password make the launch skip the form and
        // end on UnfollowActivity.
        Helper.saveStringValue(phone.app, "username", "demo");
        Helper.saveStringValue(phone.app, "password", "demo123");
        assertTrue(phone.launch() instanceof UnfollowActivity);
    }
}
