package com.dalvino.ui.main.fuli;

import javax.inject.Provider;

import dagger.MembersInjector;

/**
 * Sets CanteenFlagment's injected presenter, as Dagger would generate it.
 */
public final class CanteenFlagment_MembersInjector implements MembersInjector<CanteenFlagment> {

    private final Provider<CanteenPresenter> presenterProvider;

    public CanteenFlagment_MembersInjector(Provider<CanteenPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    @Override
    public void injectMembers(CanteenFlagment instance) {
        instance.presenter = presenterProvider.get();
    }
}
