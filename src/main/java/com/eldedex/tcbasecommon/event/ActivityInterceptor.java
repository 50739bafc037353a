package com.eldedex.tcbasecommon.event;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * One hook per Activity (and ViewPager) callback, taking that callback's arguments, so an
 * implementer can follow the activity's lifecycle. BaseActivity forwards each callback to its
 * ActivityEventPoster.
 */
public interface ActivityInterceptor {
    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onRestart();

    void onDestroy();

    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

    void onNewIntent(Intent intent);

    void onAttachedToWindow();

    void onDetachedFromWindow();

    void onPageScrollStateChanged(int state);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onConfigurationChanged(Configuration newConfig);

    void onBackPressed();

    void onMultiWindowModeChanged(boolean isInMultiWindowMode);
}
