package uk.co.braratra.android.library.dagger;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/**
 * Qualifies the public {@link android.content.SharedPreferences}: the user's settings, those the
 * preference screens show and edit (the application's default shared preferences).
 */
@Qualifier
@Retention(RUNTIME)
public @interface InjectPublicSharedPreferences {
}
