/*
 * Click listener that only dismisses the dialog passed to its constructor; the clicked view is not
 * used.
 */
package com.youku.runtimepermission;

import android.view.View;

import com.youku.resource.widget.YKCommonDialog;

final class ConfirmDismissClickListener implements View.OnClickListener {
  public final YKCommonDialog dialog;

  ConfirmDismissClickListener(YKCommonDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
    dialog.dismiss();
  }
}
