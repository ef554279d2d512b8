package com.dalvino.base.inject.component;

import android.app.Application;

/**
 * The application-wide component that each page's ViewerComponent is built on.
 */
public class AppComponent {

    private final Application application;

    public AppComponent(Application application) {
        this.application = application;
    }
}
