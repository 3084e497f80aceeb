package org.xutils.guanghu;

import android.app.Application;

import org.xutils.guanghu.http.HttpManagerImpl;

/**
 * Entry point of the library: x.Ext.init once with the Application, then x.http() for requests.
 */
public final class x {

    private x() {
    }

    public static HttpManager http() {
        return HttpManagerImpl.getInstance();
    }

    public static class Ext {
        private static Application app;

        private Ext() {
        }

        public static void init(Application app) {
            Ext.app = app;
        }
    }
}
