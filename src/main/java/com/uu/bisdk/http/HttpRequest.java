/*
 * Sends a POST through the xUtils http manager and passes the result on to a CallbackListener:
 * success hands over the response text, while error and cancel both report failure.
 */
package com.uu.bisdk.http;

import com.uu.bisdk.utils.ToolUtils;

import org.xutils.guanghu.common.Callback;
import org.xutils.guanghu.http.RequestParams;
import org.xutils.guanghu.x;

public class HttpRequest {
    public static void httpRequest(final CallbackListener listener, RequestParams params) {
        try {
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String msg) {
                    ToolUtils.UULog("onSuccess:" + msg);
                    listener.onSuccess(msg);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    listener.onFail("", ex);
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    // Cancellation reports failure with an empty message and a null throwable, so
                    // onFail must accept null.
                    listener.onFail("", null);
                }

                @Override
                public void onFinished() {
                    ToolUtils.UULog("onFinsished:");
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while starting the request land here, and the listener is
            // then not called.
            e.printStackTrace();
        }
    }
}
