/*
 * Wraps Android runtime permission requests for eight single permissions in one static helper. A
 * get*Permission call stores the permission, a fixed request code and a listener in static fields.
 * getPermission then either reports granted at once or asks the system.
 * onRequestPermissionsResult, fed the activity's result, maps the code back to a permission and
 * calls the listener. After a permanent denial it shows a dialog that opens the app's settings
 * page, from the second such denial on. Because the state is static, only one request can be
 * pending at a time.
 */
package in.dallanor.karaoke.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import in.dallanor.karaoke.sharedpreferences.GaaoSharedPref;

public class PermissionUtil {

    /**
     * mPermission is written by the get*Permission methods and read by getPermission. mPermissions
     * is set again from the request code in onRequestPermissionsResult. A second request made
     * before the first result arrives replaces the first one's permission and listener.
     */
    private static String mPermission, mPermissions;
    /**
     * -1 means no get*Permission method has run yet, and getPermission does nothing while it
     * holds.
     */
    private static int mRequestCode = -1;
    /**
     * Listener of the latest request. The result handler checks it for null, but getPermission
     * calls it directly when the permission is already held.
     */
    private static OnPermissionListener mOnPermissionListener;
    /**
     * Set on each result callback and reused by the dialog's OK handler to start the settings
     * screen.
     */
    private static Context mContext;

    /**
     * Returns false for a request code outside 0 to 7, so the caller can handle that request
     * itself. Every other code returns true, even with empty results. The context must be an
     * Activity, since it is cast to one for the rationale check. Only grantResults[0] is read,
     * because each request asks for one permission.
     */
    public static boolean onRequestPermissionsResult(Context context, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        mContext = context;
        // Each case must match the code a getter stores. For example, getRecodeAudioPermission
        // sets 3, and case 3 here restores RECORD_AUDIO.
        switch (requestCode) {
            case 0: {
                mPermissions = Manifest.permission.CAMERA;
                break;
            }
            case 1: {
                mPermissions = Manifest.permission.ACCESS_FINE_LOCATION;
                break;
            }
            case 2: {
                mPermissions = Manifest.permission.ACCESS_COARSE_LOCATION;
                break;
            }
            case 3: {
                mPermissions = Manifest.permission.RECORD_AUDIO;
                break;
            }
            case 4: {
                mPermissions = Manifest.permission.READ_PHONE_STATE;
                break;
            }
            case 5: {
                mPermissions = Manifest.permission.PROCESS_OUTGOING_CALLS;
                break;
            }
            case 6: {
                mPermissions = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                break;
            }
            case 7: {
                mPermissions = Manifest.permission.READ_EXTERNAL_STORAGE;
                break;
            }
            default: {
                return false;
            }
        }

        // an interrupted request delivers no results
        if (grantResults.length == 0) {
            // Neither granted nor denied runs, so the listener hears no outcome for this request.
            return true;
        }

        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            /*
             * 用户允许改权限，0：PERMISSION_GRANTED 允许该权限，-1：PERMISSION_DENIED
             */
            if (mOnPermissionListener != null) {
                mOnPermissionListener.granted();
            }
        } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            if (mOnPermissionListener != null) {
                mOnPermissionListener.denied();
            }
            // After a denial, false here means the user chose not to be asked again or a policy
            // forbids it, so later requests are denied without a prompt.
            if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, mPermissions)) {// 用户不在提示
                // The first such denial only clears the stored first-cancel flag for this
                // permission, and the dialog shows from the next one on. For example, two
                // don't-ask-again denials of RECORD_AUDIO give no dialog the first time and a
                // dialog the second.
                if (GaaoSharedPref.isFirstCancelPermission(mPermissions)) {
                    GaaoSharedPref.putFirstCancelPermission(mPermissions, false);
                } else {
                    showMessageOKCancel(mContext, "You need to allow access to Contacts", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // OK opens this app's system details page, where the permission can be
                            // granted by hand.
                            Intent intent = new Intent(
                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package",
                                    mContext.getPackageName(), null);
                            intent.setData(uri);
                            mContext.startActivity(intent);
                        }
                    });
                }
            }
        }
        return true;
    }

    /**
     * Cancel has a null listener, so pressing it only dismisses the dialog, as AlertDialog buttons
     * do by default.
     */
    private static void showMessageOKCancel(Context context, String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Does nothing until a getter has set both the permission and the code. If the permission is
     * already held, granted() runs at once with no system dialog; otherwise the outcome comes
     * later through onRequestPermissionsResult. On the already-granted path the listener must be
     * non-null, and the context must be an Activity for the request.
     */
    private static void getPermission(Context context) {
        if (!TextUtils.isEmpty(mPermission) && mRequestCode != -1) {
            int hasWriteContactsPermission = ContextCompat.checkSelfPermission(context, mPermission);
            if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) context, new String[]{mPermission}, mRequestCode);
                return;
            } else {
                mOnPermissionListener.granted();
            }
        }
    }

    /**
     * 获取相机权限
     *
     * @param context
     */
    public static void getCameraPermission(Context context, OnPermissionListener onPermissionListener) {
        // Code 0 is what case 0 of onRequestPermissionsResult maps back to CAMERA. The getters
        // below follow the same pattern with codes 1 to 7.
        mPermission = Manifest.permission.CAMERA;
        mRequestCode = 0;
        mOnPermissionListener = onPermissionListener;
        getPermission(context);
    }

    /**
     * 获取地理位置（GPS）权限
     *
     * @param context
     */
    public static void getAccessFineLocationPermission(Context context, OnPermissionListener onPermissionListener) {
        mPermission = Manifest.permission.ACCESS_FINE_LOCATION;
        mRequestCode = 1;
        mOnPermissionListener = onPermissionListener;
        getPermission(context);
    }

    /**
     * 获取地理位置（非GPS）权限
     *
     * @param context
     */
    public static void getAccessCoarseLocationPermission(Context context, OnPermissionListener onPermissionListener) {
        mPermission = Manifest.permission.ACCESS_COARSE_LOCATION;
        mRequestCode = 2;
        mOnPermissionListener = onPermissionListener;
        getPermission(context);
    }

    /**
     * 获取录音权限
     *
     * @param context
     */
    public static void getRecodeAudioPermission(Context context, OnPermissionListener onPermissionListener) {
        mPermission = Manifest.permission.RECORD_AUDIO;
        mRequestCode = 3;
        mOnPermissionListener = onPermissionListener;
        getPermission(context);
    }

    /**
     * 获取通话状态
     *
     * @param context
     */
    public static void getReadPhoneStatePermission(Context context, OnPermissionListener onPermissionListener) {
        mPermission = Manifest.permission.READ_PHONE_STATE;
        mRequestCode = 4;
        mOnPermissionListener = onPermissionListener;
        getPermission(context);
    }

    /**
     * 获取监听拨出电话权限
     *
     * @param context
     */
    public static void getProcessOutgoingCallsPermission(Context context, OnPermissionListener onPermissionListener) {
        mPermission = Manifest.permission.PROCESS_OUTGOING_CALLS;
        mRequestCode = 5;
        mOnPermissionListener = onPermissionListener;
        getPermission(context);
    }

    /**
     * 写入/下载 外部存储的权限
     *
     * @param context
     */
    public static void getWriteExternalStoragePermission(Context context, OnPermissionListener onPermissionListener) {
        mPermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        mRequestCode = 6;
        mOnPermissionListener = onPermissionListener;
        getPermission(context);
    }

    /**
     * 读取外部存储的权限
     *
     * @param context
     */
    public static void getReadExternalStoragePermission(Context context, OnPermissionListener onPermissionListener) {
        // Code 7 is the highest one handled, so a new permission needs both a new code and a
        // matching case.
        mPermission = Manifest.permission.READ_EXTERNAL_STORAGE;
        mRequestCode = 7;
        mOnPermissionListener = onPermissionListener;
        getPermission(context);
    }
}
