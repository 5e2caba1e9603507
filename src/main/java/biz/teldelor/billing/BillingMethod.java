package biz.teldelor.billing;

import biz.teldelor.protocol.Counters;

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
  private Counters region = null;

  public final Counters getRegion()
  {
    return region;
  }

  public final void setRegion(Counters theRegion)
  {
    region = theRegion;
  }
}
