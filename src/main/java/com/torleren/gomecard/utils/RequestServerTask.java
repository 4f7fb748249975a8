/*
 * Runs one server request off the main thread and turns the JSON reply into a typed response.
 * start queues the task on the shared thread pool, and onPreExecute shows an optional progress
 * dialog. doInBackground calls the subclass's requestServer for the raw JSON. onPostExecute parses
 * that JSON with Gson into responseType and routes it to onSuccess or to the failure hooks. It
 * shows a toast unless a hook handles the case, and onFinish always dismisses the dialog.
 */
package com.torleren.gomecard.utils;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.torleren.gomecard.R;
import com.torleren.gomecard.activites.BaseActivity;
import com.torleren.gomecard.fragments.ProgressFragment;
import com.torleren.gomecard.models.BaseResponse;

public abstract class RequestServerTask<T extends BaseResponse> extends AsyncTask<Void, Void, String> {
    private static final String LOG_TAG = RequestServerTask.class.getSimpleName();

    Class<T> responseType;
    View viewForSnackbar;
    BaseActivity mActivity;
    Fragment mFragment;
    String progressTitle;
    String default_err_msg;
    ProgressFragment progressFragment;
    /**
     * Subclasses set this during requestServer to skip all parsing and callbacks, so only onFinish
     * runs.
     */
    protected boolean notRegistered = false;

    public RequestServerTask(Class<T> responseType) {
        this.responseType = responseType;
    }

    /**
     * parent decides where the progress dialog and snackbar view come from. A parent that is
     * neither a BaseActivity nor a Fragment leaves both unset, so no dialog is shown.
     */
    public RequestServerTask(Class<T> responseType, Object parent, String progressTitle) {
        this.responseType = responseType;
        if (parent instanceof BaseActivity) {
            mActivity = (BaseActivity) parent;
            setSnackbarView(mActivity.rootView);
        } else if (parent instanceof Fragment) {
            mFragment = (Fragment) parent;
            setSnackbarView(mFragment.getView());
        }

        this.progressTitle = progressTitle;
    }

    public RequestServerTask setDefaultErrMsg(String err) {
        this.default_err_msg = err;
        return this;
    }

    public RequestServerTask setDefaultErrMsg(int id) {
        this.default_err_msg = Global.gContext.getString(id);
        return this;
    }

    public RequestServerTask setSnackbarView(View view) {
        this.viewForSnackbar = view;
        return this;
    }

    /**
     * Runs on a worker thread and returns the reply body, or null to signal a failed request.
     */
    protected abstract String requestServer();

    protected abstract void onSuccess(T response);

    @Override
    protected String doInBackground(Void... params) {
        return requestServer();
    }

    @Override
    protected void onPostExecute(String jsonStr) {
        super.onPostExecute(jsonStr);

        if (notRegistered) {
            onFinish();
            return;
        }

        T response;
        try {
            // A null body skips parsing and is treated as a request failure below.
            if (jsonStr != null)
                response = Global.getGson().fromJson(jsonStr, responseType);
            else
                response = null;

            // A hook that returns true has handled the case, and no toast is shown. For an
            // unsuccessful response, the server's errorMsg takes precedence over default_err_msg;
            // if both are empty, nothing is shown.
            if (response != null && response.success)
                onSuccess(response);
            else if (response == null && !onRequestFailure())
                Utils.showToast(R.string.default_request_server_fail);
            else if (response != null && !onFailure(response)) {
                if (!TextUtils.isEmpty(response.errorMsg))
                    Utils.showToast(response.errorMsg);
                else if (!TextUtils.isEmpty(default_err_msg))
                    Utils.showToast(default_err_msg);
            }
        } catch (Exception e) {
            // Both parse errors and exceptions thrown by onSuccess or the hooks land here, and all
            // are reported as a request failure.
            Log.e(LOG_TAG, Log.getStackTraceString(e));
            if (!onRequestFailure())
                Utils.showToast(R.string.default_request_server_fail);
        } finally {
            onFinish();
        }
    }

    protected void onStart() {
        if (!TextUtils.isEmpty(progressTitle))
            if (mActivity != null)
                progressFragment = ProgressFragment.show(mActivity, progressTitle);
            else if (mFragment != null)
                progressFragment = ProgressFragment.show(mFragment, progressTitle);
    }

    protected void onFinish() {
        if (progressFragment != null) {
            progressFragment.dismissAllowingStateLoss();
            progressFragment = null;
        }
    }

    protected boolean onRequestFailure() {
        return false;
    }

    protected boolean onFailure(T response) {
        return false;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        onStart();
    }

    public void start() {
        executeOnExecutor(THREAD_POOL_EXECUTOR);
    }
}
