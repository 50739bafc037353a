package com.youku.runtimepermission;

import android.view.View;

import com.youku.resource.widget.YKCommonDialog;

/**
 * The clicked view is never read, so any view's click takes the same path.
 */
final class ConfirmDismissClickListener implements View.OnClickListener {
  @Override
  public void onClick(View view) {
    // No dialog is held here, so this always throws.
    ((YKCommonDialog) null).dismiss();
    throw null;
  }
}
