/*
 * Hosts three tab fragments behind a bottom navigation bar, but only after an intranet
 * reachability check. onCreate starts an InternalNetworkChecker on the thread pool with a
 * callback. On failure the callback finishes the activity. On success it styles the status bar,
 * looks up the views, attaches navigationListener and shows the first tab. Selecting a tab then
 * updates the message text and calls showFragment, which reuses one cached fragment per tab and
 * swaps it into the container.
 */
package com.youku.eldedex.test;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mobile.auth.R;
import com.eldedex.tcbasecommon.general.BaseActivity;
import com.eldedex.tcbasecommon.utils.StatusBarUtil;
import com.youku.eldedex.test.fragment.EggFragment;
import com.youku.eldedex.test.fragment.EmptyFragment1;
import com.youku.eldedex.test.fragment.EmptyFragment2;

public class BottomNavigationActivity extends BaseActivity {

    /**
     * These views stay null until checkSuccess runs, so nothing may touch them before the network
     * check passes.
     */
    public BottomNavigationView bottomNavigationView;
    public TextView messageView;

    /**
     * Each tab fragment is created the first time it is shown and then kept, so returning to a tab
     * reuses the same instance.
     */
    public Fragment eggFragment;
    public Fragment fragment1;
    public Fragment fragment2;


    @Override
    public int getLayoutResId() {
        return R.layout.activity_bottom_navigation;
    }

    /**
     * Index must be 1, 2 or 3 (home, dashboard, notifications). Any other value leaves fragment
     * null when it reaches the transaction.
     */
    public void showFragment(int index) {
        Fragment fragment = null;
        if (index == 1) {
            if (eggFragment == null) {
                eggFragment = new EggFragment();
            }
            fragment = eggFragment;
        } else if (index == 2) {
            if (fragment1 == null) {
                fragment1 = new EmptyFragment1();
            }
            fragment = fragment1;

        } else if (index == 3) {
            if (fragment2 == null) {
                fragment2 = new EmptyFragment2();
            }
            fragment = fragment2;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment);
        // This allows the commit even after the activity's state has been saved. That matters
        // because it can run from the asynchronous check's callback while the activity is already
        // stopping.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback runs on the main thread once the background check completes, so all view
        // lookup and listener setup waits until then.
        InternalNetworkChecker checker = new InternalNetworkChecker(new InternalNetworkCallback() {
            @Override
            public void checkError() {
                // Without intranet access the screen closes at once; the checker has already shown
                // its toast by this point.
                finish();
            }

            @Override
            public void checkSuccess() {
                StatusBarUtil.setTransparentStatusBar(BottomNavigationActivity.this);
                StatusBarUtil.setLightStatusBar(BottomNavigationActivity.this, true);
                bottomNavigationView = findViewById(R.id.navigation);
                messageView = findViewById(R.id.message);
                bottomNavigationView.setOnNavigationItemSelectedListener(navigationListener);
                showFragment(1);
            }
        }, this);
        // The shared thread pool executor lets the check run in parallel instead of queuing behind
        // other tasks on the default serial executor.
        checker.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Returning true marks the tapped item as selected. An unrecognised id returns false,
            // and the current selection stays unchanged.
            int id = item.getItemId();
            if (id == R.id.navigation_dashboard) {
                messageView.setText(R.string.title_dashboard);
                showFragment(2);
                return true;
            } else if (id == R.id.navigation_home) {
                messageView.setText(R.string.title_home);
                showFragment(1);
                return true;
            } else if (id == R.id.navigation_notifications) {
                messageView.setText(R.string.title_notifications);
                showFragment(3);
                return true;
            }
            return false;
        }
    };


    /**
     * InternalNetworkChecker reports through this interface, and its onPostExecute calls exactly
     * one of the two methods.
     */
    public static interface InternalNetworkCallback {
        void checkSuccess();
        void checkError();
    }

}
