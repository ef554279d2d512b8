/*
 * Fills ShoppingListPresenter's repository and userStore fields from their providers.
 * ShoppingListPresenterFactory runs it right after constructing each presenter, and a null target
 * throws NullPointerException.
 */
package com.dalvino.ui.shoppinglist;

import com.dalvino.provider.bll.interactor.contract.ShoppingInteractor;
import com.dalvino.provider.bll.interactor.contract.UserInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ShoppingListPresenterInjector implements MembersInjector<ShoppingListPresenter> {
    private final Provider<ShoppingInteractor> repositoryProvider;
    private final Provider<UserInteractor> userStoreProvider;

    public ShoppingListPresenterInjector(Provider<ShoppingInteractor> repositoryProvider, Provider<UserInteractor> userStoreProvider) {
        // These asserts check the providers only when Java assertions are enabled.
        assert repositoryProvider != null;
        this.repositoryProvider = repositoryProvider;
        assert userStoreProvider != null;
        this.userStoreProvider = userStoreProvider;
    }

    @Override
    public void injectMembers(ShoppingListPresenter instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Both fields are package-private in ShoppingListPresenter so they can be assigned here;
        // each call takes a fresh get() from each provider.
        instance.repository = repositoryProvider.get();
        instance.userStore = userStoreProvider.get();
    }

    public static MembersInjector<ShoppingListPresenter> create(Provider<ShoppingInteractor> repositoryProvider, Provider<UserInteractor> userStoreProvider) {
        return new ShoppingListPresenterInjector(repositoryProvider, userStoreProvider);
    }
}
