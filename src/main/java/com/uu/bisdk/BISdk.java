/*
 * Builds and sends game analytics events: activation, role creation, login, logout, role updates,
 * charges, diamond and item changes, charge progress and account info. Each public method fills an
 * xutils RequestParams for its HttpUrl endpoint, usually adds device fields through
 * getCommonParams, appends an FKEY built by getFKEY from the gameId and
 * ToolUtils.getCurrentDate(), logs the params and passes them with the caller's listener to
 * HttpRequest.httpRequest. All events share the static ip field: appActivation sets it from
 * ToolUtils.GetNetIp, and later events send whatever it holds at that moment. loginRole stores the
 * role identity through ShareUtils, and logoutRole reads it back, so a logout reports the identity
 * from the most recent login.
 */
package com.uu.bisdk;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import com.uu.bisdk.http.CallbackListener;
import com.uu.bisdk.http.HttpRequest;
import com.uu.bisdk.http.HttpUrl;
import com.uu.bisdk.listener.BICallbackListener;
import com.uu.bisdk.listener.IBISdk;
import com.uu.bisdk.utils.Constants;
import com.uu.bisdk.utils.DeviceId;
import com.uu.bisdk.utils.MD5;
import com.uu.bisdk.utils.ShareUtils;
import com.uu.bisdk.utils.ToolUtils;

import java.util.Locale;

import org.xutils.guanghu.http.RequestParams;

/**
 * Keeps no per-instance state, so the single instance is only an access point and every method
 * depends on its arguments, the static ip and the ShareUtils store.
 */
public class BISdk implements IBISdk {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static BISdk instance;

    /**
     * Sent as the ip body field by most events. It keeps this placeholder until a GetNetIp lookup
     * in appActivation succeeds, then keeps the last address that lookup returned.
     */
    private static String ip = "nonetwork";

    private BISdk() {

    }

    /**
     * The check-then-create has no locking, so callers get one shared instance only when the first
     * call is not made from several threads at once.
     */
    public static BISdk getInstance() {
        if (instance == null) {
            instance = new BISdk();
        }
        return instance;
    }


    @Override
    public void appActivation(final Context context, final int gameId, final int channelId, final CallbackListener listener) {
        // The request is built inside the callback, so nothing is sent until GetNetIp reports
        // either success or failure.
        ToolUtils.GetNetIp(new BICallbackListener() {
            @Override
            public void onSuccess(String result) {
                // Stores the lookup result in the static field first, so createRole, loginRole,
                // chargeData and the other events sent later carry the same address.
                ip = result;
                final RequestParams requestParams = new RequestParams(HttpUrl.URL_ACTION);
                requestParams.addBodyParameter("gameId", gameId + "");
                requestParams.addBodyParameter("gameVersion", ToolUtils.getVerName(context));
                requestParams.addBodyParameter("packageName", ToolUtils.getPackageName(context));
                requestParams.addBodyParameter("channelId", channelId + "");
                // Uses the fresh result directly; this is the same value just written to ip.
                requestParams.addBodyParameter("ip", result);
                getCommonParams(context, requestParams);
                String sign = gameId + ToolUtils.getCurrentDate() + "," + "bi" + ",";
                getFKEY(requestParams, sign);
                ToolUtils.UULog(requestParams.toString());
                HttpRequest.httpRequest(listener, requestParams);
            }

            // Builds the same request as onSuccess; the only difference is where the ip field
            // comes from.
            @Override
            public void onFail() {
                final RequestParams requestParams = new RequestParams(HttpUrl.URL_ACTION);
                requestParams.addBodyParameter("gameId", gameId + "");
                requestParams.addBodyParameter("gameVersion", ToolUtils.getVerName(context));
                requestParams.addBodyParameter("packageName", ToolUtils.getPackageName(context));
                requestParams.addBodyParameter("channelId", channelId + "");
                // The lookup failed, so this sends the static field: "nonetwork" if no lookup has
                // ever succeeded, or the address from an earlier successful activation.
                requestParams.addBodyParameter("ip", ip);
                getCommonParams(context, requestParams);
                String sign = gameId + ToolUtils.getCurrentDate() + "," + "bi" + ",";
                getFKEY(requestParams, sign);
                ToolUtils.UULog(requestParams.toString());
                HttpRequest.httpRequest(listener, requestParams);
            }
        });
    }

    /**
     * 公共参数
     *
     * @param mContext
     * @param requestParams
     */
    public void getCommonParams(Context mContext, RequestParams requestParams) {
        // Adds the device description fields shared by most events; logoutRole and roleInfoUpdate
        // skip this method and add only deviceId themselves.
        Resources resources = mContext.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = configuration.locale;
        requestParams.addBodyParameter("deviceId", DeviceId.getDeviceID(mContext));
        requestParams.addBodyParameter("platformType", String.valueOf(Constants.PLATFORM_TYPE));
        // getDisplayLanguage returns the language name shown in the default locale, for example
        // "English" for an en_US configuration, not a code such as "en".
        requestParams.addBodyParameter("languageType", locale.getDisplayLanguage());
        requestParams.addBodyParameter("phoneModel", Build.MODEL);
        // androidId gets the same DeviceId.getDeviceID value as deviceId, so the two fields always
        // match in one request.
        requestParams.addBodyParameter("androidId", DeviceId.getDeviceID(mContext));
        requestParams.addBodyParameter("phoneFactory", Build.MANUFACTURER);

    }


    @Override
    public void createRole(final Context context, final int gameId, int serverId, final String roleName, final String passportName, final int roleLevel, String roleId, int vipLevel, final int channelId, final CallbackListener listener) {
        // Unlike appActivation, this does not send packageName; it reads the cached ip, so an
        // activation lookup needs to finish first if the real address should appear.
        final RequestParams requestParams = new RequestParams(HttpUrl.URL_CREATE_ROLE);
        requestParams.addBodyParameter("gameId", gameId + "");

        requestParams.addBodyParameter("serverId", serverId + "");
        requestParams.addBodyParameter("roleName", roleName);
        requestParams.addBodyParameter("passportName", passportName);
        requestParams.addBodyParameter("roleLevel", roleLevel + "");
        requestParams.addBodyParameter("gameVersion", ToolUtils.getVerName(context));
        requestParams.addBodyParameter("roleId", roleId);
        requestParams.addBodyParameter("vipLevel", vipLevel + "");
        requestParams.addBodyParameter("ip", ip);
        requestParams.addBodyParameter("channelId", channelId + "");
        getCommonParams(context, requestParams);
        // Only gameId and the date go into the sign. For gameId 101 the input is "101", then the
        // text from ToolUtils.getCurrentDate(), then ",bi,". The other body fields do not affect
        // FKEY.
        String sign = gameId + ToolUtils.getCurrentDate() + "," + "bi" + ",";
        getFKEY(requestParams, sign);
        ToolUtils.UULog(requestParams.toString());
        // The listener gets the outcome; this method returns before any result and reports nothing
        // itself.
        HttpRequest.httpRequest(listener, requestParams);
    }


    /**
     * Sends the login event, then saves the role identity so that a later logoutRole can rebuild
     * it without arguments.
     */
    @Override
    public void loginRole(final Context context, final int gameId, final int serverId, final String roleName, final String passportName, final int roleLevel, final String roleId, final int vipLevel, final int channelId, final CallbackListener listener) {
        final RequestParams requestParams = new RequestParams(HttpUrl.URL_LOGIN_ROLE);
        requestParams.addBodyParameter("gameId", gameId + "");
        requestParams.addBodyParameter("serverId", serverId + "");
        requestParams.addBodyParameter("roleName", roleName);
        requestParams.addBodyParameter("passportName", passportName);
        requestParams.addBodyParameter("gameVersion", ToolUtils.getVerName(context));
        requestParams.addBodyParameter("roleLevel", roleLevel + "");
        requestParams.addBodyParameter("ip", ip);
        requestParams.addBodyParameter("roleId", roleId);
        requestParams.addBodyParameter("vipLevel", vipLevel + "");
        requestParams.addBodyParameter("channelId", channelId + "");
        getCommonParams(context, requestParams);
        String sign = gameId + ToolUtils.getCurrentDate() + "," + "bi" + ",";
        getFKEY(requestParams, sign);
        ToolUtils.UULog(requestParams.toString());
        //登陆角色
        HttpRequest.httpRequest(listener, requestParams);
        //保存角色数据
        ShareUtils shareUtils = ShareUtils.getInstance();
        // These saves come after the httpRequest call and do not look at the listener, so the
        // identity is stored whatever the server answers. roleLevel, vipLevel and channelId are
        // not saved, so logoutRole cannot send them.
        shareUtils.save(context, Constants.SHARE_GAME_ID, gameId);
        shareUtils.save(context, Constants.SHARE_PASSPORT_NAME, passportName);
        shareUtils.save(context, Constants.SHARE_SERVER_ID, serverId);
        shareUtils.save(context, Constants.SHARE_ROLE_NAME, roleName);
        shareUtils.save(context, Constants.SHARE_ROLE_ID, roleId);

    }

    /**
     * Takes no role arguments: every identifying field comes from what the last loginRole stored
     * through ShareUtils. Without a prior login it sends whatever ShareUtils returns for keys that
     * were never saved.
     */
    @Override
    public void logoutRole(Context context, CallbackListener listener) {
        final RequestParams requestParams = new RequestParams(HttpUrl.URL_LOGOUT_ROLE);
        ShareUtils shareUtils = ShareUtils.getInstance();
        // gameId is read into a local because it is needed twice, once as a body field and once as
        // the start of the sign string.
        int gameId = shareUtils.getIntValue(context, Constants.SHARE_GAME_ID);
        requestParams.addBodyParameter("gameId", gameId + "");
        requestParams.addBodyParameter("passportName", shareUtils.getStringValue(context, Constants.SHARE_PASSPORT_NAME));
        requestParams.addBodyParameter("serverId", shareUtils.getIntValue(context, Constants.SHARE_SERVER_ID) + "");
        requestParams.addBodyParameter("roleName", shareUtils.getStringValue(context, Constants.SHARE_ROLE_NAME));
        requestParams.addBodyParameter("roleId", shareUtils.getStringValue(context, Constants.SHARE_ROLE_ID));
        // Only deviceId is added, not the full getCommonParams set, and no ip or channelId is
        // sent.
        requestParams.addBodyParameter("deviceId", DeviceId.getDeviceID(context));
        String sign = gameId + ToolUtils.getCurrentDate() + "," + "bi" + ",";
        getFKEY(requestParams, sign);
        ToolUtils.UULog(requestParams.toString());
        HttpRequest.httpRequest(listener, requestParams);


    }


    /**
     * 获取sign
     *
     * @param requestParams
     * @param sign
     */
    private void getFKEY(RequestParams requestParams, String sign) {
        // FKEY is whatever MD5.encode returns for the sign string. Every event builds that string
        // the same way, so two requests for the same gameId built while getCurrentDate returns the
        // same text carry the same FKEY.
        String FKEY = MD5.encode(sign);
        requestParams.addBodyParameter("FKEY", FKEY);
    }


    /**
     * Like logoutRole, this sends deviceId instead of calling getCommonParams, and sends no ip or
     * channelId. All role values come from the arguments, not from the ShareUtils store.
     */
    @Override
    public void roleInfoUpdate(final Context context, final int gameId, final String passportName, final int serverId, final String roleId, final int roleLevel, final String roleName, final int vipLevel, final CallbackListener listener) {
        final RequestParams requestParams = new RequestParams(HttpUrl.URL_ROLE_UPGRADE);
        requestParams.addBodyParameter("gameId", gameId + "");
        requestParams.addBodyParameter("passportName", passportName);
        requestParams.addBodyParameter("serverId", serverId + "");
        requestParams.addBodyParameter("roleLevel", roleLevel + "");
        requestParams.addBodyParameter("roleId", roleId);
        requestParams.addBodyParameter("roleName", roleName);
        requestParams.addBodyParameter("vipLevel", vipLevel + "");
        requestParams.addBodyParameter("deviceId", DeviceId.getDeviceID(context));
        String sign = gameId + ToolUtils.getCurrentDate() + "," + "bi" + ",";
        getFKEY(requestParams, sign);
        ToolUtils.UULog(requestParams.toString());
        HttpRequest.httpRequest(listener, requestParams);
    }

    /**
     * chargeMoney is a float, so its text comes from Float.toString: 6.99f becomes "6.99" and 6f
     * becomes "6.0".
     */
    @Override
    public void chargeData(final Context context, final String chargeId, final String passportName, final int gameId, final int serverId, final float chargeMoney, final int chargeAmount, final int channelId, final String currencyType, final String roleName, final String roleId, final String productId, final CallbackListener listener) {
        final RequestParams requestParams = new RequestParams(HttpUrl.URL_CHARGE);
        requestParams.addBodyParameter("chargeId", chargeId);
        requestParams.addBodyParameter("passportName", passportName);
        requestParams.addBodyParameter("gameId", gameId + "");
        requestParams.addBodyParameter("serverId", serverId + "");
        requestParams.addBodyParameter("chargeMoney", chargeMoney + "");
        requestParams.addBodyParameter("chargeAmount", chargeAmount + "");
        requestParams.addBodyParameter("channelId", channelId + "");
        requestParams.addBodyParameter("currencyType", currencyType);
        requestParams.addBodyParameter("roleName", roleName);
        requestParams.addBodyParameter("ip", ip);
        requestParams.addBodyParameter("roleId", roleId);
        requestParams.addBodyParameter("productId", productId);
        getCommonParams(context, requestParams);
        String sign = gameId + ToolUtils.getCurrentDate() + "," + "bi" + ",";
        getFKEY(requestParams, sign);
        ToolUtils.UULog(requestParams.toString());
        HttpRequest.httpRequest(listener, requestParams);
    }

    /**
     * Builds the sign string inline instead of through a local, but with the same formula as the
     * other events.
     */
    @Override
    public void diamondInfo(final Context context, final int gameId, final int serverId, final String roleName, final String passportName, final int channelId, final int consumeAmount, final int getAmount, final int diamondType, final String roleId, final CallbackListener listener) {
        final RequestParams requestParams = new RequestParams(HttpUrl.URL_DIAMOND_INFO);
        requestParams.addBodyParameter("consumeAmount", consumeAmount + "");
        requestParams.addBodyParameter("passportName", passportName);
        requestParams.addBodyParameter("gameId", gameId + "");
        requestParams.addBodyParameter("serverId", serverId + "");
        requestParams.addBodyParameter("getAmount", getAmount + "");
        requestParams.addBodyParameter("diamondType", diamondType + "");
        requestParams.addBodyParameter("channelId", channelId + "");
        requestParams.addBodyParameter("roleName", roleName);
        requestParams.addBodyParameter("ip", ip);
        requestParams.addBodyParameter("roleId", roleId);
        getCommonParams(context, requestParams);
        getFKEY(requestParams, gameId + ToolUtils.getCurrentDate() + "," + "bi" + ",");
        ToolUtils.UULog(requestParams.toString());
        HttpRequest.httpRequest(listener, requestParams);
    }

    /**
     * consumeAmount and getAmount go as separate fields, and both are always sent even if one of
     * them is zero.
     */
    @Override
    public void propsInfo(final Context context, final int gameId, final int serverId, final String roleName, final String passportName, final int channelId, final int consumeAmount, final int getAmount, final String materialId, final int diamondType, final String materialName, final String roleId, final CallbackListener listener) {
        final RequestParams requestParams = new RequestParams(HttpUrl.URL_PROPS_INFO);
        requestParams.addBodyParameter("consumeAmount", consumeAmount + "");
        // Concatenating with "" turns a null passportName into the text "null". The other events
        // pass the raw value, so null behaves differently there.
        requestParams.addBodyParameter("passportName", passportName + "");
        requestParams.addBodyParameter("gameId", gameId + "");
        requestParams.addBodyParameter("serverId", serverId + "");
        requestParams.addBodyParameter("getAmount", getAmount + "");
        requestParams.addBodyParameter("materialId",materialId);
        requestParams.addBodyParameter("diamondType",diamondType+"");
        requestParams.addBodyParameter("materialName",materialName);
        requestParams.addBodyParameter("channelId",channelId+"");
        requestParams.addBodyParameter("roleName",roleName);
        requestParams.addBodyParameter("ip",ip);
        requestParams.addBodyParameter("roleId",roleId);
        getCommonParams(context, requestParams);
        String sign = gameId + ToolUtils.getCurrentDate() + "," + "bi" + ",";
        getFKEY(requestParams, sign);
        ToolUtils.UULog(requestParams.toString());
        HttpRequest.httpRequest(listener, requestParams);
    }

    /**
     * chargeSchedule is sent as given, and chargeMoney is turned into text the same way as in
     * chargeData.
     */
    @Override
    public void chargeConversion(final Context context, final int gameId, final int serverId, final String roleName, final String passportName, final int channelId, final float chargeMoney, final String productId, final String chargeSchedule, final String roleId, final CallbackListener listener) {

        final RequestParams requestParams = new RequestParams(HttpUrl.URL_CHARGE_CONVERSION);
        requestParams.addBodyParameter("chargeMoney", chargeMoney + "");
        requestParams.addBodyParameter("passportName", passportName);
        requestParams.addBodyParameter("gameId", gameId + "");
        requestParams.addBodyParameter("serverId", serverId + "");
        requestParams.addBodyParameter("productId", productId);
        requestParams.addBodyParameter("chargeSchedule", chargeSchedule);
        requestParams.addBodyParameter("channelId",channelId+"");
        requestParams.addBodyParameter("roleName",roleName);
        requestParams.addBodyParameter("ip",ip);
        requestParams.addBodyParameter("roleId",roleId);
        getCommonParams(context, requestParams);
        String sign = gameId + ToolUtils.getCurrentDate() + "," + "bi" + ",";
        getFKEY(requestParams, sign);
        ToolUtils.UULog(requestParams.toString());
        HttpRequest.httpRequest(listener, requestParams);
    }

    /**
     * gameVersion comes from the caller here, while the other events read it with
     * ToolUtils.getVerName(context). It can therefore differ from the installed version name.
     */
    @Override
    public void accountInfo(final Context context, final int gameId, final int channelId, final String passportName, final String gameVersion, final CallbackListener listener) {
        final RequestParams requestParams = new RequestParams(HttpUrl.URL_ACCOUNT_INFO);
        requestParams.addBodyParameter("passportName", passportName);
        requestParams.addBodyParameter("gameId", gameId + "");
        requestParams.addBodyParameter("channelId", channelId + "");
        requestParams.addBodyParameter("gameVersion", gameVersion);
        requestParams.addBodyParameter("ip", ip);
        getCommonParams(context, requestParams);
        String sign = gameId + ToolUtils.getCurrentDate() + "," + "bi" + ",";
        getFKEY(requestParams, sign);
        ToolUtils.UULog(requestParams.toString());
        HttpRequest.httpRequest(listener, requestParams);
    }

}
