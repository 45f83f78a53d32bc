/*
 * Serializable source of packages, which SDIPackage.Util's getAllFormats and getCheapest read.
 */
package uk.co.braratra.android.library.eo.model;

import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.List;

public interface SDIPackaged extends Serializable
{
  /**
   * An empty list makes Util.getCheapest return null.
   */
  @NonNull List<? extends SDIPackage> getPackages();
}
