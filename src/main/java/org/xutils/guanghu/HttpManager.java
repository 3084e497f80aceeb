/*
 * Contract for HTTP calls: asynchronous get, post and request return a Cancelable and report
 * through a callback, while the Sync variants return the typed result directly and may throw. get
 * and post fix the method that request takes as an argument, and one requestSync overload takes a
 * TypedCallback instead of a result class.
 */
package org.xutils.guanghu;

import org.xutils.guanghu.common.Callback;
import org.xutils.guanghu.http.HttpMethod;
import org.xutils.guanghu.http.RequestParams;

public interface HttpManager {

    // GET
    <T> Callback.Cancelable get(RequestParams params, Callback.CommonCallback<T> callback);

    // POST
    <T> Callback.Cancelable post(RequestParams params, Callback.CommonCallback<T> callback);

    <T> Callback.Cancelable request(HttpMethod method, RequestParams params, Callback.CommonCallback<T> callback);

    // 同步请求
    <T> T getSync(RequestParams entity, Class<T> resultType) throws Throwable;
    <T> T postSync(RequestParams entity, Class<T> resultType) throws Throwable;
    <T> T requestSync(HttpMethod method, RequestParams entity, Class<T> resultType) throws Throwable;
    <T> T requestSync(HttpMethod method, RequestParams entity, Callback.TypedCallback<T> callback) throws Throwable;
}
