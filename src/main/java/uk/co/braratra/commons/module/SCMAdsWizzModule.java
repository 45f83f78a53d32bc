/*
 * Binds SCMAdsWizzConfig to a single SCMAdsWizzConfigImpl per object graph.
 */
package uk.co.braratra.commons.module;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

import uk.co.braratra.commons.module.adswizz.SCMAdsWizzConfig;
import uk.co.braratra.commons.module.adswizz.SCMAdsWizzConfigImpl;

/**
 * Provides the audio ads config.
 */
@Module(
        complete = false,
        library = true
)
public class SCMAdsWizzModule {

    /**
     * Singleton, so every injection point shares one config instance.
     */
    @Provides
    @Singleton
    SCMAdsWizzConfig providesAdsWizzConfig() {
        return new SCMAdsWizzConfigImpl();
    }
}
