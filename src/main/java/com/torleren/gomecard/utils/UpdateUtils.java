/*
 * Asks the update server for the latest app version and offers to download it. checkUpdateVersion
 * posts the base JSON with "os":"android" through a RequestServerTask. On success it compares the
 * server's latestVersion with the installed version name and shows the update dialog when the
 * server's is newer. Confirming queues the APK in DownloadManager. For a forced update, cancelling
 * exits the process and confirming also returns to the home screen.
 */
package com.torleren.gomecard.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.orhanobut.dialogplus.DialogPlus;
import com.torleren.gomecard.R;
import com.torleren.gomecard.models.UpdateVersionResponse;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUtils {
    /**
     * Leaves request failures unhandled (false) and marks response failures handled (true).
     */
    public static void checkUpdateVersion(final Context context, boolean showTips) {
        checkUpdateVersion(context, false, true, showTips);
    }

    public static void checkUpdateVersion(final Context context, final boolean handleRequestFailure,
                                          final boolean handleResponseFailure, final boolean showTips) {
        new RequestServerTask<UpdateVersionResponse>(UpdateVersionResponse.class) {
            @Override
            protected String requestServer() {
                JSONObject jsonObject = Global.getBaseJson();

                try {
                    jsonObject.put("os", "android");
                } catch (JSONException e) {
                }

                return HttpUtils.post(NetworkConstants.CHECK_UPDATE_URL,
                        jsonObject);
            }

            // Hands back the flag given to checkUpdateVersion.
            @Override
            protected boolean onFailure(UpdateVersionResponse result) {
                return handleResponseFailure;
            }

            @Override
            protected boolean onRequestFailure() {
                return handleRequestFailure;
            }

            @Override
            protected void onSuccess(UpdateVersionResponse result) {
                if (result != null) {
                    // Strips "-debug", so "1.2.0-debug" is compared as "1.2.0".
                    String appVersionName = Global.appVersionName.replace("-debug", "");
                    // Only a positive compare result, meaning the server version is newer, shows
                    // the dialog; otherwise the up-to-date toast appears when showTips is set.
                    if (Utils.versionCompare(result.latestVersion, appVersionName) > 0) {
                        showNeedUpdateDialog(result, context);
                    } else {
                        if (showTips) {
                            Utils.showToast(context.getString(R.string.update_last_version_hint));
                        }
                    }
                }
            }
        }.start();
    }

    private static void showNeedUpdateDialog(final UpdateVersionResponse result, Context context) {
        if (result != null) {
            final boolean isForceUpdate = Utils.isForceUpdate(result.latestVersion);

            // Each description line is added on its own line after the title text, so lines A and
            // B give title + "\nA\nB".
            List<String> description = Arrays.asList(result.description);
            String message = context.getString(R.string.update_title_text);
            if (description != null) {
                for (String m : description) {
                    message += '\n' + m;
                }
            }

            DialogHelp.getUpdateConfirmDialogPlus(context,
                    message,
                    new DialogHelp.OnClickDialogListener() {
                        @Override
                        public void onClick(DialogPlus dialog) {
                            download(result.downloadUrl, isForceUpdate);
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancelClick(DialogPlus dialog) {
                            // For a forced update, cancelling ends the process instead of closing
                            // the dialog.
                            if (isForceUpdate) {
                                System.exit(0);
                            } else {
                                dialog.dismiss();
                            }
                        }
                    }).show();
        }
    }

    private static void download(final String apkUrl, final boolean isForceUpdate) {
        // When offline it shows a toast and queues nothing.
        if (!NetworkUtil.isOnline()) {
            Utils.showToast(R.string.update_no_network_promot);
            return;
        }

        DownloadManager downloadManager = (DownloadManager) Global.gContext.getSystemService(Context
                .DOWNLOAD_SERVICE);

        Uri uri = Uri.parse(apkUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // Saves under a fixed file name in the public Downloads folder. It shows a notification
        // while running and after completion, and allows both Wi-Fi and mobile data.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "redtea.apk");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI |
                DownloadManager.Request.NETWORK_MOBILE);
        request.setMimeType("application/vnd.android.package-archive");
        request.allowScanningByMediaScanner();
        request.setVisibleInDownloadsUi(true);

        Global.downloadReference = downloadManager.enqueue(request);

        //Back to home interface
        if (isForceUpdate) {
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
            // application context rather than from an activity.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            Global.gContext.startActivity(intent);
        }
    }
}
