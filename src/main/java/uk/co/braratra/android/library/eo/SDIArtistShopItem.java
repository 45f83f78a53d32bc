/*
 * Shop item for an artist, whose getType always returns type code 2.
 */
package uk.co.braratra.android.library.eo;

public class SDIArtistShopItem extends SDIShopItem {

	private static final long serialVersionUID = 4787386258610835370L;

	@Override
	public int getType() {
		return 2;
	}

}
