/*
 * Base for activities that host BaseFragment screens in R.id.fragmentContainer: it adds or
 * replaces fragments, pops them on back, and sets the action bar title from the fragment of the
 * top back-stack entry. Network state broadcasts, token responses and permission results are
 * forwarded to whatever BaseFragment currently sits in that container. It also keeps a counted
 * progress overlay, so nested showLoader and hideLoader calls keep one overlay up until every
 * caller has hidden it. A static foreground flag, set in onResume and cleared in onPause, tells
 * showFragment how to commit.
 */
package com.dorvanex.uima.Acitvities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dorvanex.uima.Fragments.BaseFragment;
import com.dorvanex.uima.R;
import com.ralrotix.networklib.NetworkManager;

public class BaseActivity extends AppCompatActivity implements FragmentManager.OnBackStackChangedListener {

    /**
     * Static, so it reflects whichever BaseActivity subclass was last resumed or paused, not this
     * instance.
     */
    private static boolean isForeground = false;

    public static boolean isForeground() {
        return isForeground;
    }

    NetworkManager mNetworkManager;
    private View mProgressFragment;

    /**
     * Static so any Context can use it; the positive button needs no code because pressing it
     * dismisses the dialog. The message view is looked up only after show(), once the dialog's
     * views exist, and is given FILL gravity.
     */
    public static void showPositiveDialog(String title, String message, String buttonText, Context mContext) {
        AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(mContext);
        mAlertDialog.setTitle(title);
        mAlertDialog.setMessage(message);
        mAlertDialog.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        AlertDialog alertDialog = mAlertDialog.show();
        TextView textView = alertDialog.findViewById(android.R.id.message);
        textView.setGravity(Gravity.FILL);
    }

    /**
     * The duplicate guard always inspects fragmentContainer, even when viewId names another
     * container. Otherwise the current top fragment is hidden, not removed, and the new one is
     * added with its class name as tag and recorded on the back stack, so back reveals the hidden
     * one again.
     */
    public void addFragment(final BaseFragment fragment, int viewId) {
        Fragment topFragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        if (topFragment != null && topFragment.getClass().equals(fragment.getClass())) {
            // top fragment in backstack is same as fragment need to add, nothing to do
            return;
        }

        // top fragment is the last added fragment

        // start fragment transaction
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Custom animations apply only when a subclass overrides both getters with non-zero ids;
        // the defaults here return 0.
        if (getFragmentInAnimation() != 0 && getFragmentOutAnimation() != 0) {
            transaction.setCustomAnimations(getFragmentInAnimation(), getFragmentOutAnimation(), getFragmentInAnimation(), getFragmentOutAnimation());
        }
        // hide last top fragment
        if (topFragment != null) {
            transaction.hide(topFragment);
        }
        transaction.add(viewId, fragment, fragment.getClass().getName());
        // The add call above gives the fragment its class-name tag, so the back-stack entry name
        // equals the tag that onBackStackChanged later looks up.
        transaction.addToBackStack(fragment.getTag());
        transaction.commit();
    }

    public void addFragment(final BaseFragment fragment) {
        addFragment(fragment, R.id.fragmentContainer);
    }

    /**
     * Same duplicate-class guard as addFragment, but the container's content is swapped and no
     * back-stack entry is recorded, so back does not return to the replaced fragment. Enter and
     * exit use the platform slide animations; the pop animations come from the subclass getters.
     */
    public void replaceFragment(final BaseFragment fragment, final int viewId) {
        Fragment topFragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        if (topFragment != null && topFragment.getClass().equals(fragment.getClass())) {
            // top fragment in backstack is same as fragment need to add, nothing to do
            return;
        }

        // top fragment is the last added fragment

        // start fragment transaction
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right, getFragmentInAnimation(), getFragmentOutAnimation());
        transaction.replace(viewId, fragment, fragment.getClass().getName());
        transaction.commit();
    }

    /**
     * Shows a dialog fragment tagged by its class name; in the background it is added allowing
     * state loss. Any exception is printed and dropped.
     */
    public void showFragment(final BaseFragment fragment) {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // DialogFragment.show commits normally, which throws once state has been saved, so
            // while no activity is in the foreground the state-loss commit is used instead.
            if (!isForeground()) {
                transaction.add(fragment, fragment.getClass().getName());
                transaction.commitAllowingStateLoss();
            } else {
                fragment.show(transaction, fragment.getClass().getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void replaceFragment(final BaseFragment fragment) {
        replaceFragment(fragment, R.id.fragmentContainer);
    }

    /**
     * Registering as back-stack listener makes onBackStackChanged run after every add and pop done
     * through this fragment manager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNetworkListener = new NetworkListener();
        mNetworkManager = NetworkManager.newInstance(this);
        getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
    }

    /**
     * With one or zero entries the activity finishes instead of popping, so the first added
     * fragment is never popped to leave an empty container. Example: after two addFragment calls
     * the count is 2 and back pops to the first; back again with count 1 finishes.
     */
    @Override
    public void onBackPressed() {
        try {
            FragmentManager fm = getSupportFragmentManager();
            int count = fm.getBackStackEntryCount();
            log("page count: " + count);
            if (count <= 1) {
                finish();
            } else {
                fm.popBackStack();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    NetworkListener mNetworkListener;

    /**
     * Reads a NetworkInfo from the "networkInfo" extra and passes on its state; broadcasts without
     * extras or without that value are ignored.
     */
    public class NetworkListener extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                NetworkInfo info = (NetworkInfo) bundle.get("networkInfo");
                if (info != null)
                    onNetworkChange(info.getState());
            }
        }
    }

    /**
     * Only the fragment currently shown in fragmentContainer is told; fragments hidden beneath it
     * by addFragment are not.
     */
    protected void onNetworkChange(NetworkInfo.State newState) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).onNetworkChange(newState);
        }
    }

    /**
     * Token results and token errors are routed the same way, to the BaseFragment in
     * fragmentContainer only.
     */
    protected void onUTSTokenResponse(String utsToken) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).onTokenResponse(utsToken);
        }
    }

    protected void onUTSTokenResponseError(String error) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).onTokenResponseError(error);
        }
    }

    public void log(String message) {
    }

    public void log(String message, Throwable throwable) {
    }

    /**
     * Number of showLoader calls not yet matched by hideLoader; the overlay is visible while it is
     * above zero.
     */
    private int mProgressCount = 0;

    public boolean isLoaderActive() {
        return mProgressCount > 0;
    }

    /**
     * Clears the count however many showLoader calls are outstanding, and hides the overlay if one
     * was found.
     */
    public void resetLoader() {
        mProgressCount = 0;
        if (null != mProgressFragment) {
            mProgressFragment.setVisibility(View.GONE);
        }
    }

    /**
     * The overlay is looked up lazily in the current layout, so it exists only once setContentView
     * has supplied a progress_bar_parent. The empty click listener makes the overlay absorb taps,
     * so views beneath it cannot be used while it is shown.
     */
    private void initLoader() {
        mProgressFragment = findViewById(R.id.progress_bar_parent);
        if (mProgressFragment != null) {
            mProgressFragment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) { // consume click event
                }
            });
        }
        resetLoader();
    }

    /**
     * Only the step from 0 to 1 makes the overlay visible; later calls just count. If the layout
     * has no overlay, the lookup is retried on each call while the count still rises.
     */
    public void showLoader() {
        if (null == mProgressFragment) {
            initLoader();
        }

        if (0 == mProgressCount) {
            ++mProgressCount;
            if (null != mProgressFragment) {
                mProgressFragment.setVisibility(View.VISIBLE);
            }
        } else {
            ++mProgressCount;
        }
    }

    /**
     * The count never drops below zero, so surplus hide calls do nothing; the overlay hides only
     * when the count reaches zero. Example: show, show, hide leaves 1 and the overlay visible; a
     * second hide hides it.
     */
    public void hideLoader() {
        if (0 < mProgressCount) {
            --mProgressCount;
        }

        if (0 == mProgressCount) {
            if (null != mProgressFragment) {
                mProgressFragment.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns true only when every listed permission is already granted; an empty array yields
     * true.
     */
    public boolean isPermitted(String[] permissions) {
        for (String p : permissions) {
            boolean result = ContextCompat.checkSelfPermission(this, p) == PackageManager.PERMISSION_GRANTED;
            if (!result) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks the arrays handed to a permission callback, reading grantResults at the same index as
     * each permission; stops at the first denial.
     */
    public boolean isPermitted(String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            boolean result = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            if (!result) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks the system for the permissions; the outcome arrives in onRequestPermissionsResult with
     * the same requestCode.
     */
    public void requestPermissions(final int requestCode, final String[] permissions, String messageID) {
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    /**
     * When a BaseFragment is in fragmentContainer it alone receives the result; only otherwise
     * does the activity's default handling run.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        if (null != fragment && fragment instanceof BaseFragment) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Both buttons share one listener, which can tell them apart by the button id it receives; the
     * dialog cannot be dismissed by back or an outside tap. From API 22 on, a device-default light
     * alert theme is used.
     */
    public void showMessageOKCancel(String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder alertDialog;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            alertDialog = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        } else {
            alertDialog = new AlertDialog.Builder(this);
        }

        alertDialog.setMessage(message)
                .setPositiveButton("OK", listener)
                .setNegativeButton("Cancel", listener)
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Uses the name of the top back-stack entry as a fragment tag; addFragment stores the
     * class-name tag as that name, so this finds the fragment just shown or returned to. A null or
     * empty title leaves the current title unchanged, and replaceFragment records no entry, so it
     * does not change the title through this path.
     */
    @Override
    public void onBackStackChanged() {
        FragmentManager fm = getSupportFragmentManager();
        int count = fm.getBackStackEntryCount();
        if (count == 0) {
            // there is no fragment in back stack
            return;
        }
        FragmentManager.BackStackEntry parent = fm.getBackStackEntryAt(count - 1);
        String fragmentTag = parent.getName();
        Fragment fragment = fm.findFragmentByTag(fragmentTag);
        if (fragment instanceof BaseFragment) {
            String title = ((BaseFragment) fragment).getTitle();
            if (!TextUtils.isEmpty(title)) {
                setItemTitle(title);
            }
        }
    }

    /**
     * Does nothing when the activity has no support action bar.
     */
    public void setItemTitle(String title) {
        if (null != getSupportActionBar()) {
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * Returning 0 means no custom animation; subclasses return animation resource ids to turn them
     * on in addFragment and for the pop animations in replaceFragment.
     */
    protected int getFragmentInAnimation() {
        return 0;
    }

    protected int getFragmentOutAnimation() {
        return 0;
    }
}
