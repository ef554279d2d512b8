package com.dalvino.base.inject.component;

import base.inject.module.ViewerModule;

import com.dalvino.ui.main.discover.DiscoverFlagment;
import com.dalvino.ui.main.discover.DiscoverFlagment_MembersInjector;
import com.dalvino.ui.main.discover.DiscoverPresenter;
import com.dalvino.ui.main.fuli.CanteenFlagment;
import com.dalvino.ui.main.fuli.CanteenFlagment_MembersInjector;
import com.dalvino.ui.main.fuli.CanteenPresenter;
import com.dalvino.provider.bll.interactor.impl.ShoppingInteractorImpl;
import com.dalvino.provider.bll.interactor.impl.UserInteractorImpl;
import com.dalvino.ui.shoppinglist.ShoppingListActivity;
import com.dalvino.ui.shoppinglist.ShoppingListActivityInjector;
import com.dalvino.ui.shoppinglist.ShoppingListPresenter;
import com.dalvino.ui.shoppinglist.ShoppingListPresenterFactory;
import com.dalvino.ui.shoppinglist.ShoppingListPresenterInjector;
import com.dalvino.ui.vipshop.VipShopActivity;
import com.dalvino.ui.vipshop.VipShopMembersInjector;
import com.dalvino.ui.vipshop.VipShopPresenter;

/**
 * The ViewerComponent: built from the AppComponent and a page's ViewerModule, it injects each
 * page with a new presenter.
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

    /**
     * The points shop's presenter, with the shop and the user from the server, is told of the
     * page's end.
     */
    @Override
    public void inject(ShoppingListActivity activity) {
        ShoppingListPresenter presenter = ShoppingListPresenterFactory.create(
                ShoppingListPresenterInjector.create(ShoppingInteractorImpl::new, UserInteractorImpl::new),
                viewerModule::viewer).get();
        viewerModule.viewer().bind(presenter);
        ShoppingListActivityInjector.create(() -> presenter).injectMembers(activity);
    }

    @Override
    public void inject(VipShopActivity activity) {
        VipShopPresenter presenter = new VipShopPresenter(viewerModule.viewer(), new ShoppingInteractorImpl());
        viewerModule.viewer().bind(presenter);
        VipShopMembersInjector.create(() -> presenter).injectMembers(activity);
    }
}
