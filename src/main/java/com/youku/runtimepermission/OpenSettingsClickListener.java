/*
 * Click listener that calls WidgetUtils.openAppSettings with no activity and request code 0.
 */
package com.youku.runtimepermission;

import android.view.View;

final class OpenSettingsClickListener implements View.OnClickListener {
  @Override
  public void onClick(View view) {
    WidgetUtils.openAppSettings(null, 0);
  }
}
