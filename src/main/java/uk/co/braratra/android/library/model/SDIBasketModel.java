package uk.co.braratra.android.library.model;

import nz.co.jsalibrary.android.model.JSAModel;
import nz.co.jsalibrary.android.model.JSAModelProxy;

import uk.co.braratra.android.library.eo.SDIBasket;
import uk.co.braratra.android.library.eo.SDIChartTrack;
import uk.co.braratra.android.library.ui.helper.SDIPurchasableRelease;
import uk.co.braratra.android.library.ui.helper.SDIPurchasableTrack;

/**
 * Proxy model holding the basket the user is buying.
 */
public class SDIBasketModel extends JSAModelProxy
{
	private static final long serialVersionUID = -8160330617829433458L;

	private transient SDIBasket basket = new SDIBasket();


	/**********************************************************************************************
	 *
	 * Creates the basket's model
	 *
	 * @param parent The model to proxy
	 *
	 *********************************************************************************************/
	public SDIBasketModel(final JSAModel parent)
	{
		super(parent);
	}

	public SDIBasket getBasket()
	{
		synchronized (b())
		{
			return basket;
		}
	}

	/**
	 * Empties the basket: a new one takes its place.
	 */
	public void clearBasket()
	{
		synchronized (b())
		{
			basket = new SDIBasket();
		}
		a("basket", (Object) basket);
	}

	/**
	 * Adds a chart track to the basket, in the package given (or its default package for null).
	 */
	public void addChartTrack(final SDIChartTrack chartTrack, final Long packageId)
	{
		getBasket().addChartTrack(chartTrack, packageId);
		a("basket", (Object) basket);
	}

	/**
	 * Adds one track of a release to the basket, in the package given (or its default package for
	 * null).
	 */
	public void addReleaseTrack(final SDIPurchasableRelease release, final SDIPurchasableTrack track, final Long packageId)
	{
		getBasket().addReleaseTrack(release, track, packageId);
		a("basket", (Object) basket);
	}

	/**
	 * Adds a release to the basket, in the package given (or its default package for null).
	 */
	public void addRelease(final SDIPurchasableRelease release, final Long packageId)
	{
		getBasket().addRelease(release, packageId);
		a("basket", (Object) basket);
	}
}
