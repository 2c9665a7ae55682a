/*
 * Lists the followings of the signed-in account and unfollows them in batches of up to 10, or up
 * to 100 once the pro item is owned. onCreate sets up ads, views, a followings fetch, the billing
 * connection and the two button handlers, in that order. Background work reports back through the
 * InstagramOperationListener callbacks, which post their UI work with runOnUiThread. Billing
 * results flow into sDetails, which gates the 100-user button, and into a stored premium flag read
 * by Helper.getPrefIsPremium. A null flag means not premium: ads load, and the 100 button offers a
 * purchase instead of unfollowing.
 */
package ef.unfollow.bulk2020.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.kaopiz.kprogresshud.KProgressHUD;

import dev.niekirk.com.instagram4android.requests.payload.InstagramUserSummary;

import ef.unfollow.bulk2020.R;
import ef.unfollow.bulk2020.adapters.CustomListViewAdapter;
import ef.unfollow.bulk2020.interfaces.InstagramOperationListener;
import ef.unfollow.bulk2020.utils.GlobalVariables;
import ef.unfollow.bulk2020.utils.Helper;
import ef.unfollow.bulk2020.utils.InstagramAsyncOperations;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as both the listener for the background follow operations and the billing client's
 * purchase listener, so one instance receives fetch results, unfollow completions, errors and
 * purchase updates.
 */
public class UnfollowActivity extends AppCompatActivity implements InstagramOperationListener, PurchasesUpdatedListener  {

    public ListView listView;
    /**
     * Holds the activity itself so that anonymous listener classes can pass it where their own
     * this would be the inner object.
     */
    Context context = this;
    /**
     * Replaced on every hudWithDetails call; only the most recent one is dismissed when a batch
     * completes or an error arrives.
     */
    KProgressHUD hud;
    Button bulkUnfollow10Users;
    Button bulkUnfollow100Users;
    private CustomListViewAdapter listViewAdapter;
    SharedPreferences sharedPreferences;
    /**
     * Only created for users who are not premium, so it stays null otherwise and callers must
     * check the flag before touching it.
     */
    private InterstitialAd mInterstitialAd;
    private static final String TAG = "InAppBilling";
    private BillingClient billingClient;
    /**
     * Created in prepareIAP and passed to every acknowledgePurchase call; its callback ignores the
     * result.
     */
    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener;
    /**
     * Product ids sent with the details query; queryPurchase appends ITEM_SKU_ADREMOVAL each time
     * it runs.
     */
    List<String> skuList = new ArrayList<>();
    /**
     * Details of the pro item once the store returns them; launchBillingFlow needs them, and their
     * arrival enables the 100-user button.
     */
    SkuDetails sDetails;
    /**
     * Product id of the one-time purchase that unlocks premium, matched both in the details
     * response and in handlePurchase.
     */
    static final String ITEM_SKU_ADREMOVAL = "upgrade_pro";

    //region onCreate
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unfollow);
        initializeAdViewBanner();
        initializeAdViewInterstitial();
        // Views are looked up before the fetch and the billing connection start, because their
        // callbacks write to listView and bulkUnfollow100Users; click handlers are attached last,
        // once both buttons exist.
        initializeViews();
        fetchFollowings();
        prepareIAP();
        btnBulkUnFollow10UsersClick();
        btnBulkUnFollow100UsersClick();
    }
    //endregion

    //region initializeAds
    public void initializeAdViewBanner() {

        // Ads are initialized and requested only when no premium flag is stored.
        if(Helper.getPrefIsPremium(context) == null) {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            AdView adViewUnfollow = findViewById(R.id.adViewUnfollow);
            // The request marks one device as a test device so that it receives test ads instead
            // of live ones.
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
            adViewUnfollow.loadAd(adRequest);
        }
    }

    public void initializeAdViewInterstitial() {
        if(Helper.getPrefIsPremium(context) == null) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.interstitial_id));
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
            // Reloading on close means the next interstitialAdUp call finds an ad ready; without
            // this, one loaded ad could be shown only once.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Load the next interstitial.
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }
            });
        }
    }
    //endregion

    //region initializeViews
    public void initializeViews() {
        listView = findViewById(R.id.lv);
        bulkUnfollow10Users = findViewById(R.id.btnBulkUnfollow10Users);
        bulkUnfollow100Users = findViewById(R.id.btnBulkUnfollow100Users);
        // Stays disabled until queryPurchase receives the pro item's details, so the purchase
        // dialog can't launch a flow without sDetails.
        bulkUnfollow100Users.setEnabled(false);
        bulkUnfollow100Users.setClickable(false);
    }
    //endregion

    //region fetchFollowings
    private void fetchFollowings() {
        new InstagramAsyncOperations(InstagramAsyncOperations.TYPE.FETCH_FOLLOWINGS,this).execute();
        // fetchFollowings also runs after each unfollow batch, so this prompt can reappear until
        // the user confirms it once.
        supportUsAlertDialog();
    }
    //endregion

    //region supportUsAlertDialog
    public void supportUsAlertDialog() {
        // Only the confirm button stores the support flag; closing the dialog any other way leaves
        // it unset.
        if(Helper.getPrefIsSupport(context) == null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new SweetAlertDialog(context, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
                            .setTitleText(getString(R.string.support_title))
                            .setContentText(getString(R.string.support_message))
                            .setCustomImage(R.drawable.custom_img)
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.cancel();
                                    final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                                    // The market scheme opens the store app; if no activity
                                    // handles it, ActivityNotFoundException falls through to the
                                    // store's web page for the same package id.
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                    } catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                    }
                                    // Stored after the store is opened, so later fetches skip this
                                    // dialog.
                                    Helper.saveStringValue(context, Helper.PREF_SUPPORT_KEY, "true");
                                }
                            })
                            .show();
                }
            });
        }
    }
    //endregion

    //region bulkUnfollow10UsersClick
    public void btnBulkUnFollow10UsersClick() {
        bulkUnfollow10Users.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // An empty followings list shows an error instead of starting an operation with
                // nothing to unfollow.
                if(CustomListViewAdapter.followings.size() == 0) {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getString(R.string.error_title))
                            .setContentText(getString(R.string.list_empty_message)).show();
                } else {
                    hudWithDetails();
                    // Takes at most the first 10 entries: with 37 followings the limit is 10, with
                    // 7 it is 7.
                    int limit = CustomListViewAdapter.followings.size()<=10 ? CustomListViewAdapter.followings.size() : 10;
                    // subList returns a view backed by the adapter's shared list, not a copy.
                    List<InstagramUserSummary> list = CustomListViewAdapter.followings.subList(0,limit);
                    // The progress hud shown above stays up until OnSendUnFollowTaskCompleted or
                    // OnError dismisses it.
                    new InstagramAsyncOperations(UnfollowActivity.this, list).execute();
                }
            }
        });
    }
    //endregion

    //region bulkUnfollow100UsersClick
    public void btnBulkUnFollow100UsersClick() {
        bulkUnfollow100Users.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Without the premium flag, confirming the dialog starts the purchase flow for the
                // pro item instead of unfollowing.
                if (Helper.getPrefIsPremium(context) == null) {
                    new SweetAlertDialog(context)
                            .setTitleText(getString(R.string.pro_version_title))
                            .setContentText(getString(R.string.pro_version_message))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.cancel();
                                    // Relies on sDetails being set, which the button's disabled
                                    // state until queryPurchase succeeds ensures.
                                    BillingFlowParams billingFlowParams = BillingFlowParams
                                            .newBuilder()
                                            .setSkuDetails(sDetails)
                                            .build();
                                    billingClient.launchBillingFlow(UnfollowActivity.this, billingFlowParams);
                                }
                            })
                            .show();

                } else {

                    if (CustomListViewAdapter.followings.size() == 0) {
                        new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(getString(R.string.error_title))
                                .setContentText(getString(R.string.list_empty_message)).show();
                    } else {
                        hudWithDetails();
                        // Same capping as the 10-user batch with a bound of 100: 250 followings
                        // give 100, and 40 give 40.
                        int limit = CustomListViewAdapter.followings.size()<=100 ? CustomListViewAdapter.followings.size() : 100;
                        List<InstagramUserSummary> list = CustomListViewAdapter.followings.subList(0,limit);
                        new InstagramAsyncOperations(UnfollowActivity.this, list).execute();
                    }
                }
            }
        });
    }
    //endregion

    //region prepareIAP
    public void prepareIAP() {

        // Passing this as the listener routes purchase results to onPurchasesUpdated;
        // enablePendingPurchases lets purchases arrive in the pending state handled by
        // handlePurchase.
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The details query runs asynchronously, while queryPurchases returns
                    // already-owned items at once, so an earlier purchase sets the premium flag
                    // again through handlePurchase.
                    queryPurchase();
                    List<Purchase> purchases = billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();

                    for (Purchase purchase : purchases) {
                        handlePurchase(purchase);
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {

            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

            }
        };
    }
    //endregion

    //region queryPurchase
    public void queryPurchase() {
        skuList.add(ITEM_SKU_ADREMOVAL);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // The list can be null even on success, so both conditions are checked before
                // looping.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                    for (SkuDetails skuDetails : skuDetailsList) {
                        String sku = skuDetails.getSku();
                        String price = skuDetails.getPrice();
                        // Keeps only the entry whose id matches the pro item; any other ids are
                        // ignored.
                        if (sku.equals(ITEM_SKU_ADREMOVAL)) {
                            sDetails = skuDetails;
                        }
                    }
                    // The button is enabled only when the pro item was found, so a failed or empty
                    // response leaves it disabled.
                    if (sDetails != null) {
                        bulkUnfollow100Users.setEnabled(true);
                        bulkUnfollow100Users.setClickable(true);
                    }
                }
            }
        });
    }
    //endregion

    //region hudWithDetails
    public void hudWithDetails() {
        // Each call builds a new indeterminate spinner and overwrites hud, so the field always
        // refers to the latest one.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(getString(R.string.wait_title))
                .setDetailsLabel(getString(R.string.wait_message));
        hud.show();
    }
    //endregion

    //region OnFetchFollowingsTaskCompleted
    @Override
    public void OnFetchFollowingsTaskCompleted(List<InstagramUserSummary> followings) {
        runOnUiThread(() -> {

            // Each fetch builds a fresh adapter from the returned list; setEmptyView shows emptyTV
            // when that list has no rows.
            listViewAdapter = new CustomListViewAdapter(UnfollowActivity.this, followings);
            listView.setAdapter(listViewAdapter);
            listView.setEmptyView(findViewById(R.id.emptyTV));

            // Checked first because mInterstitialAd only exists for users who are not premium.
            if (Helper.getPrefIsPremium(context) == null) {
                interstitialAdUp();
            }

            ((CustomListViewAdapter)listView.getAdapter()).notifyDataSetChanged();
        });
    }
    //endregion

    //region OnSendUnFollowTaskCompleted
    @Override
    public void OnSendUnFollowTaskCompleted() {
        // The hud is dismissed directly, not through runOnUiThread; the list is then fetched again
        // so unfollowed users drop out of it.
        hud.dismiss();
        fetchFollowings();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.well_done_title))
                        .setContentText(getString(R.string.well_done_message))
                        .show();

                if(Helper.getPrefIsPremium(context) == null) {
                    interstitialAdUp();
                }
            }
        });
    }
    //endregion

    //region interstitialAdUp
    public void interstitialAdUp() {
        // If no ad has loaded yet, nothing is shown and the call returns silently.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
    //endregion

    //region actionBar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.actionbar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.logout) {
            // Logout removes the stored username and password; commit writes synchronously, so
            // they are gone before the splash screen starts.
            sharedPreferences = getSharedPreferences(Helper.PREF_FILE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(Helper.PREF_USERNAME_KEY);
            editor.remove(Helper.PREF_PASSWORD_KEY);
            editor.commit();

            // Clears the shared client so the next screen has to create a new one.
            GlobalVariables.instagram=null;
            startActivity(new Intent(context, SplashScreenActivity.class));
            // Finishing removes this screen from the back stack, so back doesn't return to the
            // logged-out list.
            finish();
        }
        if (itemId == R.id.refresh) {
            // Refresh starts the fetch directly instead of calling fetchFollowings, so the support
            // dialog isn't shown again.
            new InstagramAsyncOperations(InstagramAsyncOperations.TYPE.FETCH_FOLLOWINGS, UnfollowActivity.this).execute();
        }
        return super.onOptionsItemSelected(item);
    }
    //endregion

    //region onError
    @Override
    public void OnError(Exception e) {
        runOnUiThread(() -> {
            // hud is null if no batch has been started yet, so it is dismissed only when it
            // exists.
            if (hud != null) hud.dismiss();
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText(getString(R.string.Oops_title))
                    .setContentText(getString(R.string.simpleErrorMessage))
                    .show();
        });
    }
    //endregion

    //region onPurchasesUpdated
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // OK and ITEM_ALREADY_OWNED both pass their purchases to handlePurchase; a user cancel and
        // any other code are only logged.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.d(TAG, "User Canceled" + billingResult.getResponseCode());
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            }
        } else {
            Log.d(TAG, "Other code" + billingResult.getResponseCode());
        }
    }
    //endregion

    //region handlePurchase
    private void handlePurchase(Purchase purchases) {

        // Only a completed purchase sets the flag; a pending one just shows a notice, and the flag
        // waits for a later update that reports it as purchased.
        if (purchases.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (purchases.getSku().equals(ITEM_SKU_ADREMOVAL)) {
                Helper.saveStringValue(this, "premium", "true");
            }
            // The billing library refunds purchases that are never acknowledged, so each purchased
            // item not yet acknowledged is acknowledged here; items already acknowledged are
            // skipped.
            if (!purchases.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchases.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            }
        } else if (purchases.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText(getString(R.string.purchase_pending_title))
                    .setContentText(getString(R.string.purchase_pending_desc))
                    .show();
        }
    }
    //endregion

    //region onDestroy
    @Override
    protected void onDestroy() {
        // Closes the billing service connection opened in prepareIAP; the null check covers an
        // activity destroyed before prepareIAP ran.
        if(billingClient != null)
            billingClient.endConnection();
        super.onDestroy();
    }
    //endregion

}
