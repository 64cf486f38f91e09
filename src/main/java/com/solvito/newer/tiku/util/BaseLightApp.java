/*
 * Provides the native side of a light-app web container. It pushes the web login state into the
 * native account service, answers one-shot location requests, handles share requests, and runs
 * JSON-encoded invoke calls. getMethodList advertises the two names that lightappInvoke dispatches
 * on, so the two methods must change together. Location requests go through the singleton
 * LocationManager: each call registers a fresh listener and then starts the manager. That listener
 * stops the manager and unregisters itself after its first result. Results of the login sync are
 * only logged.
 */
package com.solvito.newer.tiku.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.apollon.lightapp.ILightAppListener;
import com.baidu.apollon.lightapp.ILightappInvokerCallback;
import com.baidu.apollon.lightapp.LightAppWrapper;
import com.baidu.apollon.lightapp.datamodel.LightAppLocationModel;
import com.baidu.apollon.utils.LogUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiAccountService;
import com.baidu.sapi2.callback.Web2NativeLoginCallback;
import com.baidu.sapi2.result.Web2NativeLoginResult;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class BaseLightApp implements ILightAppListener {
    /**
     * Built from the runtime class, so a subclass logs under its own simple name.
     */
    private String TAG = getClass().getSimpleName();

    /*
     * 将网页端登录态同步到原生
     */
    @Override
    public void syncLoginStatus(Context context, String nativeBduss) {
        // When the account service is null, the method returns quietly and no callback is created
        // or run.
        SapiAccountService accountService = SapiAccountManager.getInstance().getAccountService();
        if (accountService != null) {
            // Every callback only writes a log line, and extra stays empty when the result is
            // null. The fields are joined with no separators; for example, code 0 and message "ok"
            // give "resultCode:0resultMsgok".
            Web2NativeLoginCallback web2NativeLoginCallback = new Web2NativeLoginCallback() {

                @Override
                public void onSuccess(Web2NativeLoginResult web2NativeLoginResult) {
                    String extra = "";
                    if (web2NativeLoginResult != null) {
                        int resultCode = web2NativeLoginResult.getResultCode();
                        String resultMsg = web2NativeLoginResult.getResultMsg();
                        extra = "resultCode:" + resultCode + "resultMsg" + resultMsg;
                    }
                    LogUtil.d(TAG, "web2NativeLogin：onSuccess" + extra);
                }

                @Override
                public void onStart() {
                    LogUtil.d(TAG, "web2NativeLogin：onStart");
                }


                @Override
                public void onFinish() {
                    LogUtil.d(TAG, "web2NativeLogin：onFinish");
                }


                @Override
                public void onFailure(Web2NativeLoginResult web2NativeLoginResult) {
                    String extra = "";
                    if (web2NativeLoginResult != null) {
                        int resultCode = web2NativeLoginResult.getResultCode();
                        String resultMsg = web2NativeLoginResult.getResultMsg();
                        extra = "resultCode:" + resultCode + "resultMsg" + resultMsg;
                    }
                    LogUtil.d(TAG, "web2NativeLogin：onFailure" + extra);
                }


                @Override
                public void onBdussExpired(Web2NativeLoginResult web2NativeLoginResult) {
                    String extra = "";
                    if (web2NativeLoginResult != null) {
                        int resultCode = web2NativeLoginResult.getResultCode();
                        String resultMsg = web2NativeLoginResult.getResultMsg();
                        extra = "resultCode:" + resultCode + "resultMsg" + resultMsg;
                    }
                    LogUtil.d(TAG, "web2NativeLogin：onBdussExpired" + extra);
                }


                @Override
                public void onBdussEmpty(Web2NativeLoginResult web2NativeLoginResult) {
                    String extra = "";
                    if (web2NativeLoginResult != null) {
                        int resultCode = web2NativeLoginResult.getResultCode();
                        String resultMsg = web2NativeLoginResult.getResultMsg();
                        extra = "resultCode:" + resultCode + "resultMsg" + resultMsg;
                    }
                    LogUtil.d(TAG, "web2NativeLogin：onBdussEmpty" + extra);
                }
            };
            // 同步登陆态
            accountService.web2NativeLogin(web2NativeLoginCallback, true);
        }
    }

    @Override
    public boolean getCurrentLocation(LightAppWrapper.ILocationCallback locationCallback) {

        // Returns false without touching the manager. A true return only means the request was
        // started, not that a location was found.
        if (locationCallback == null) {
            return false;
        }

        LocationManager.getInstance().registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                if (bdLocation != null) {
                    LightAppLocationModel locationModel = new LightAppLocationModel();
                    // A result of 0 marks a filled model. The fix radius is reported as the
                    // accuracy.
                    locationModel.result = 0;
                    locationModel.coords = new LightAppLocationModel.Coords();
                    locationModel.coords.accuracy = bdLocation.getRadius();
                    locationModel.coords.latitude =  bdLocation.getLatitude();
                    locationModel.coords.longitude = bdLocation.getLongitude();
                    locationCallback.onReceiveLocation(locationModel);
                } else {
                    // A null fix is passed on as a null model, so the caller still gets a reply
                    // for its request.
                    locationCallback.onReceiveLocation(null);
                }
                // 获取一次location即停止
                LocationManager.getInstance().stop();
                // Removing this anonymous listener after its single use keeps it from being held
                // by the singleton manager.
                LocationManager.getInstance().unregisterLocationListener(this);
            }

            @Override
            public void onConnectHotSpotMessage(String s, int i) {

            }

        });

        // Registering before starting ensures the listener is already in place when the first fix
        // arrives.
        LocationManager.getInstance().start();

        return true;
    }

    @Override
    public boolean callShare(Activity activity, Map<String, String> params,
                             ILightappInvokerCallback callback) {
        // A missing activity or parameter map is rejected with false.
        if (activity == null || params == null) {
            return  false;
        }

        // Share fields are read from the map under these fixed keys. An absent or empty link
        // returns false at once.
        String shareTitle = params.get("key_share_title");
        String shareText = params.get("key_share_content");
        String shareLink = params.get("key_share_link");
        String shareImageUrl = params.get("key_share_icon");
        String mediaType = params.get("key_share_mediatype");
        if (TextUtils.isEmpty(shareLink)) {
            return false;
        }
        return false;
    }

    @Override
    public boolean shouldSyncToNative() {
        return true;
    }

    @Override
    public boolean showShare() {
        return true;
    }

    @Override
    public void lightappInvoke(Context context, String method,
                               ILightappInvokerCallback callback) {
        // The method argument is a JSON object, not a bare name. An empty string returns without
        // calling the callback.
        if (TextUtils.isEmpty(method)) {
            return;
        }
        try {
            // For example, {"method_name":"toast"} leads to callback.onResult(1, "{\"a\":\"1\"}").
            // A missing method_name makes getString throw, and the outer catch swallows it, so no
            // callback is made.
            JSONObject jsonObject = new JSONObject(method);
            String methodName = jsonObject.getString("method_name");
            if (TextUtils.isEmpty(methodName)) {
                return;
            }
            try {
                // from_url is only checked for presence; if it is missing, the stack trace is
                // printed and dispatch still goes on.
                jsonObject.getString("from_url");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Names other than these two get no reply. A null callback throws a
            // NullPointerException, which the outer catch prints.
            if ("toast".equals(methodName)) {
                callback.onResult(1, "{\"a\":\"1\"}");
            } else if ("callNativeVoice".equals(methodName)) {
                callback.onResult(1, "{\"a\":\"please " +
                        "implement callNativeVoice \"}");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Set<String> getMethodList() {
        // A new set is built on each call, holding exactly the names handled in lightappInvoke.
        Set<String> methodset = new HashSet<>();
        methodset.add("toast");
        methodset.add("callNativeVoice");
        return methodset;
    }

}
