/*
 * Routes permission results to a handler chosen by request code. The results are either real ones
 * from the Activity or GRANTED ones that PermissionHelper builds when a permission is already
 * held. A grant stores NO under the permission's short name, so PermissionHelper.checkPermissions
 * no longer shows its prompt for it. The batch chain runs WRITE_EXTERNAL_STORAGE, then
 * READ_EXTERNAL_STORAGE requested with no prompt, then CAMERA with a ConfirmDialog. A batch denial
 * opens ChoiceDialog keyed "all_items".
 */
package com.obvifen.lib;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.obvifen.x3dgame.lib.X3DResUtil;

/**
 * Handles permission results by request code. Single codes only switch the prompt off; batch codes
 * also go on to request the next permission, and a batch denial shows the denied-permission screen.
 */
public class PermissionCallback {
	private static final String TAG = "Permissions";
	/**
	 * These are the single request codes; each batch code is its single code plus 10, e.g.
	 * BATCH_CAMERA = 1 + 10 = 11.
	 */
	public final static int CAMERA = 1;
	public final static int WRITE_EXTERNAL_STORAGE = 4;
	public final static int READ_EXTERNAL_STORAGE = 5;
	public final static int BATCH_CAMERA = 11;
	public final static int BATCH_WRITE_EXTERNAL_STORAGE = 14;
	public final static int BATCH_READ_EXTERNAL_STORAGE = 15;

	public static void getPermissions(final Context mContext, final int requestCode,
			final String[] permissions, final int[] grantResults) {
		// An empty result, as from an interrupted request, is ignored. Otherwise only
		// grantResults[0] is read, because each request holds one permission, and the permissions
		// array is not used.
		if (grantResults.length == 0)
			return;

		switch (requestCode) {
		case CAMERA:
			dealWithSingleCallback(mContext, Manifest.permission.CAMERA,
					grantResults[0]);
			break;

		case WRITE_EXTERNAL_STORAGE:
			dealWithSingleCallback(mContext,
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					grantResults[0]);

			break;

		case READ_EXTERNAL_STORAGE:
			dealWithSingleCallback(mContext,
					Manifest.permission.READ_EXTERNAL_STORAGE,
					grantResults[0]);

			break;

		case BATCH_WRITE_EXTERNAL_STORAGE:
			Log.e("piliangwritestr", "piliangwritestr");
			// Passing true makes the next step request READ_EXTERNAL_STORAGE directly, with no
			// ConfirmDialog first.
			dealWithBatchCallback(mContext,
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_EXTERNAL_STORAGE,
					BATCH_WRITE_EXTERNAL_STORAGE, BATCH_READ_EXTERNAL_STORAGE,
					grantResults[0], true);

			break;
			
		case BATCH_READ_EXTERNAL_STORAGE:
			dealWithBatchCallback(mContext,
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.CAMERA, BATCH_READ_EXTERNAL_STORAGE,
					BATCH_CAMERA, grantResults[0], false);
			break;

		case BATCH_CAMERA:
			// This is the last link: with no next permission, nextCallback 0 is never used.
			dealWithBatchCallback(mContext, Manifest.permission.CAMERA, null,
					BATCH_CAMERA, 0, grantResults[0], false);
			break;

		default:
			break;

		}
		return;
	}

	private static void dealWithSingleCallback(final Context mContext,
			final String currentPermission, final int grantedFlag) {
		// Dropping the 8 characters of "android." gives the key checkPermissions uses, e.g.
		// "android.permission.CAMERA" becomes "permission.CAMERA".
		final String shortName = currentPermission.substring(8);
		if (grantedFlag == PackageManager.PERMISSION_GRANTED) {
			Log.d(TAG, shortName + " granted or granted once");
			PermissionHelper.setPreferenceStatus(mContext,
					shortName, false);
		}
		return;
	}

	private static void dealWithBatchCallback(final Context mContext,
			final String currentPermission, final String nextPermission,
			final int currentCallback, final int nextCallback,
			final int grantedFlag, final boolean isNextTip) {
		final String shortName = currentPermission.substring(8);
		if (grantedFlag == PackageManager.PERMISSION_GRANTED) {
			Log.d(TAG, shortName + " granted or granted once");
			PermissionHelper.setPreferenceStatus(mContext,
					shortName, false);

			// A null next permission ends the chain; the length check keeps substring(8) in range.
			if (nextPermission != null && nextPermission.length() > 8) {
				// Continue to get permissions
				final String nextShortName = nextPermission.substring(8);
				// String resource names are built from the short name, e.g.
				// "permission.CAMERA.title" and "permission.CAMERA.desc".
				if (!isNextTip) {
					// Ask for the next permission with its title and description
					PermissionHelper
							.checkPermissions(mContext, nextPermission, mContext
									.getString(X3DResUtil.getStringId(mContext,
											nextShortName + ".title")),
									mContext.getString(X3DResUtil.getStringId(mContext,
											nextShortName + ".desc")),
									nextCallback, nextShortName);

				} else {
					// Ask for the next permission without a message
					PermissionHelper.checkPermissionsMute(mContext, nextPermission,
							nextCallback);

				}
			}
		} else {
			showAlertDialog(mContext);
		}
		return;
	}

	private static void showAlertDialog(final Context mContext) {
		final String switchStatus = PermissionHelper.readPreferences(
				mContext, "count_items");
		Log.d(TAG, "count_items is " + switchStatus);
		// count_items reaches "0" from the fourth PermissionHelper.init call onward, and only then
		// does ChoiceDialog show its sign toggle.
		if (switchStatus.equals("0")) {
			PermissionHelper.permissionDenied(mContext, "all_items", mContext
					.getString(X3DResUtil.getStringId(mContext,
							"permission.denied.alert")),true);
		} else {
			PermissionHelper.permissionDenied(mContext, "all_items", mContext
					.getString(X3DResUtil.getStringId(mContext,
							"permission.denied.alert")),false);
		}
		return;
	}
	
	/**
	 * Maps a manifest permission name to its single request code, or to -1 for any other name,
	 * null included.
	 */
	public static int permissionMap(final String permission) {
		if (Manifest.permission.CAMERA.equals(permission)) {
			return CAMERA;
		} else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
			return WRITE_EXTERNAL_STORAGE;
		} else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)){
			return READ_EXTERNAL_STORAGE;
		} else {
			return -1;
		}
	}
}
