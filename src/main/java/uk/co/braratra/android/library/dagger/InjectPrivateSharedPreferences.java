package uk.co.braratra.android.library.dagger;

import java.lang.annotation.Retention;

import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/**
 * Qualifies the private {@link android.content.SharedPreferences}: the application's own state
 * (access token, partner credentials, update state...), which no preference screen shows.
 */
@Qualifier
@Retention(RUNTIME)
public @interface InjectPrivateSharedPreferences {
}
