/*
 * Turns replies arriving on the session's messenger Dispatcher into controller callbacks, chosen
 * by the message's primary code. Code 5 carries a bill result, 99 the billing methods, and 98 the
 * outcome of a methods update; any other code goes to RequestHandler's own handling. These codes
 * match those that BillingSession.dispatchRequest sends. The handler keeps the session it was
 * built for so that it can reach that session's controller.
 */
package biz.teldelor.billing;

import biz.teldelor.protocol.Message;
import biz.teldelor.protocol.RequestHandler;
import biz.teldelor.ui.PaymentInfo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
* Module to translate incoming teldeLor messages into callbacks.
*/

final class ResponseHandler extends RequestHandler
{
  private final BillingSession session;

  ResponseHandler(BillingSession owner)
  {
    this.session = owner;
  }

  public final void handle(Message message)
  {
    Hashtable messageData= null;
    Vector methodVector = null;
    Vector bandVector = null;
    switch(message.primaryCode)
    {
      case 5:
        messageData = message.getProperties();
        // Each field is read by key; an absent key leaves the field null, and an absent SUCCESS
        // leaves success false.
        BillingResult result = new BillingResult();
        result.amount = (String)messageData.get("AMOUNT");
        result.appId = (String)messageData.get("APP_ID");
        result.appRef = (String)messageData.get("APP_REF");
        result.currency = (String)messageData.get("CURRENCY");
        result.message = (String)messageData.get("MESSAGE");
        result.operation = (String)messageData.get("OPERATION");
        result.teldeLorRef = (String)messageData.get("TRUSTPAYREF");
        result.isTest = (Boolean)messageData.get("TEST");
        Boolean theResult = (Boolean)messageData.get("SUCCESS");
        if(theResult != null)
          result.success = theResult.booleanValue();
        
        // onBillResult also drops the controller's session reference, so the controller's next
        // request builds a new session.
        this.session.controller.onBillResult(result);
        this.session.controller.onComplete();
      break;
      case 99:
        messageData = message.getProperties();
        BillingMethods billingMethods = new BillingMethods();
        BillingMethod fMethod = null;
        PriceBand fCurrentPriceBand = null;
        // Every value in the table must be a method Vector laid out as BillingMethods.serialize
        // writes it; the keys are not read, so methods are added in the table's enumeration order.
        Enumeration elements = messageData.elements();
        while(elements.hasMoreElements())
        {
          fMethod = new BillingMethod();
          methodVector = (Vector)elements.nextElement();
          fMethod.name = (String)methodVector.elementAt(0);
          fMethod.type = (String)methodVector.elementAt(1);
          fMethod.label = (String)methodVector.elementAt(2);
          fMethod.id =(String)methodVector.elementAt(3);
          fMethod.operator = (String)methodVector.elementAt(4);
          // Element 5 is the band count as a decimal string, and a non-numeric value throws
          // NumberFormatException; band Vectors start at element 6, so with 2 bands they are
          // elements 6 and 7.
          int bandCount = Integer.parseInt((String)methodVector.elementAt(5));
          for(int bandloop=0;bandloop<bandCount;bandloop++)
          {
            bandVector = (Vector)methodVector.elementAt(bandloop + 6);
            fCurrentPriceBand = new PriceBand();
            fCurrentPriceBand.id = (String)bandVector.elementAt(0);
            fCurrentPriceBand.label = (String)bandVector.elementAt(1);
            fCurrentPriceBand.description = (String)bandVector.elementAt(2);
            fCurrentPriceBand.price =(String) bandVector.elementAt(3);
            fCurrentPriceBand.currency = (String)bandVector.elementAt(4);
            fCurrentPriceBand.operation =(String) bandVector.elementAt(5);
            String enabledString = (String)bandVector.elementAt(6);
            if(enabledString.equalsIgnoreCase("false"))
            {
            	fCurrentPriceBand.enabled = false;
            }
            else
				{
				//Any non-false value is interpreted as true.
					fCurrentPriceBand.enabled = true;
				}
            // Only the exact string "true" means elements 8 to 13 carry the payment fields; any
            // other value leaves paymentInfo unset.
            String hasPayment = (String)bandVector.elementAt(7);
            if(hasPayment.equals("true"))
            {
              PaymentInfo info = new PaymentInfo();
              info.currency = (String)bandVector.elementAt(8);
              info.keyword = (String)bandVector.elementAt(9);
              info.msisdn = (String)bandVector.elementAt(10);
              info.operatorCode = (String)bandVector.elementAt(11);
              info.value = (String)bandVector.elementAt(12);
              info.valueNett = (String)bandVector.elementAt(13);
              fCurrentPriceBand.paymentInfo = info;
            }
            
            // The method's band array grows by one per band with the same copy-and-append that
            // BillingMethods.addMethod uses.
            PriceBand[] temp = fMethod.priceBands;
            
            fMethod.priceBands = new PriceBand[temp.length+1];
            
            for(int loop=0;loop<temp.length;loop++)
            {
              fMethod.priceBands[loop] = temp[loop];
            }
            
            fMethod.priceBands[temp.length] = fCurrentPriceBand;
          }
          
          billingMethods.addMethod(fMethod);
        }
        PricePoints points = BillingSession.buildPricePoints(billingMethods);
        this.session.controller.onPricePoints(points);
        this.session.controller.onComplete();
      break;
      case 98:
        messageData = message.getProperties();
        // The lowercase "success" key is passed on as read, so a missing key reaches the listener
        // as null.
        Boolean success = (Boolean)messageData.get("success");
        this.session.controller.onMethodsUpdated(success);
      break;
      default:
      super.handle(message);
    }
  }
}
