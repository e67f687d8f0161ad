/*
 * A retained DialogFragment base class. It creates its network manager and image manager lazily
 * and tracks connectivity through a broadcast receiver, which is registered in onResume and
 * unregistered in onPause and reports each change to the overridable onNetworkChangeInfo. Its
 * loader, log, navigation and permission helpers forward to the host activity when that host is a
 * BaseActivity; otherwise they do nothing or return false. onDestroy cancels the network manager's
 * requests, and the token callbacks are empty hooks for subclasses.
 */
package com.dorvanex.uima.Fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.android.volley.error.AuthFailureError;
import com.android.volley.error.NetworkError;
import com.android.volley.error.ParseError;
import com.android.volley.error.ServerError;
import com.android.volley.error.TimeoutError;
import com.android.volley.error.VolleyError;
import com.dorvanex.uima.Acitvities.BaseActivity;
import com.ralrotix.networklib.ImageRequestManager;
import com.ralrotix.networklib.NetworkManager;

import java.util.Arrays;

public class BaseFragment extends DialogFragment {
    /**
     * Created in onCreate; registered and unregistered with the context on every resume and pause.
     */
    NetworkChangeListener networkChangeListener;
    private Handler mHandler;
    private NetworkManager mNetworkManager;
    private ImageRequestManager mImageRequestManager;
    /**
     * Written by setUserVisibleHint before the superclass call.
     */
    protected boolean isVisibleToUser;
    /**
     * Pending error, shown and cleared at the next onResume.
     */
    private VolleyError error;
    private boolean isPaused = false;

    /**
     * Turns a connectivity broadcast into an onNetworkChangeInfo call; when there is no active
     * network, it reports DISCONNECTED.
     */
    public class NetworkChangeListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts with no extras are ignored.
            if (intent.getExtras() != null) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetConnectionInfo = cm.getActiveNetworkInfo();
                if (activeNetConnectionInfo != null) {
                    onNetworkChangeInfo(activeNetConnectionInfo.getState());
                } else {
                    onNetworkChangeInfo(NetworkInfo.State.DISCONNECTED);
                }
            }
        }
    }

    public BaseFragment() {
        // Retaining the instance keeps the handler and the lazily built managers across
        // configuration changes.
        setRetainInstance(true);
    }

    public NetworkManager getNetworkManager(Context context) {
        // Built once, from the first context passed in; the context passed to later calls is
        // ignored.
        if (mNetworkManager == null)
            mNetworkManager = NetworkManager.newInstance(context);
        return mNetworkManager;
    }

    public ImageRequestManager getImageRequestManager(Context context) {
        if (mImageRequestManager == null)
            mImageRequestManager = ImageRequestManager.getInstance(context);
        return mImageRequestManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-argument Handler binds to the looper of the thread running onCreate.
        mHandler = new Handler();
        networkChangeListener = new NetworkChangeListener();
    }

    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each registration here is matched by the unregister in onPause.
        getContext().registerReceiver(networkChangeListener, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        isPaused = false;
        // An error held while the fragment was paused is shown once: the loader is hidden first,
        // and then the field is cleared so the next resume doesn't show it again.
        if (error != null) {
            hideLoader();
            showErrorFragment(error);
            error = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver isn't
            // registered; catching it lets onPause finish.
            getContext().unregisterReceiver(networkChangeListener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void showErrorFragment(VolleyError errorResponse) {
        if (errorResponse instanceof NetworkError || errorResponse instanceof TimeoutError
                || errorResponse instanceof ServerError || errorResponse instanceof ParseError) {
        } else if (errorResponse instanceof AuthFailureError) {
        }
    }

    protected void showMessage(String msg) {
        // No toast appears while the fragment is hidden or detached.
        if (isVisible()) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Empty hook that NetworkChangeListener calls; subclasses override it to react to a state.
     */
    protected void onNetworkChangeInfo(NetworkInfo.State state) {

    }

    public void onNetworkChange(NetworkInfo.State state) {
        boolean connected = false;
        if (state.equals(NetworkInfo.State.CONNECTED))
            connected = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // getActivity is null once the fragment is detached, so no manager is touched then.
        if (getActivity() != null)
            getNetworkManager(getActivity()).cancelAllRequests();
    }

    protected boolean isLoaderActive() {
        // A host that isn't a BaseActivity reports no active loader.
        if (!(getActivity() instanceof BaseActivity)) {
            return false;
        }
        return ((BaseActivity) getActivity()).isLoaderActive();
    }

    /**
     * This helper and the ones below it only forward to a BaseActivity host and silently do
     * nothing otherwise.
     */
    protected void showLoader() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoader();
        }
    }

    protected void hideLoader() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideLoader();
        }
    }

    protected void log(String msg) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).log(msg);
        }
    }

    protected void log(String msg, Throwable e) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).log(msg, e);
        }
    }

    protected void addFragment(BaseFragment fragment) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).addFragment(fragment);
        }
    }

    protected void replaceFragment(BaseFragment fragment) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).replaceFragment(fragment);
        }
    }

    protected void showFragment(BaseFragment fragment) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showFragment(fragment);
        }
    }

    protected void showChildFragment(BaseFragment fragment) {
        if (getActivity() instanceof BaseActivity) {
            // Shown as a dialog in this fragment's child manager and tagged with its class name,
            // so two fragments of the same class share one tag.
            fragment.show(getChildFragmentManager(), fragment.getClass().getName());
        }
    }

    public void dismiss() {
        super.dismiss();
        if (getDialog() != null)
            getDialog().dismiss();

    }

    /**
     * The class name serves as the stack name, so instances of the same class share it.
     */
    public String getStackName() {
        return this.getClass().getName();
    }

    public String getTitle() {

        // Default is no title; subclasses override it.
        return null;
    }

    public boolean isPermitted(String[] permissions) {
        if (!(getActivity() instanceof BaseActivity)) {
            return false;
        }
        return ((BaseActivity) getActivity()).isPermitted(permissions);
    }

    public boolean isPermitted(String[] permissions, int[] grantedResult) {
        if (!(getActivity() instanceof BaseActivity)) {
            return false;
        }
        return ((BaseActivity) getActivity()).isPermitted(permissions, grantedResult);
    }

    //To Request Permission inside Activity
    public void requestPermissions(int requestCode, String[] permissions, String message) {
        if (!(getActivity() instanceof BaseActivity)) {
            return;
        }
        ((BaseActivity) getActivity()).requestPermissions(requestCode, permissions, message);
    }

    //To Request Permission inside fragment
    public void requestPermissionsFragment(final int requestCode, final String[] permissions, String message) {
        // Shows an OK/Cancel message first. OK calls the platform
        // Fragment.requestPermissions(String[], int), whose answer comes back to this fragment.
        // Cancel builds an all-denied result and passes it to onRequestPermissionsResult, so that
        // one callback handles refusal both ways: two permissions give [DENIED, DENIED].
        if (!(getActivity() instanceof BaseActivity)) {
            return;
        }
        ((BaseActivity) getActivity()).showMessageOKCancel(message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // This is the two-argument Fragment method, not the three-argument
                            // overload declared above.
                            requestPermissions(permissions, requestCode);
                        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                            int[] arrayGrantResult = new int[permissions.length];
                            Arrays.fill(arrayGrantResult, PackageManager.PERMISSION_DENIED);
                            onRequestPermissionsResult(requestCode, permissions, arrayGrantResult);
                        }
                    }
                }
        );
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        this.isVisibleToUser = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
    }

    //==========Token==================
    public void onTokenResponse(String token){

    }
    /**
     * Token callbacks default to doing nothing; subclasses override them.
     */
    public void onTokenResponseError(String errorMessage){

    }
}
