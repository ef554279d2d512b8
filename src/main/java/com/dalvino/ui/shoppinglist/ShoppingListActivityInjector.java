/*
 * Sets ShoppingListActivity's presenter field: each injectMembers call takes one
 * ShoppingListPresenter from the provider and writes it into the package-private field, throwing
 * NullPointerException for a null target.
 */
package com.dalvino.ui.shoppinglist;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ShoppingListActivityInjector implements MembersInjector<ShoppingListActivity> {
    private final Provider<ShoppingListPresenter> presenterProvider;

    public ShoppingListActivityInjector(Provider<ShoppingListPresenter> presenterProvider) {
        // The assert runs only when Java assertions are enabled.
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    @Override
    public void injectMembers(ShoppingListActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.presenter = presenterProvider.get();
    }

    public static MembersInjector<ShoppingListActivity> create(
            Provider<ShoppingListPresenter> presenterProvider) {
        return new ShoppingListActivityInjector(presenterProvider);
    }
}
