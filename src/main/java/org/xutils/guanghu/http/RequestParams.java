package org.xutils.guanghu.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The address of a request and its form fields, kept in the order they were added.
 */
public class RequestParams {

    private final String uri;
    private final Map<String, String> bodyParams = new LinkedHashMap<String, String>();

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    /** A null value is sent as an empty field. */
    public void addBodyParameter(String name, String value) {
        bodyParams.put(name, value == null ? "" : value);
    }

    /** The fields as application/x-www-form-urlencoded text. */
    public String toFormString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : bodyParams.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return uri + "?" + toFormString();
    }
}
