/*
 * The two request methods; each name is sent as the HTTP method.
 */
package org.xutils.guanghu.http;

public enum HttpMethod {
    GET, POST
}
