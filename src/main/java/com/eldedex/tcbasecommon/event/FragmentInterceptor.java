/*
 * Declares callbacks that mirror androidx Fragment lifecycle, menu, view and saved-state methods,
 * so an implementer can receive a fragment's calls forwarded to it. Most return void; only
 * onGetLayoutInflater, onOptionsItemSelected and onCreateAnimation hand a value back to the
 * caller.
 */
package com.eldedex.tcbasecommon.event;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.Map;

public interface FragmentInterceptor {
    void onPageSelected(boolean selected);         //仅fragment可以接受到view page页面选中回调

    void onFragmentAttach(Context context);

    void onFragmentDetach();

    /**
     * savedInstanceState is null when there is no saved state to restore.
     */
    void onFragmentCreate(@Nullable Bundle savedInstanceState);

    void onFragmentStart();

    void onFragmentResume();

    void onFragmentStop();

    void onFragmentPause();

    void onFragmentDestroy();

    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

    void onActivityResult(int requestCode, int resultCode, Intent data);   //startActivityForResult回调

    @NonNull
    LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState);

    void setArguments(@Nullable Bundle args);

    void setUserVisibleHint(boolean isVisibleToUser);

    void onActivityCreated(@Nullable Bundle savedInstanceState);

    void onAttachFragment(Fragment childFragment);

    void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo);

    void onCreateOptionsMenu(Menu menu, MenuInflater inflater);

    /**
     * Returns void, unlike Fragment.onCreateView, so an implementer observes view creation but
     * cannot supply the view through this call.
     */
    void onCreateView(LayoutInflater inflater, ViewGroup container,
                      Bundle savedInstanceState);

    void onDestroyOptionsMenu();

    void onDestroyView();

    void onHiddenChanged(boolean hidden);

    void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState);

    void onLowMemory();

    /**
     * Follows Fragment's convention of returning true when the item was handled.
     */
    boolean onOptionsItemSelected(MenuItem item);

    void onOptionsMenuClosed(Menu menu);

    void onPrepareOptionsMenu(Menu menu);

    void onSaveInstanceState(@NonNull Bundle outState);

    void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState);

    void onViewStateRestored(@Nullable Bundle savedInstanceState);

    void setMenuVisibility(boolean menuVisible);

    void onPictureInPictureModeChanged(boolean isInPictureInPictureMode);

    void onMultiWindowModeChanged(boolean isInMultiWindowMode);

    /**
     * Unlike onGetLayoutInflater, its result carries no nullness annotation.
     */
    Animation onCreateAnimation(int transit, boolean enter, int nextAnim);


    void onConfigurationChanged(Configuration newConfig);

    /**
     * Takes a raw Map, so key and value types are unchecked; callers and implementers must agree
     * on them outside the compiler.
     */
    void onStyleChanged(Map stylesMap);
}
