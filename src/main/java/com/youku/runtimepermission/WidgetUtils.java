/*
 * Shows a permission rationale dialog and opens the app's system settings page.
 * showRationaleDialog fills a dialog with a fixed title and the caller's message. Each button
 * first dismisses the dialog, then runs its matching listener if one was given.
 */
package com.youku.runtimepermission;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.youku.talkclub.dialog.YKCommonDialog;

public class WidgetUtils {
  public static void showRationaleDialog(Activity activity, String message, PermissionCompat.onConfirmedListener confirmedListener, PermissionCompat.onCanceledListener canceledListener) {
    YKCommonDialog dialog = new YKCommonDialog(activity, "dialog_a11");
    // The title means a friendly reminder; the buttons read Allow and Maybe later.
    dialog.titleView.setText("温馨提示");
    dialog.messageView.setText(message);
    dialog.positiveButton.setText("允许");
    dialog.negativeButton.setText("以后再说");
    dialog.positiveButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Dismissing first closes the dialog even when no listener is given. The listener runs
        // only after the dialog is gone.
        dialog.dismiss();
        if (confirmedListener != null)
          confirmedListener.onconfirmed(); 
      }
    });
    dialog.negativeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
        if (canceledListener != null)
          canceledListener.onCanceled(); 
      }
    });
    dialog.show();
  }
  
  public static void openAppSettings(Activity activity, int requestCode) {
    try {
      // Opens the app's details page in the system settings; on vivo it starts in a new task.
      // A null activity ends in the catch below.
      Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
          android.net.Uri.fromParts("package", activity.getPackageName(), null));
      if ("vivo".equalsIgnoreCase(Manufacturer.manufacturer)) {
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      } 
      // The result returns to this activity's onActivityResult with requestCode. Any exception,
      // such as no screen for the intent, is caught below and only printed.
      activity.startActivityForResult(intent, requestCode);
    } catch (Exception exception) {
      exception.printStackTrace();
      return;
    } 
  }
}
