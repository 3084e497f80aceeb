/*
 * Injection contract for an Activity, a View, or a handler object with a view, or with an inflater
 * and container that returns a View.
 */
package org.xutils.guanghu;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface ViewInjector {


    void inject(View view);
    void inject(Activity activity);
    View inject(Object handler, LayoutInflater inflater, ViewGroup container);
    void inject(Object handler, View view);
}
