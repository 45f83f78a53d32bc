package uk.co.braratra.android.library.stream;

/**
 * Subclasses supply the string resource id shown to the user.
 */
public abstract class SDIMediaServer$StreamableException
  extends Exception
{
  private static final long serialVersionUID = -2060304753578430774L;
  
  public SDIMediaServer$StreamableException() {}
  
  public SDIMediaServer$StreamableException(String paramString)
  {
    super(paramString);
  }
  
  public abstract int getMessageResId();
}
