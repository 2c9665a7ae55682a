package ef.unfollow.bulk2020;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.billingclient.api.BillingClient;

import dev.niekirk.com.instagram4android.InstagramService;

import ef.unfollow.bulk2020.adapters.CustomListViewAdapter;
import ef.unfollow.bulk2020.utils.GlobalVariables;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Drives the app under Robolectric as a phone would: starts each activity that a screen starts,
 * and runs the background tasks and the main looper until both are idle.
 */
public class Phone {
    public final Application app = RuntimeEnvironment.getApplication();
    /** The intents that the app started and that no activity of its own answers. */
    public final List<Intent> otherIntents = new ArrayList<>();
    public Activity current;
    private final PausedExecutorService executor = new PausedExecutorService();

    public Phone() {
        GlobalVariables.instagram = null;
        CustomListViewAdapter.followings = null;
        InstagramService.reset();
        BillingClient.recordedPurchases.clear();
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    /** Opens the app through its launcher, as a tap on its icon does. */
    public Activity launch() {
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    public Activity start(Intent intent) {
        try {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            current = Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        return settle();
    }

    /** Runs the background tasks and the main looper until both are idle, then opens the screen started meanwhile. */
    public Activity settle() {
        do {
            shadowOf(getMainLooper()).idle();
        } while (executor.runAll() > 0 || !shadowOf(getMainLooper()).isIdle());
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) return start(next);
            otherIntents.add(next);
        }
        return current;
    }

    /** Types into the login screen's fields and presses login. */
    public Activity signIn(String username, String password) {
        ((TextView) current.findViewById(R.id.username)).setText(username);
        ((TextView) current.findViewById(R.id.password)).setText(password);
        return click(R.id.btngirisyap);
    }

    public Activity click(int id) {
        current.findViewById(id).performClick();
        return settle();
    }

    /** The newest SweetAlertDialog that shows, or null. */
    public SweetAlertDialog dialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i) instanceof SweetAlertDialog && shows(dialogs.get(i))) return (SweetAlertDialog) dialogs.get(i);
        }
        return null;
    }

    /** Whether the dialog shows over the current screen; a finished screen's dialogs went with it. */
    private boolean shows(Dialog dialog) {
        return dialog.isShowing() && ((ContextWrapper) dialog.getContext()).getBaseContext() == current;
    }

    /** Presses the showing dialog's confirm button. */
    public Activity confirm() {
        dialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        return settle();
    }

    /** What the screen shows: the activity, its visible texts and list rows, and each showing dialog's texts. */
    public String screen() {
        StringBuilder out = new StringBuilder(current.getClass().getSimpleName()).append('\n');
        texts(current.getWindow().getDecorView(), out);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (shows(dialog)) texts(dialog.getWindow().getDecorView(), out.append("dialog:\n"));
        }
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            TextView text = (TextView) view;
            out.append("  ").append(text.getTransformationMethod() == null ? text.getText() : text.getTransformationMethod().getTransformation(text.getText(), text)).append('\n');
        }
        if (view instanceof AdapterView) {
            Adapter rows = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; rows != null && i < rows.getCount(); i++) texts(rows.getView(i, null, (ViewGroup) view), out);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
