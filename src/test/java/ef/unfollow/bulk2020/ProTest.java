/*
 * Tests of the pro upgrade and ads, using the billing stub's static recordedPurchases to decide
 * what the store reports as owned or pending. Each test signs in as demo, whose account lists 12
 * followings, then checks the 100-users button, the premium preference and whether an AdView asked
 * for an ad. Because the stub's launchBillingFlow ends unpaid, confirming the upgrade leaves
 * premium unset.
 */
package ef.unfollow.bulk2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdView;

import ef.unfollow.bulk2020.ui.UnfollowActivity;
import ef.unfollow.bulk2020.utils.Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pro upgrade, purchases and ads. */
@RunWith(RobolectricTestRunner.class)
public class ProTest {
    private final Phone phone = new Phone();

    private void signIn() {
        phone.launch();
        phone.signIn("demo", "demo123");
    }

    @Test
    public void hundredButtonOffersUpgradeThatStaysUnpaid() {
        signIn();
        assertTrue(phone.current.findViewById(R.id.btnBulkUnfollow100Users).isEnabled());
        phone.click(R.id.btnBulkUnfollow100Users);
        assertEquals(phone.app.getString(R.string.pro_version_message), phone.dialog().getContentText());
        // Confirming starts the billing flow, which the stub answers with BILLING_UNAVAILABLE, so
        // premium stays null and the next press offers the upgrade again.
        phone.confirm();
        assertNull(Helper.getPrefIsPremium(phone.app));
        phone.click(R.id.btnBulkUnfollow100Users);
        assertEquals(phone.app.getString(R.string.pro_version_message), phone.dialog().getContentText());
        // All 12 followings are still listed, so the unpaid press unfollowed no one.
        assertEquals(12, ((UnfollowActivity) phone.current).listView.getAdapter().getCount());
    }

    @Test
    public void ownedPurchaseUnlocksHundred() {
        // A purchased pro purchase recorded before sign-in is returned by queryPurchases; the app
        // is expected to save premium and acknowledge it by its token.
        Purchase pro = new Purchase("upgrade_pro", Purchase.PurchaseState.PURCHASED, "token");
        BillingClient.recordedPurchases.add(pro);
        signIn();
        assertEquals("true", Helper.getPrefIsPremium(phone.app));
        assertTrue(pro.isAcknowledged());
        phone.click(R.id.btnBulkUnfollow100Users);
        assertEquals(phone.app.getString(R.string.well_done_message), phone.dialog().getContentText());
        // With premium the 100 button unfollows everyone, so demo's 12 rows drop to 0.
        assertEquals(0, ((UnfollowActivity) phone.current).listView.getAdapter().getCount());
    }

    @Test
    public void pendingPurchaseShowsDialogAndSavesNothing() {
        BillingClient.recordedPurchases.add(new Purchase("upgrade_pro", Purchase.PurchaseState.PENDING, "token"));
        signIn();
        // Checked through screen(), which collects the texts of every dialog showing over the
        // screen, not only the newest SweetAlertDialog.
        assertTrue(phone.screen().contains(phone.app.getString(R.string.purchase_pending_desc)));
        assertNull(Helper.getPrefIsPremium(phone.app));
    }

    @Test
    public void adsShowOnlyWithoutPremium() {
        phone.launch();
        // The stub AdView only records loadAd, so isLoading tells whether the screen requested a
        // banner.
        assertTrue(((AdView) phone.current.findViewById(R.id.adViewLogin)).isLoading());
        phone.signIn("demo", "demo123");
        assertTrue(((AdView) phone.current.findViewById(R.id.adViewUnfollow)).isLoading());

        // Saving premium directly and starting UnfollowActivity again shows the banner is not
        // requested once premium is set.
        Helper.saveStringValue(phone.app, "premium", "true");
        phone.start(new android.content.Intent(phone.app, UnfollowActivity.class));
        assertFalse(((AdView) phone.current.findViewById(R.id.adViewUnfollow)).isLoading());
        phone.click(R.id.btnBulkUnfollow10Users);
        assertEquals(phone.app.getString(R.string.well_done_message), phone.dialog().getContentText());
    }
}
