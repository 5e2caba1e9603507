package biz.teldelor.billing;

import biz.teldelor.protocol.Region;

/**
 * One way to pay, as the price point server describes it: its texts, its price bands, its images
 * (base64 PNG) and the payment form definitions (XML read by checkout.MethodParser).
 */
public final class BillingMethod
{
  public String name = "";
  public String type = "";
  public String label = "";
  public String id = "";
  public String operator = "";
  public String methodCode = "";
  public String methodDefinitions = "";
  public String selectedImage = "";
  public String unselectedImage = "";

  /**
   * Never null, so a reader can grow it by copying.
   */
  public PriceBand[] priceBands = new PriceBand[0];

  /**
   * Set when one of the bands fits the current bill request.
   */
  public boolean available = false;

  /**
   * Screen area where the method was last drawn, for pointer taps.
   */
  private Region region = null;

  public final Region getRegion()
  {
    return region;
  }

  public final void setRegion(Region theRegion)
  {
    region = theRegion;
  }
}
