/*
 * Builds ShoppingListPresenter instances for dagger: each get() constructs a new presenter with
 * the view from viewProvider, then runs the members injector so repository and userStore are
 * filled before it is returned.
 */
package com.dalvino.ui.shoppinglist;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class ShoppingListPresenterFactory implements Factory<ShoppingListPresenter> {
    private final MembersInjector<ShoppingListPresenter> membersInjector;
    private final Provider<com.wangjiegulu.a.a.d.a> viewProvider;

    public ShoppingListPresenterFactory(MembersInjector<ShoppingListPresenter> membersInjector, Provider<com.wangjiegulu.a.a.d.a> viewProvider) {
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert viewProvider != null;
        this.viewProvider = viewProvider;
    }

    @Override
    public ShoppingListPresenter get() {
        // The presenter is injected before it is returned, so callers never see it with null
        // interactors.
        return MembersInjectors.injectMembers(membersInjector, new ShoppingListPresenter(viewProvider.get()));
    }

    public static Factory<ShoppingListPresenter> create(MembersInjector<ShoppingListPresenter> membersInjector, Provider<com.wangjiegulu.a.a.d.a> viewProvider) {
        return new ShoppingListPresenterFactory(membersInjector, viewProvider);
    }
}
