package uk.co.braratra.android.library.util;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * Dagger binding that builds SDIXmlUtil through its no-argument constructor, with no members to
 * inject.
 */
public final class SDIXmlUtil$$InjectAdapter extends Binding<SDIXmlUtil> implements Provider<SDIXmlUtil> {
  
  public SDIXmlUtil$$InjectAdapter() {
    // The arguments are the provide key, the members key, a singleton flag and the class. The flag
    // is false, so each get returns a new instance.
    super("uk.co.braratra.android.library.util.SDIXmlUtil", "members/uk.co.braratra.android.library.util.SDIXmlUtil", false, SDIXmlUtil.class);
  }

  @Override
  public SDIXmlUtil get() {
    SDIXmlUtil result = new SDIXmlUtil();
    return result;
  }

}
