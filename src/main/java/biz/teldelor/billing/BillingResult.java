package biz.teldelor.billing;

import biz.teldelor.protocol.PaymentRequest;

/**
* This class represents a result from a billing call.
*/
public final class BillingResult
{
  /**
  * TeldeLor App ID.
  */
  public String appId;


  /**
  * Operation for which this result is intended.
  */
  public String operation;


  /**
  * Amount of the transaction.
  */
  public String amount;


  /**
  * Currency of the transaction.
  */
  public String currency;


  /**
  *  AppRef given in the original request.
  */
  public String appRef;


  /**
  * Value true if this transaction is a test.
  */
  public Boolean isTest;


  /**
  * TeldeLor reference for the transaction.
  */
  public String teldeLorRef;


  /**
  * Message for display to the user.
  */
  public String message;


  /**
  * This is set to true if the transaction was successful.
  */
  public boolean success;


  /**
  * Creates the default settings.
  */
  public BillingResult()
  {
    // isTest stays null unless a reply carries TEST, and success stays false unless SUCCESS is
    // present.
    this.appId = null;
    this.operation = null;
    this.amount = null;
    this.currency = null;
    this.appRef = null;
    this.isTest = null;
    this.teldeLorRef = null;
    this.message = null;
    this.success = false;
  }


  public final String toString()
  {
    return "BillingResult[" +
    "fAppid=" + this.appId + "," +
    "fOperation=" + this.operation + "," +
    "fAmount=" + this.amount + "," +
    "fCurrency=" + this.currency + "," +
    "fAppref=" + this.appRef + "," +
    "fIsTest=" + this.isTest + "," +
    "fTeldeLorRef=" + this.teldeLorRef + "," +
    "fMessage=" + this.message + "," +
    "fSuccess=" + this.success + "]";
  }

  /**
   * Maps the primitive onto the shared Boolean.TRUE or Boolean.FALSE constants.
   */
  public static Boolean toBoolean(boolean value)
  {
    if(value)
    	return Boolean.TRUE;
    else
      return Boolean.FALSE;
  }

  /**
   * Operation is always "BILL".
   */
  public final void populateFrom(PaymentRequest original)
  {
    this.appId = original.getAppId();
    this.operation = "BILL";
    this.amount = original.getAmount();
    this.currency = original.getCurrency();
    this.appRef = original.getAppRef();
    this.isTest = toBoolean(original.isTest());
  }
}
