package uk.co.braratra.android.library.util;

/**
 * Network type with its name.
 */
public enum NetworkType {

	/** indicates that the network was a wifi connection */
	WIFI("wifi"),

	/** indicates that the network was a mobile connection */
	MOBILE("mobile");

	// --------------------------------------------------------------------------------
	// Fields and Constructors
	// --------------------------------------------------------------------------------

	private final String mNetworkTypeName;

	/**
	 * Each constant keeps a lower-case name string, fixed at construction.
	 */
	NetworkType(final String networkTypeName) {
		this.mNetworkTypeName = networkTypeName;
	}
}
