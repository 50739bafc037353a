/*
 * Dialog button listener that dismisses whichever dialog reports the click, whatever the button
 * index.
 */
package com.youku.runtimepermission;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
