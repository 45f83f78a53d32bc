/*
 * Keeps genre lists in memory, keyed by artist id and by release id. Each put stores a copy of the
 * list and then calls a() with the id; each get returns the stored list, or null for an id never
 * put. Both maps are transient, so Java serialization skips them.
 */
package uk.co.braratra.android.library.model;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nz.co.jsalibrary.android.model.JSAModel;
import nz.co.jsalibrary.android.model.JSAModelProxy;

import uk.co.braratra.android.library.eo.SDIGenre;

/**
 * Proxy model holding the genres read for artists and releases, so that a screen shown again
 * needs no new request.
 */
public class SDIGenreCache extends JSAModelProxy
{
	private static final long serialVersionUID = 7369183620385592760L;

	private final transient Map<Long, List<? extends SDIGenre>> artistGenres = new HashMap<Long, List<? extends SDIGenre>>();
	/**
	 * Unlike the artist map, release entries accept lists of any element type.
	 */
	private final transient Map<Long, List<?>> releaseGenres = new HashMap<Long, List<?>>();


	/**********************************************************************************************
	 *
	 * Creates the genre cache
	 *
	 * @param parent The model to proxy
	 *
	 *********************************************************************************************/
	public SDIGenreCache(final JSAModel parent)
	{
		super(parent);
	}

	public void putArtistGenres(final long artistSdiId, final List<? extends SDIGenre> genres)
	{
		synchronized (b())
		{
			// Copying keeps later changes to the caller's list out of the cache; a null list
			// throws NullPointerException here, and a repeated id replaces the earlier list.
			artistGenres.put(artistSdiId, new ArrayList<SDIGenre>(genres));
		}
		a("artist_genres", Long.valueOf(artistSdiId));
	}

	@Nullable
	public List<? extends SDIGenre> getArtistGenres(final long artistSdiId)
	{
		synchronized (b())
		{
			// Returns the stored copy itself, not a new copy.
			return artistGenres.get(artistSdiId);
		}
	}

	public void putReleaseGenres(final long releaseSdiId, final List<?> genres)
	{
		synchronized (b())
		{
			releaseGenres.put(releaseSdiId, new ArrayList<Object>(genres));
		}
		a("release_genres", Long.valueOf(releaseSdiId));
	}

	@Nullable
	public List<?> getReleaseGenres(final long releaseSdiId)
	{
		synchronized (b())
		{
			return releaseGenres.get(releaseSdiId);
		}
	}
}
