/*
 * Abstract base for the app's fragments. onCreateView inflates the layout named by getLayout,
 * wires an optional title bar, opens the shared "stateCode" preferences and then hands control to
 * the subclass through OnActCreate. Views registered with setViewClick report to onClick, which
 * forwards to the subclass's OnViewClick. execApi starts a network request with this fragment as
 * callback. The final onResponse sends success to onResponsed and failure to onResponsedError, and
 * the show and dismiss helpers share one progressDialog field.
 */
package com.melvebex.weiwo;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager.BadTokenException;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melvebex.weiwo.net.util.App;
import com.melvebex.weiwo.protocol.ApiType;
import com.melvebex.weiwo.protocol.OnApiDataReceivedCallback;
import com.melvebex.weiwo.protocol.Request;
import com.melvebex.weiwo.protocol.RequestParams;
import com.melvebex.weiwo.util.PreferenceUtil;

public abstract class BaseFragment extends Fragment implements
        OnApiDataReceivedCallback, OnClickListener {
    private TextView mTvTitleRight;
    private TextView mTvTitleLeft;
    private TextView mTvTitleCenter;
    private ImageView mIvTitleRight;
    private ImageView mIvTitleLeft;
    /**
     * Root view set in onCreateView. It stays null when getLayout returns 0, and setViewClick and
     * loadTitle search it for children, so both need it set.
     */
    public View mView;
    public Context mContext;
    /**
     * True only when the inflated layout contains rl_title_layout. Every title setter checks it,
     * so on layouts without that container they do nothing instead of touching unset views.
     */
    private boolean loadTitle = false;
    private ProgressDialog progressDialog;
    /**
     * Static, so every fragment shares one instance. Each onCreateView replaces it with a new one
     * initialized with "stateCode", and getUserId, getUserToken and isLogin all read from it.
     */
    public static PreferenceUtil pUtil;

    /**
     * Caches the title-bar children from mView. It is called only from onCreateView, after
     * rl_title_layout was found in the layout.
     */
    private void loadTitle() {
        mIvTitleLeft = (ImageView) mView
                .findViewById(R.id.Iv_title_left_image);
        mIvTitleRight = (ImageView) mView
                .findViewById(R.id.Iv_title_right_image);
        mTvTitleCenter = (TextView) mView
                .findViewById(R.id.Tv_title_center_title);
        mTvTitleLeft = (TextView) mView.findViewById(R.id.Tv_title_left_text);
        mTvTitleRight = (TextView) mView.findViewById(R.id.Tv_title_right_text);
    }

    public void setLeftIamge(int drawableId, OnClickListener clickListener) {
        if (loadTitle) {
            mIvTitleLeft.setVisibility(View.VISIBLE);
            mIvTitleLeft.setImageResource(drawableId);
            mIvTitleLeft.setOnClickListener(clickListener);
        }
    }

    /**
     * Shows the left image with whatever drawable it already has and makes a tap finish the host
     * activity, rather than just this fragment.
     */
    public void setLeftImageBack() {
        if (loadTitle) {
            mIvTitleLeft.setVisibility(View.VISIBLE);
            mIvTitleLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }
    }

    public void setLeftText(String title) {
        if (loadTitle) {
            mTvTitleLeft.setVisibility(View.VISIBLE);
            mTvTitleLeft.setText(title);
        }
    }

    public void setTtile(String title) {
        if (loadTitle) {
            mTvTitleCenter.setVisibility(View.VISIBLE);
            mTvTitleCenter.setText(title);
        }
    }

    public void setRightImage(int drawableId, OnClickListener clickListener) {
        if (loadTitle) {
            mIvTitleRight.setVisibility(View.VISIBLE);
            mIvTitleRight.setImageResource(drawableId);
            mIvTitleRight.setOnClickListener(clickListener);
        }
    }

    public void setRightText(String title) {
        if (loadTitle) {
            mTvTitleRight.setVisibility(View.VISIBLE);
            mTvTitleRight.setText(title);
        }
    }

    @Override
    public void onClick(View v) {
        OnViewClick(v);
    }

    /**
     * Makes this fragment the click listener of the view with the given id, so its taps reach
     * OnViewClick. It returns the view, or null when mView has no such id, in which case nothing
     * is registered.
     */
    public View setViewClick(int id) {
        View v = mView.findViewById(id);
        if (v != null) {
            v.setOnClickListener(this);
        }
        return v;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The host activity serves as context; it must be set before the preference init and
        // OnActCreate, which both depend on it.
        mContext = getActivity();
        // When getLayout returns 0 nothing is inflated, and whatever OnActCreate leaves in mView,
        // possibly null, is what this method returns.
        if (getLayout() != 0) {
            mView = inflater.inflate(getLayout(), null);
        }
        if (mView != null) {
            if (mView.findViewById(R.id.rl_title_layout) != null) {
                loadTitle = true;
                loadTitle();
            }
        }
        // Preferences are ready before OnActCreate runs, so subclass setup can already call
        // getUserId or isLogin.
        pUtil = new PreferenceUtil();
        pUtil.init(mContext, "stateCode");
        // Runs last, so the subclass sees mView, the title views and pUtil already prepared.
        OnActCreate(inflater, container, savedInstanceState);
        return mView;
    }

    public abstract int getLayout();

    public abstract void OnActCreate(LayoutInflater inflater,
                                     ViewGroup container, Bundle savedInstanceState);

    public abstract void OnViewClick(View v);


    public abstract void onResponsed(Request request);

    public void ShowToast(String text) {
        App.getApp().showToast(text);
    }

    public void showProgressDialog() {
        // Skips building a dialog when there is no host activity, then uses the default loading
        // message.
        if (getActivity() != null) {
            showProgressDialog("努力加载中...");
        }
    }

    public void showProgressDialog(String msg) {
        // A dialog still showing is dismissed and replaced, so each fragment has at most one. The
        // new one can be cancelled with back but not by a touch outside.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(msg);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        // show throws BadTokenException when the window token is no longer valid; it is caught and
        // only printed.
        try {
            progressDialog.show();
        } catch (BadTokenException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as showProgressDialog(String) with the default message, but without the
     * host-activity check.
     */
    public void showProgressingDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("努力加载中...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        try {
            progressDialog.show();
        } catch (BadTokenException e) {
            e.printStackTrace();
        }
    }

    public String getUserId() {
        // Returns "" when no user_id is stored.
        String user = pUtil.getString("user_id", "");
        return user;
    }

    public String getUserToken() {
        String token = pUtil.getString("user_token", "");
        return token;
    }

    /**
     * Dismisses and clears the shared dialog. Any exception from dismiss is caught and printed, so
     * callers such as onDestroy never fail here.
     */
    public void disMissDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Default failure handling, which subclasses may override: close the progress dialog, then let
     * the request show its own error message.
     */
    public void onResponsedError(Request request) {
        disMissDialog();
        request.showErrorMsg();
    }

    /**
     * Builds a Request from the API type and params and executes it with this fragment as
     * callback, so the result returns through onResponse.
     */
    public void execApi(ApiType type, RequestParams params) {
        Request request = new Request();
        request.setApi(type);
        request.setParams(params);
        request.executeNetworkApi(this);
    }

    /**
     * Final, so subclasses cannot bypass the split: a successful request goes to onResponsed and
     * any other to onResponsedError.
     */
    @Override
    public final void onResponse(Request request) {
        if (request.isSuccess()) {
            onResponsed(request);
            Log.v("TAG", "ok");
        } else {
            Log.v("TAG", "end");
            onResponsedError(request);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a dialog still showing so it does not outlive the fragment.
        disMissDialog();
    }
    public boolean isLogin() {
        // A missing key reads as "", so the user counts as logged in only when a non-empty
        // user_token is stored.
        return !TextUtils.isEmpty(pUtil.getString("user_token", ""));
    }
}
