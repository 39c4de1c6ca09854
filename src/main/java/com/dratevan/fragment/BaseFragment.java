package com.dratevan.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dratevan.app.XSAppcation;
import com.dratevan.widget.Toaster;

import de.greenrobot.event.EventBus;

/**
 * Base of the app's fragments: the host activity, toasts and the EventBus subscription.
 */
public class BaseFragment extends Fragment {

    /**
     * The host activity, set in onAttach.
     */
    protected Activity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept from onCreate to onDestroy: pages a ViewPager holds off screen still get their own
        // tagged results.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The message XSRestService posts when the network is down. It also gives pages without
     * handlers of their own a subscriber method, which EventBus requires.
     */
    public void onEvent(String msg) {
        showToast(msg);
    }

    /** Callable from any thread. */
    public void showToast(String msg) {
        Toaster.show(XSAppcation.getAppContext(), msg);
    }
}
