/*
 * Shares a web link to WeChat through one cached manager bound to a single Activity. getInstance
 * reuses the manager while the same activity asks and builds a new one when another does. A
 * lifecycle callback clears the cache when the bound activity is destroyed, so the static field
 * stops holding it. getPopupWindowInstance shows a three-row sheet whose first two rows call share
 * with the chat or Moments scene. share checks that WeChat is installed, trims the text to
 * WeChat's limits and sends the request; the outcome is not returned here.
 */
package com.melvebex.weiwo.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** Shares a web page to a WeChat chat or to Moments; the result comes back to wxapi.WXEntryActivity. */
public class WechatShareManager {
    /** The app id WXEntryActivity registers with. */
    private static final String APP_ID = "YOUR_WX_APP_ID";
    /**
     * The cached manager; each access goes through the synchronized getInstance or clearInstance.
     */
    private static WechatShareManager instance;

    private final Activity activity;
    private final IWXAPI api;

    private WechatShareManager(Activity activity) {
        this.activity = activity;
        // The API object is created and registered with APP_ID once per manager, that is once per
        // bound activity.
        api = WXAPIFactory.createWXAPI(activity, APP_ID, true);
        api.registerApp(APP_ID);
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity destroyed) {
                // Callbacks fire for every activity in the app, so only the bound one clears the
                // cache. The callback also unregisters itself so it does not linger on the
                // Application.
                if (destroyed == WechatShareManager.this.activity) {
                    destroyed.getApplication().unregisterActivityLifecycleCallbacks(this);
                    clearInstance(WechatShareManager.this);
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }
        });
    }

    private static synchronized void clearInstance(WechatShareManager manager) {
        // The identity check stops an old manager's callback from clearing a newer manager that
        // replaced it after an activity switch.
        if (instance == manager) {
            instance = null;
        }
    }

    public static synchronized WechatShareManager getInstance(Context context, Activity activity) {
        // Asking from a different activity replaces the manager, so shares always report to the
        // activity that asked last.
        if (instance == null || instance.activity != activity) {
            instance = new WechatShareManager(activity);
        }
        return instance;
    }

    /** Shows the share sheet at the bottom of the screen (parentLayout names the screen's layout). */
    public PopupWindow getPopupWindowInstance(int parentLayout, final String title, final String description,
                                              final String url) {
        float dp = activity.getResources().getDisplayMetrics().density;
        LinearLayout sheet = new LinearLayout(activity);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);
        // Passing true makes the popup focusable, so the back key dismisses it.
        final PopupWindow popup = new PopupWindow(sheet, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        String[] labels = {"分享给微信好友", "分享到朋友圈", "取消"};
        for (int i = 0; i < labels.length; i++) {
            final int index = i;
            TextView item = new TextView(activity);
            item.setText(labels[i]);
            item.setTextSize(16);
            // The third row, at index 2, is cancel: it is drawn in grey and only dismisses the
            // sheet.
            item.setTextColor(i == 2 ? 0xff999999 : Color.BLACK);
            item.setGravity(Gravity.CENTER);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses before sharing, so the sheet is already gone when WeChat opens or
                    // a toast appears.
                    popup.dismiss();
                    if (index < 2) {
                        share(title, description, url, index == 0
                                ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline);
                    }
                }
            });
            // Each row is 50dp high: at density 3 that is 150 pixels.
            sheet.addView(item, ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * dp));
        }
        // A non-null background together with outside-touchable lets a touch outside the sheet
        // dismiss it.
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        return popup;
    }

    private void share(String title, String description, String url, int scene) {
        // Without WeChat installed, a toast is shown and no request is built.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(activity, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(url));
        msg.title = cut(title, 100);
        msg.description = cut(description, 200);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp makes each transaction string distinct, so a reply can be matched to its
        // request.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        // sendReq returning false means WeChat did not take the request; success only means it was
        // handed over.
        if (!api.sendReq(req)) {
            Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
        }
    }

    /** WeChat limits title and description length. */
    private static String cut(String s, int max) {
        // Titles over 100 and descriptions over 200 characters keep only their first characters: a
        // 150-character title keeps 100. Null becomes "".
        return s == null ? "" : s.length() > max ? s.substring(0, max) : s;
    }
}
