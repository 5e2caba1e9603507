package biz.teldelor.billing;

/**
* This class represents a set of teldeLor pricepoints and their characteristics.
* To obtain it, call BillingController.requestMethods().
*/
public final class PricePoints
{
  /**
  * Status code - 0 if data retrieved and set.
  */
  public int status;

  /**
  * Array of PricePoint objects.
  */
  private PricePoint[] pricePoints;




  /**
   * Status 0 means the data is set. BillingSession sends status 2 with no points when no operator
   * could be found.
   */
  public PricePoints()
  {
    status = 0;
    pricePoints = new PricePoint[0];
  }



  /**
   * Copies id, price, currency and operation from the band, plus the owning method's operator. The
   * array grows by one per call and keeps order.
   */
  public final void addPricePoint(PriceBand band,String aoperator)
  {
    PricePoint point = new PricePoint(band.id,band.price,band.currency,band.operation, aoperator);
    PricePoint[] temp = pricePoints;
    pricePoints = new PricePoint[temp.length+1];
    for(int loop=0;loop<temp.length;loop++)
    {
      pricePoints[loop] = temp[loop];
    }

    pricePoints[temp.length] = point;
  }



  public final String toString()
  {
    StringBuffer buffer = new StringBuffer();

    buffer.append("fPricePoints=[");

    for (int loop=0;loop<this.pricePoints.length;loop++)
    {
      buffer.append(this.pricePoints[loop]);
    }
    buffer.append("]");

    return buffer.toString();
  }
}
