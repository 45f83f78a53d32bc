package uk.co.braratra.android.library.stream;

enum SDIMediaServer$RequestType
{
  /**
   * Kinds of request SDIMediaServer handles.
   */
  TRACK,  PREVIEW_TRACK,  CATALOG_TRACK,  LOCAL_FILE,  URL,  SESSION_PURCHASED_STREAM_TRACK;
  
  private SDIMediaServer$RequestType() {}
}
