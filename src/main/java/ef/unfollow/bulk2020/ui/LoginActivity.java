/*
 * Shows the login screen, signs in to Instagram with saved or typed credentials, and on success
 * saves them and opens UnfollowActivity. onCreate sets up the ad banner and views, then logs in at
 * once if a username and password are both stored, otherwise shows a warning. login builds or
 * reuses the shared client in GlobalVariables and starts an InstagramAsyncOperations LOGIN task
 * with this activity as listener. The outcome returns through OnLoginTaskCompleted or OnError,
 * which dismiss the progress HUD and choose a dialog by error type.
 */
package ef.unfollow.bulk2020.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.kaopiz.kprogresshud.KProgressHUD;

import dev.niekirk.com.instagram4android.Instagram4Android;
import dev.niekirk.com.instagram4android.requests.payload.InstagramLoginResult;

import ef.unfollow.bulk2020.R;
import ef.unfollow.bulk2020.interfaces.InstagramOperationListener;
import ef.unfollow.bulk2020.utils.GlobalVariables;
import ef.unfollow.bulk2020.utils.Helper;
import ef.unfollow.bulk2020.utils.InstagramAsyncOperations;

public class LoginActivity extends AppCompatActivity implements InstagramOperationListener {

    Context context = this;
    KProgressHUD hud;
    TextView tvInstagram;
    TextView usernameTV;
    TextView passwordTV;
    Button btnLogin;
    /**
     * Credentials of the attempt in progress, kept so OnLoginTaskCompleted can save them once the
     * login succeeds.
     */
    String username;
    String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // permitAll lifts every thread-policy check, so StrictMode does not flag disk or network
        // work done on the main thread.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

        initializeAdViewBanner();
        // Views must be bound before the auto-login below, because login writes into usernameTV
        // and passwordTV.
        initializeViews();

        String localUsername = Helper.getPrefUsername(context);
        String localPassword = Helper.getPrefPassword(context);
        // Auto-login needs both stored values; if either is missing, the warning dialog is shown
        // instead.
        if ((localUsername != null) && (localPassword != null)) login(localUsername, localPassword);
        else initializeWarning();
    }

    /**
     * Ads load only when no premium value is stored; any stored string, even "false", skips the
     * banner.
     */
    public void initializeAdViewBanner() {
        String isPremium = Helper.getPrefIsPremium(context);
        if (isPremium == null) {
            // Initialize the Mobile Ads SDK.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            AdView mAdViewLogin = findViewById(R.id.adViewLogin);

            // Registering a test device makes the ad service serve test ads to that device.
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
            mAdViewLogin.loadAd(adRequest);
        }
    }

    /**
     * Shows the warning dialog and records in preferences that it was shown.
     */
    public void initializeWarning() {
        warningAlertDialog(getString(R.string.warning_title), getString(R.string.first_alert));
        Helper.saveStringValue(context, Helper.PREF_WARNING_KEY, "true");
    }


    public void errorAlertDialog(String title, String text) {
        new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(title)
                .setContentText(text)
                .show();
    }

    public void warningAlertDialog(String title, String text) {
        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(title)
                .setContentText(text)
                .show();
    }

    public void initializeViews() {
        tvInstagram = findViewById(R.id.instgrmyazi);
        usernameTV = findViewById(R.id.username);
        passwordTV = findViewById(R.id.password);

        btnLogin = findViewById(R.id.btngirisyap);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the typed text as is; empty fields are rejected inside login.
                login(usernameTV.getText().toString(), passwordTV.getText().toString());
            }
        });
    }

    private void login(String username, String password) {
        // An empty username or password shows an error and starts no request.
        if (username.isEmpty() || password.isEmpty()) {
            errorAlertDialog(getString(R.string.Oops_title), getString(R.string.loginMissingMessage));
        } else {
            // Writing the values back shows saved credentials in the fields when login came from
            // onCreate.
            usernameTV.setText(username);
            passwordTV.setText(password);
            // Not cancellable, so only the callbacks below can dismiss it.
            hud = KProgressHUD.create(context)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setDetailsLabel(getString(R.string.logging_in_hud_message))
                    .setCancellable(false);
            hud.show();

            this.username = username;
            this.password = password;

            // A new client is built and set up only when none exists or it belongs to a different
            // username; the same username reuses the existing client.
            if ((GlobalVariables.instagram == null) || !GlobalVariables.instagram.getUsername().equals(username)) {
                GlobalVariables.instagram = Instagram4Android.builder().username(username).password(password).build();
                GlobalVariables.instagram.setup();
            }
            // The task reports back through this activity's listener methods.
            new InstagramAsyncOperations(InstagramAsyncOperations.TYPE.LOGIN, LoginActivity.this).execute();

        }
    }

    @Override
    public void OnLoginTaskCompleted(final InstagramLoginResult instagramLoginResult) {
        // Dismissed before branching so every outcome clears the spinner.
        hud.dismiss();
        // A status of "ok" stores the credentials for later auto-login and replaces this screen
        // with UnfollowActivity; finish keeps back navigation from returning here.
        if (instagramLoginResult.getStatus().equals("ok")) {
            Helper.saveStringValue(context, Helper.PREF_USERNAME_KEY, username);
            Helper.saveStringValue(context, Helper.PREF_PASSWORD_KEY, password);
            startActivity(new Intent(context, UnfollowActivity.class));
            finish();
        } else {
            // bad_password discards the shared client, so the next attempt takes the rebuild
            // branch in login with the new password.
            if (instagramLoginResult.getError_type().equals("bad_password")) {
                GlobalVariables.instagram = null;
                // runOnUiThread lets the dialog show whether or not this callback runs on the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        errorAlertDialog(getString(R.string.Oops_title), getString(R.string.loginErrorMessage));
                    }
                });
            } else if (instagramLoginResult.getError_type().contains("checkpoint")) {
                // Any error type containing "checkpoint" asks the user to confirm in the official
                // Instagram app.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new SweetAlertDialog(context)
                                .setTitleText(getString(R.string.warning_title))
                                .setContentText(getString(R.string.redirected_title) + "\n" + getString(R.string.redirected_message))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(final SweetAlertDialog sDialog) {
                                        sDialog.cancel();

                                        final String appPackageName = "com.instagram.android";

                                        // getLaunchIntentForPackage returns null when that package
                                        // is not installed or has no launcher activity, and the
                                        // dialog then only closes.
                                        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(appPackageName);
                                        if (launchIntent != null) {
                                            startActivity(launchIntent);
                                        }
                                    }
                                })
                                .show();
                    }
                });
            } else
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // For any other error type, the raw value is appended to the unknown-error
                        // message so the user can see it.
                        errorAlertDialog(getString(R.string.unknown_title), getString(R.string.unknown_warning_message) + " " + instagramLoginResult.getError_type());
                    }
                });
        }
    }

    @Override
    public void OnError(Exception e) {
        // Any exception from the task clears the spinner and shows one generic error; unlike
        // bad_password, the shared client is kept.
        hud.dismiss();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                errorAlertDialog(getString(R.string.Oops_title), getString(R.string.simpleErrorMessage));
            }
        });
    }

}
