/*
 * Dagger members injector that sets VipShopActivity's presenter field from the given provider, and
 * throws NullPointerException for a null activity.
 */
package com.dalvino.ui.vipshop;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VipShopMembersInjector implements MembersInjector<VipShopActivity> {
    private final Provider<VipShopPresenter> presenterProvider;

    public VipShopMembersInjector(Provider<VipShopPresenter> presenterProvider) {
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<VipShopActivity> create(
            Provider<VipShopPresenter> presenterProvider) {
        return new VipShopMembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(VipShopActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Calls get() on every injection; whether that returns a new presenter depends on the
        // provider's scope.
        instance.presenter = presenterProvider.get();
    }
}
