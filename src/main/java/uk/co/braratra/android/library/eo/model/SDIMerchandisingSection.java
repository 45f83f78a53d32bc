package uk.co.braratra.android.library.eo.model;

import java.io.Serializable;

/**
 * Marker for a merchandising section.
 */
public interface SDIMerchandisingSection extends Serializable
{
}
