/*
 * Empty Serializable marker interface for merchandising section items; it declares no methods.
 */
package uk.co.braratra.android.library.eo.model;

import java.io.Serializable;

public interface SDIMerchandisingSectionItem extends Serializable
{
}
