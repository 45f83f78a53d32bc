package uk.co.braratra.android.library.model;

import nz.co.jsalibrary.android.model.JSAModel;
import nz.co.jsalibrary.android.model.JSAModelProxy;

/**
 * Proxy model for the your music screen, holding the sort type, the on-device-only setting and a
 * dirty flag.
 */
public class SDIYourMusicModel extends JSAModelProxy
{
	private static final long serialVersionUID = -7091456132536282806L;

	/**
	 * The filter's flag: only the items on this device are shown.
	 */
	public static final int YOUR_MUSIC_FILTER_ON_DEVICE_ONLY = 1;


	/**
	 * Being transient, this flag is left out of serialization and is held only in memory on this
	 * instance.
	 */
	private transient boolean dirty;


    /**********************************************************************************************
     *
     * Creates your musics view model
     *
     * @param parent The model to proxy
     *
     *********************************************************************************************/
	public SDIYourMusicModel(final JSAModel parent)
    {
        super(parent);
    }


    /**********************************************************************************************
     *
     * Sets the sort type to used with your music
     *
     * @param sortType the sort type to use
     *
     *********************************************************************************************/
	public void setSortType(final int sortType)
    {
        a("SHARED_SORT", sortType, "sort_type");
    }

    /**********************************************************************************************
     *
     * Sets whether to show only the items on this device
     *
     * @param showOnDeviceOnly true to set to show on device only, false otherwise
     *
     *********************************************************************************************/
    public void setShowOnDeviceOnly(boolean showOnDeviceOnly)
    {
        a("pref_show_on_device_only", showOnDeviceOnly, "show_on_device_only");
    }

    /**********************************************************************************************
     *
     * Sets whether this list is dirty or not
     *
     * @param dirty true to mark as dirty, false otherwise
     *
     *********************************************************************************************/
    public void setDirty(boolean dirty)
    {
        this.dirty = dirty;
    }

    /**********************************************************************************************
     *
     * Gets the sort type to use
     *
     * @return The sort type to use
     *
     *********************************************************************************************/
	public int getSortType()
    {
        // The value 23 is never returned; it is mapped to 20 just below, so callers only ever see
        // 20 in its place.
        int v = a("SHARED_SORT", 20);

        // sort type 23 is reported as 20
		if (v == 23)
		{
			return 20;
		}

		return v;
    }


    /**********************************************************************************************
     *
     * Is this list to show on device versions only
     *
     * @return true if yes, false otherwise
     *
     *********************************************************************************************/
	public boolean isShowOnDeviceOnly()
    {
        return c("pref_show_on_device_only", false);
    }

    /**********************************************************************************************
     *
     * Is this list dirty
     *
     * @return true if yes, false otherwise
     *
     *********************************************************************************************/
    public boolean isDirty()
    {
        // Plain field read with no lock, unlike the proxied settings above.
        return dirty;
    }

    /**********************************************************************************************
     *
     * The filter your music's lists apply: YOUR_MUSIC_FILTER_ON_DEVICE_ONLY when only the items on
     * this device are shown
     *
     * @return The filter's flags
     *
     *********************************************************************************************/
    public int getYourMusicFilter()
    {
        return isShowOnDeviceOnly() ? YOUR_MUSIC_FILTER_ON_DEVICE_ONLY : 0;
    }
}
