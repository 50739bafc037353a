/*
 * Dialog button listener that calls openAppSettings with no activity and code 0, then dismisses.
 * That call catches its own exceptions, so the dismiss still runs.
 */
package com.youku.runtimepermission;

import android.content.DialogInterface;

final class OpenSettingsDialogListener implements DialogInterface.OnClickListener {
  @Override
  public void onClick(DialogInterface dialog, int which) {
    WidgetUtils.openAppSettings(null, 0);
    dialog.dismiss();
  }
}
