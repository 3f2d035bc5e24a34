/*
 * Routes the READ_PHONE_STATE runtime permission for LoginActivity: it checks the permission and
 * either calls readcall at once or asks the system, then maps the answer for request code 0 to
 * readcall, readcallDenied or readcallNever.
 */
package com.eltefen.yztz.tznjiaoshi.activity;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class LoginActivityPermissionsDispatcher {
  private static final String[] PERMISSION_READCALL = new String[]{"android.permission.READ_PHONE_STATE"};

  private static final int REQUEST_READCALL = 0;

  private LoginActivityPermissionsDispatcher() {
  }

  static void readcallWithPermissionCheck(LoginActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_READCALL)) {
      target.readcall();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_READCALL, REQUEST_READCALL);
    }
  }

  static void onRequestPermissionsResult(LoginActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_READCALL:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.readcall();
        } else {
          // After a refusal, a false rationale flag means the user blocked further prompts, so
          // readcallNever runs instead of readcallDenied.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_READCALL)) {
            target.readcallNever();
          } else {
            target.readcallDenied();
          }
        }
        break;
      default:
        break;
    }
  }
}
