package biz.teldelor.billing;

import biz.teldelor.protocol.LocalizedStrings;

import javax.microedition.midlet.MIDlet;

/**
* BillingController is the main interface between your app and the billing service.
* Create a BillingController and use it to call requestMethods() and requestBill();
* results are delivered through the BillingListener callbacks.
*/

public class BillingController
{

  private BillingListener listener;


  private String appId = "";


  private BillingSession session;


  private String amount = "";


  private String currency = "";


/**
* Operators that may bill, as "[a;b]" or "*".
*/

  private String operators = "[*]";


  private String reference = "";



  private String description = "";



  private String appRef = "";


  /**
   * Static, so every session created afterwards uses the MIDlet from the most recent constructor
   * call, whichever controller creates it.
   */
  private static MIDlet midlet = null;



  public void onPricePoints(PricePoints points)
  {
    listener.onPricePoints(points);
  }

  public void onMethodsUpdated(Boolean success)
  {
    this.listener.onMethodsUpdated(success);
  }

  /**
   * The session is dropped first, so the next request builds a new one. ResponseHandler calls
   * onComplete again after this, so the listener sees onComplete twice for a bill.
   */
  public void onBillResult(BillingResult result)
  {

    this.session = null;
    listener.onBillResult(result);
    listener.onComplete();
  }

  /**
   * Sets the operatorCode and continues.
   *
   */
  public void onOperatorSelected(String operator)
  {
    // Storing the operator lets later requests reuse it without asking again.
    LocalizedStrings.getInstance().setSimOperator(operator);
    if(this.session.operation=="BILL")
    {
      this.session.dispatchRequest(operator);
    }
    else
    {
      listener.onError();
    }
  }

  public void onComplete()
  {
    listener.onComplete();
  }




  /**
   * Requests a bill.<br>
   *
  * @param amount Amount of the bill.
  * @param currency Currency to be used.
  * @param operators Operators that may bill, as "[a;b]" or "*".
  * @param reference Brief user-friendly reference for the transaction.
  * @param description Detailed description of this transaction.
  * @param appRef Reference to identify the user in your own system.
  */
  public void requestBill(String amount, String currency, String operators, String reference, String description, String appRef)
  {
    this.appRef = appRef;
    this.amount = amount;
    this.currency = currency;
    this.operators = operators;
    this.reference = reference;
    this.description = description;

    // The session is null after a bill result, so it is re-created here.
    if(session==null)
    {
      this.createSession();
    }
    this.session.requestBill(this.amount, this.currency, this.operators, reference, description, appRef);
  }


  /**
  * Requests the price points.
  * After calling this method, your BillingListener will receive a call
  * to onPricePoints.
  */
  public void requestMethods()
  {
    if(this.session==null)
    {
      this.createSession();
    }
    this.session.requestMethods();
  }

  public void updateMethods()
  {
  if(this.session==null)
    {
      this.createSession();
    }
    this.session.requestUpdate();
  }

  /**
   * Shows the operator selection form.
   */
  public void showOperatorForm()
  {
    // The session is null after a bill result, so it is re-created here.
    if(this.session==null)
    {
      this.createSession();
    }
    this.session.showOperatorForm();
  }


  private void createSession()
  {
    this.session = new BillingSession(this,this.appId,BillingController.midlet);
  }


  /**
   * Creating the session here starts binding the service straight away.
   */
  public BillingController(BillingListener billingListener,MIDlet portalMIDlet, String initAppId)
  {
    this.listener = billingListener;
    BillingController.midlet = portalMIDlet;
    this.appId= initAppId;
    this.createSession();
  }
}
