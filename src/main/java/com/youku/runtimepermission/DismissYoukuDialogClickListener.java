package com.youku.runtimepermission;

import android.view.View;

import com.youku.widget.YoukuDialog;

/**
 * The clicked view is never read, so any view's click takes the same path.
 */
final class DismissYoukuDialogClickListener implements View.OnClickListener {
  @Override
  public void onClick(View view) {
    // No dialog is held here, so this always throws.
    ((YoukuDialog) null).dismiss();
    throw null;
  }
}
