/*
 * Tests of the followings screen against the stub Instagram service: listing, the per-row unfollow
 * button, the refresh and logout menu items and the bulk 10 button. Helpers read
 * UnfollowActivity's list adapter directly, building row views to read their texts. The accounts
 * set the data: demo has 12 followings, ben none and anna three. Some tests unfollow through the
 * shared client behind the screen's back, to make a later request fail or a refresh return fewer
 * rows.
 */
package ef.unfollow.bulk2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import dev.niekirk.com.instagram4android.Instagram4Android;
import dev.niekirk.com.instagram4android.requests.InstagramUnfollowRequest;

import ef.unfollow.bulk2020.adapters.CustomListViewAdapter;
import ef.unfollow.bulk2020.ui.LoginActivity;
import ef.unfollow.bulk2020.ui.UnfollowActivity;
import ef.unfollow.bulk2020.utils.GlobalVariables;
import ef.unfollow.bulk2020.utils.Helper;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The followings list, unfollowing one, bulk unfollow 10 and the menu. */
@RunWith(RobolectricTestRunner.class)
public class UnfollowTest {
    private final Phone phone = new Phone();

    /**
     * Uses the username plus 123 as password, for example anna and anna123.
     */
    private Phone signedIn(String username) {
        phone.launch();
        phone.signIn(username, username + "123");
        return phone;
    }

    /**
     * Builds a fresh row view from the adapter with no view to recycle, so it reflects the
     * adapter's data at call time rather than what the ListView laid out.
     */
    private View row(int position) {
        return ((UnfollowActivity) phone.current).listView.getAdapter().getView(position, null, ((UnfollowActivity) phone.current).listView);
    }

    private String username(int position) {
        return ((TextView) row(position).findViewById(R.id.usernameTV)).getText().toString();
    }

    private int count() {
        return ((UnfollowActivity) phone.current).listView.getAdapter().getCount();
    }

    @Test
    public void listShowsFollowingsAndAsksForSupportOnce() {
        signedIn("demo");
        assertEquals(12, count());
        assertEquals("anna", username(0));
        assertEquals("Anna Smith", ((TextView) row(0).findViewById(R.id.fullNameTV)).getText().toString());

        // The support request shows on first arrival; confirming opens the store page by market
        // URI and saves support as true, so starting the screen again shows no dialog.
        assertEquals(phone.app.getString(R.string.support_message), phone.dialog().getContentText());
        phone.confirm();
        assertEquals("market://details?id=ef.unfollow.bulk2020", phone.otherIntents.get(0).getDataString());
        assertEquals("true", Helper.getPrefIsSupport(phone.app));
        phone.start(new Intent(phone.app, UnfollowActivity.class));
        assertNull(phone.dialog());
    }

    @Test
    public void emptyListShowsEmptyText() {
        // ben follows no one, so the empty text becomes visible.
        signedIn("ben");
        assertEquals(0, count());
        assertEquals(View.VISIBLE, phone.current.findViewById(R.id.emptyTV).getVisibility());
    }

    @Test
    public void failedFetchShowsError() {
        // A client set up but never logged in has userId 0, so the stub's sendRequest throws
        // login_required and the screen's fetch shows the simple error.
        GlobalVariables.instagram = Instagram4Android.builder().username("demo").password("demo123").build();
        GlobalVariables.instagram.setup();
        phone.start(new Intent(phone.app, UnfollowActivity.class));
        assertEquals(phone.app.getString(R.string.simpleErrorMessage), phone.dialog().getContentText());
    }

    @Test
    public void rowButtonUnfollowsAndRefreshFetchesAgain() throws IOException {
        signedIn("anna");
        // The click only queues the unfollow: all 3 rows stay until settle runs the background
        // task and main looper, after which 2 remain and cem moves up to second.
        row(1).findViewById(R.id.unfollowBtn).performClick();
        assertEquals(3, count());
        phone.settle();
        assertEquals(2, count());
        assertEquals("cem", username(1));

        // Unfollowing the first account straight through the shared client leaves the adapter
        // stale; refresh fetches again and shows only cem.
        GlobalVariables.instagram.sendRequest(new InstagramUnfollowRequest(CustomListViewAdapter.followings.get(0).getPk()));
        shadowOf(phone.current).clickMenuItem(R.id.refresh);
        phone.settle();
        assertEquals(1, count());
        assertEquals("cem", username(0));
    }

    @Test
    public void bulkUnfollowsTenThenTheRestThenNone() {
        signedIn("demo");
        // Bulk 10 unfollows the first ten of demo's 12, leaving 2 rows starting with kaan; the
        // next press takes the last 2 and a third press finds the list empty.
        phone.click(R.id.btnBulkUnfollow10Users);
        assertEquals(phone.app.getString(R.string.well_done_message), phone.dialog().getContentText());
        assertEquals(2, count());
        assertEquals("kaan", username(0));

        phone.click(R.id.btnBulkUnfollow10Users);
        assertEquals(0, count());
        phone.click(R.id.btnBulkUnfollow10Users);
        assertEquals(phone.app.getString(R.string.list_empty_message), phone.dialog().getContentText());
    }

    @Test
    public void bulkUnfollowFailuresShowErrorAndEndWaiting() throws IOException {
        signedIn("demo");
        // The first account is unfollowed behind the screen, so the bulk run's request for it
        // fails; the 2 rows left after refresh show the other nine unfollows still went through.
        GlobalVariables.instagram.sendRequest(new InstagramUnfollowRequest(CustomListViewAdapter.followings.get(0).getPk()));
        phone.click(R.id.btnBulkUnfollow10Users);
        assertEquals(phone.app.getString(R.string.simpleErrorMessage), phone.dialog().getContentText());
        // screen() includes any still-showing progress dialog's label, so this checks the wait
        // dialog was dismissed after the error.
        assertFalse(phone.screen().contains(phone.app.getString(R.string.wait_message)));
        phone.dialog().dismiss();
        shadowOf(phone.current).clickMenuItem(R.id.refresh);
        phone.settle();
        assertEquals(2, count());

        // A fresh client that never logged in fails every request with login_required, the second
        // error path.
        GlobalVariables.instagram = Instagram4Android.builder().username("demo").password("demo123").build();
        GlobalVariables.instagram.setup();
        phone.click(R.id.btnBulkUnfollow10Users);
        assertEquals(phone.app.getString(R.string.simpleErrorMessage), phone.dialog().getContentText());
        assertFalse(phone.screen().contains(phone.app.getString(R.string.wait_message)));
    }

    @Test
    public void logoutForgetsCredentialsAndAsksAgain() {
        signedIn("demo");
        // Logout is expected to clear the saved credentials and the client and return to login,
        // where the first alert shows again.
        shadowOf(phone.current).clickMenuItem(R.id.logout);
        assertTrue(phone.settle() instanceof LoginActivity);
        assertNull(Helper.getPrefUsername(phone.app));
        assertNull(Helper.getPrefPassword(phone.app));
        assertNull(GlobalVariables.instagram);
        assertEquals(phone.app.getString(R.string.first_alert), phone.dialog().getContentText());
    }
}
