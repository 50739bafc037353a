/*
 * Click listener that dismisses the dialog held from construction; the view argument plays no
 * part.
 */
package com.youku.runtimepermission;

import android.view.View;

import com.youku.widget.YoukuDialog;

final class DismissYoukuDialogClickListener implements View.OnClickListener {
  public final YoukuDialog dialog;

  DismissYoukuDialogClickListener(YoukuDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
    dialog.dismiss();
  }
}
