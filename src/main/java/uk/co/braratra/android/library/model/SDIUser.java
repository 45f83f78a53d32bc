package uk.co.braratra.android.library.model;

import android.support.annotation.Nullable;

import java.io.Serializable;

/**
 * The user as the application knows them: signed in (with an access token) or not.
 */
public class SDIUser implements Serializable
{
	private static final long serialVersionUID = -1829418553196071513L;

	private final String mId;
	private final String mUsername;
	private final String mToken;
	private final String mTokenSecret;
	private final String mCountryCode;
	private final boolean mSubscriber;
	private final boolean mDownloadEnabled;

	public SDIUser(@Nullable final String id, @Nullable final String username, @Nullable final String token, @Nullable final String tokenSecret,
	               @Nullable final String countryCode, final boolean subscriber, final boolean downloadEnabled)
	{
		mId = id;
		mUsername = username;
		mToken = token;
		mTokenSecret = tokenSecret;
		mCountryCode = countryCode;
		mSubscriber = subscriber;
		mDownloadEnabled = downloadEnabled;
	}

	/**
	 * @return The user's id on the server, or null
	 */
	@Nullable
	public String getId()
	{
		return mId;
	}

	@Nullable
	public String getUsername()
	{
		return mUsername;
	}

	@Nullable
	public String getToken()
	{
		return mToken;
	}

	@Nullable
	public String getTokenSecret()
	{
		return mTokenSecret;
	}

	@Nullable
	public String getCountryCode()
	{
		return mCountryCode;
	}

	public boolean isSubscriber()
	{
		return mSubscriber;
	}

	/**
	 * @return Whether the user may download what they bought
	 */
	public boolean isDownloadEnabled()
	{
		return mDownloadEnabled;
	}

	/**
	 * @return Whether the user is signed in: an access token is held
	 */
	public boolean isLoggedIn()
	{
		return mToken != null && mTokenSecret != null;
	}
}
