package uk.co.braratra.android.library.service;

class PrepareTrackResultBundle
{
	private final PrepareTrackResult result;

	private final String message;

	private PrepareTrackResultBundle(PrepareTrackResult result, String message)
	{
		// A result is required; the message may be null.
		if (result == null)
		{
			throw new IllegalArgumentException("result cannot be null");
		}

		this.result = result;
		this.message = message;
	}


}
