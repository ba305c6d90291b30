// Stand-in for xUtils3 (not served on Maven Central): the entry point, x.Ext.init(app) and x.http().
package org.xutils;

import android.app.Application;

public final class x {

    private static final HttpManager HTTP_MANAGER = new HttpManager();

    private x() {
    }

    public static HttpManager http() {
        return HTTP_MANAGER;
    }

    public static class Ext {
        static Application app;

        private Ext() {
        }

        public static void init(Application app) {
            Ext.app = app;
        }
    }
}
