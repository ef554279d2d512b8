package base.inject.module;

import com.wangjiegulu.a.a.d.a;

import dagger.Module;
import dagger.Provides;

/**
 * Gives a page's viewer component the page that its presenter reports to.
 */
@Module
public class ViewerModule {

    private final a viewer;

    public ViewerModule(a viewer) {
        this.viewer = viewer;
    }

    @Provides
    public a viewer() {
        return viewer;
    }
}
