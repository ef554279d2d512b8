package com.dalvino.base.inject.component;

import base.inject.module.ViewerModule;

import com.dalvino.ui.main.discover.DiscoverFlagment;
import com.dalvino.ui.main.discover.DiscoverFlagment_MembersInjector;
import com.dalvino.ui.main.discover.DiscoverPresenter;
import com.dalvino.ui.main.fuli.CanteenFlagment;
import com.dalvino.ui.main.fuli.CanteenFlagment_MembersInjector;
import com.dalvino.ui.main.fuli.CanteenPresenter;

/**
 * The ViewerComponent, written by hand as Dagger would generate it (no annotation processing
 * runs here): built from the AppComponent and a page's ViewerModule, it gives each page a new
 * presenter.
 */
public final class ViewerComponentBuilder implements ViewerComponent {

    private AppComponent appComponent;
    private ViewerModule viewerModule;

    private ViewerComponentBuilder() {
    }

    public static ViewerComponentBuilder builder() {
        return new ViewerComponentBuilder();
    }

    public ViewerComponentBuilder appComponent(AppComponent appComponent) {
        this.appComponent = appComponent;
        return this;
    }

    public ViewerComponentBuilder viewerModule(ViewerModule viewerModule) {
        this.viewerModule = viewerModule;
        return this;
    }

    public ViewerComponent build() {
        if (appComponent == null || viewerModule == null) {
            throw new IllegalStateException("ViewerComponent needs an AppComponent and a ViewerModule");
        }
        return this;
    }

    @Override
    public void inject(DiscoverFlagment flagment) {
        new DiscoverFlagment_MembersInjector(DiscoverPresenter::new).injectMembers(flagment);
    }

    @Override
    public void inject(CanteenFlagment flagment) {
        new CanteenFlagment_MembersInjector(CanteenPresenter::new).injectMembers(flagment);
    }
}
