/*
 * Lets SplashActivity's permissionNeed run only after eight runtime permissions, which are
 * requested together under code 0. permissionNeedWithPermissionCheck calls permissionNeed at once
 * when all eight are held, and otherwise asks the system. The answer reaches
 * onRequestPermissionsResult only when the activity passes its own result on.
 */
package com.eltefen.yztz.tznjiaoshi.activity;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class SplashActivityPermissionsDispatcher {
  private static final String[] PERMISSION_PERMISSIONNEED = new String[]{"android.permission.CAMERA", "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS", "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final int REQUEST_PERMISSIONNEED = 0;

  private SplashActivityPermissionsDispatcher() {
  }

  static void permissionNeedWithPermissionCheck(SplashActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_PERMISSIONNEED)) {
      target.permissionNeed();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_PERMISSIONNEED, REQUEST_PERMISSIONNEED);
    }
  }

  static void onRequestPermissionsResult(SplashActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_PERMISSIONNEED:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.permissionNeed();
        } else {
          // Not all were granted: when no rationale would be shown for any of them the request is
          // blocked, giving permissionNever; otherwise permissionQuxiao runs.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_PERMISSIONNEED)) {
            target.permissionNever();
          } else {
            target.permissionQuxiao();
          }
        }
        break;
      // Results for any other request code are ignored.
      default:
        break;
    }
  }
}
