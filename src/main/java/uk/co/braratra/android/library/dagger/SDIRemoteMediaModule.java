package uk.co.braratra.android.library.dagger;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.media.MediaControlIntent;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;

import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.libraries.cast.companionlibrary.cast.CastConfiguration;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

import nz.co.jsadaggerhelper.android.util.JDHInjectUtil;

import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.service.playerservice.remote.SDIMediaRouterCallback;

/**
 * Remote playback: the media routes the app looks for (cast devices of the runtime config's cast
 * application, and remote-playback routes), the callback that hears of them, and the cast manager. The running graph uses the
 * module's adapter (SDIRemoteMediaModule$$ModuleAdapter), which has no {@code newModule()}: the
 * application passes an instance, made with its context.
 */
@Module(
        complete = false,
        library = true
)
public class SDIRemoteMediaModule {

    private final Context mContext;

    /**
     * @param context The application's context.
     */
    public SDIRemoteMediaModule(@NonNull final Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Provides
    @Singleton
    MediaRouteSelector provideMediaRouteSelector(final SDIRuntimeConfig runtimeConfig) {
        return new MediaRouteSelector.Builder()
                .addControlCategory(CastMediaControlIntent.categoryForCast(runtimeConfig.getCastApplicationId()))
                .addControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK)
                .build();
    }

    @Provides
    @Singleton
    MediaRouter.Callback provideMediaRouterCallback() {
        return JDHInjectUtil.inject(mContext, new SDIMediaRouterCallback(mContext));
    }

    @Provides
    @Singleton
    VideoCastManager provideVideoCastManager(final SDIRuntimeConfig runtimeConfig) {
        return VideoCastManager.initialize(mContext, new CastConfiguration.Builder(runtimeConfig.getCastApplicationId()).build());
    }
}
