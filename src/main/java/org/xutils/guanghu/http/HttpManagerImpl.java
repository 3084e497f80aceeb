/*
 * Sends GET or POST requests built from RequestParams over HttpURLConnection and returns the whole
 * reply body as a UTF-8 String. The asynchronous calls run execute on a pool thread, then post
 * deliver to the main looper, which calls one of onCancelled, onError or onSuccess and then
 * onFinished. The synchronous calls run execute on the caller's thread and cast its String.
 * Callers share the one instance from getInstance. The returned Task is only a flag that deliver
 * reads, so cancelling does not stop a connection already running.
 */
package org.xutils.guanghu.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xutils.guanghu.HttpManager;
import org.xutils.guanghu.common.Callback;

/**
 * Sends form-encoded requests and reads the reply as a String. Asynchronous requests run on a
 * background thread and call back on the main thread, onFinished last; the sync ones block.
 */
public final class HttpManagerImpl implements HttpManager {

    /**
     * Used both as the connect timeout and as the read timeout, in milliseconds: 15000 is 15
     * seconds.
     */
    private static final int TIMEOUT_MILLIS = 15000;
    private static HttpManagerImpl instance;

    /**
     * Creates threads on demand and reuses idle ones; as daemon threads they don't hold the
     * process open while requests are pending.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "xutils-http");
        thread.setDaemon(true);
        return thread;
    });

    private HttpManagerImpl() {
    }

    public static synchronized HttpManagerImpl getInstance() {
        if (instance == null) {
            instance = new HttpManagerImpl();
        }
        return instance;
    }

    @Override
    public <T> Callback.Cancelable get(RequestParams params, Callback.CommonCallback<T> callback) {
        return request(HttpMethod.GET, params, callback);
    }

    @Override
    public <T> Callback.Cancelable post(RequestParams params, Callback.CommonCallback<T> callback) {
        return request(HttpMethod.POST, params, callback);
    }

    @Override
    public <T> Callback.Cancelable request(final HttpMethod method, final RequestParams params,
                                           final Callback.CommonCallback<T> callback) {
        // Bound to the main looper whatever thread calls request, so every callback runs on the
        // main thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final Task task = new Task();
        executor.execute(() -> {
            String result = null;
            Throwable error = null;
            try {
                result = execute(method, params);
            } catch (Throwable t) {
                error = t;
            }
            final String reply = result;
            final Throwable failure = error;
            // Cancellation is read at delivery, so a cancel that comes before this runs replaces
            // even a successful reply with onCancelled.
            mainHandler.post(() -> deliver(task, callback, reply, failure));
        });
        return task;
    }

    /**
     * onError gets true only when onSuccess itself threw; the finally runs onFinished after
     * whichever branch ran, even if that branch throws.
     */
    @SuppressWarnings("unchecked")
    private static <T> void deliver(Task task, Callback.CommonCallback<T> callback, String result, Throwable error) {
        try {
            if (task.isCancelled()) {
                callback.onCancelled(new Callback.CancelledException("cancelled"));
            } else if (error != null) {
                callback.onError(error, false);
            } else {
                try {
                    callback.onSuccess((T) result);
                } catch (Throwable t) {
                    callback.onError(t, true);
                }
            }
        } finally {
            callback.onFinished();
        }
    }

    @Override
    public <T> T getSync(RequestParams entity, Class<T> resultType) throws Throwable {
        return requestSync(HttpMethod.GET, entity, resultType);
    }

    @Override
    public <T> T postSync(RequestParams entity, Class<T> resultType) throws Throwable {
        return requestSync(HttpMethod.POST, entity, resultType);
    }

    /**
     * The cast succeeds only when resultType accepts a String, such as String.class or
     * Object.class; any other type throws ClassCastException after the request has completed.
     */
    @Override
    public <T> T requestSync(HttpMethod method, RequestParams entity, Class<T> resultType) throws Throwable {
        return resultType.cast(execute(method, entity));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T requestSync(HttpMethod method, RequestParams entity, Callback.TypedCallback<T> callback) throws Throwable {
        return (T) execute(method, entity);
    }

    /**
     * For GET the form joins the query: uri "a?x=1" with form "b=2" becomes "a?x=1&b=2", and "a"
     * becomes "a?b=2"; an empty form adds nothing. For POST the form goes in the body instead.
     */
    private static String execute(HttpMethod method, RequestParams params) throws IOException {
        String form = params.toFormString();
        String address = params.getUri();
        if (method == HttpMethod.GET && !form.isEmpty()) {
            address += (address.contains("?") ? "&" : "?") + form;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod(method.name());
            if (method == HttpMethod.POST) {
                byte[] body = form.getBytes(StandardCharsets.UTF_8);
                // Must be set before getOutputStream, which otherwise refuses to give a stream to
                // write the body to.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = connection.getResponseCode();
            // Status 400 and above becomes an IOException whose message names the uri without the
            // appended query; every other code goes on to read the body.
            if (code >= 400) {
                throw new IOException("HTTP " + code + " from " + params.getUri());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int read;
                while ((read = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, read);
                }
                // Decoded as UTF-8 whatever charset the reply declares.
                return buffer.toString("UTF-8");
            }
        } finally {
            // Runs on success and on every exception, after the streams are closed.
            connection.disconnect();
        }
    }

    /**
     * volatile because cancel may run on any thread while deliver reads the flag on the main
     * thread.
     */
    private static final class Task implements Callback.Cancelable {
        private volatile boolean cancelled;

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }
    }
}
