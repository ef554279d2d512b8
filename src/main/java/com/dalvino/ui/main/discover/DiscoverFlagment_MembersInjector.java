package com.dalvino.ui.main.discover;

import javax.inject.Provider;

import dagger.MembersInjector;

/**
 * Sets DiscoverFlagment's injected presenter, as Dagger would generate it.
 */
public final class DiscoverFlagment_MembersInjector implements MembersInjector<DiscoverFlagment> {

    private final Provider<DiscoverPresenter> presenterProvider;

    public DiscoverFlagment_MembersInjector(Provider<DiscoverPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    @Override
    public void injectMembers(DiscoverFlagment instance) {
        instance.presenter = presenterProvider.get();
    }
}
