package biz.teldelor.billing;

/**
* BillingListener allows an activity to listen on billing-related requests.
* To use the BillingListener, pass it to a BillingController.
*/

public interface BillingListener
{

/**
* Indicates that the list of available billling options has been returned.<p>
* You can obtain the results from the PricePoints object passed in the callback.
*
* @param points an object containing all possible billling options.
*/

  public void onPricePoints(PricePoints points);


/**
* Indicates that the payment request result is available .<P>
*
* @param results An object containing all data regarding this transaction
*/
  public void onBillResult(BillingResult results);

  /**
  * Signals that an error occurred during processing.
  */

  public void onError();


  /**
   * Indicates that the methods update operation has finished.
   * A true value indicates success, false indicates failure.
   */

   public void onMethodsUpdated(Boolean updated);


  /**
  * Called when processing is complete.
  */

  public void onComplete();
}
