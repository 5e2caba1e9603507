/*
 * Holds billing methods, each with its price bands, in an array that grows by one per addMethod
 * call. serialize flattens them into one Vector per method under the key "BILLING_METHODS" plus
 * the method's index, in the element order that ResponseHandler reads back for code 99. toString
 * gives a newline-separated dump for logging.
 */
package biz.teldelor.billing;

import java.util.Hashtable;
import java.util.Vector;

public final class BillingMethods
{
  public BillingMethod[] methods;


  public BillingMethods()
  {
    // Starts empty rather than null, so serialize and addMethod can read methods.length before any
    // method is added.
    methods = new BillingMethod[0];
  }



  /**
   * Copies the old array into one a slot longer and puts the new method last, so call order is
   * kept and each add costs a full copy; a null argument is stored as it is.
   */
  public final void addMethod(BillingMethod currentMethod)
  {
    BillingMethod[] temp = methods;

    methods = new BillingMethod[temp.length+1];

    for(int loop=0;loop<temp.length;loop++)
    {
      methods[loop] = temp[loop];
    }

    methods[temp.length] = currentMethod;
  }



  /**
   * Writes into and returns the caller's table. A method Vector holds name, type, label, id,
   * operator, the band count as a string, then one Vector per band; a band Vector holds id, label,
   * description, price, currency, operation and enabled, then "true" plus six payment fields or
   * just "false". Example: two bands, one with payment info, give a method Vector of 8 elements
   * with band Vectors of 14 and 8.
   */
  public final Hashtable serialize(Hashtable resultData)
  {
    Vector methodData = null;
    Vector bandData = null;
    BillingMethod method = null;
    PriceBand[] bands = null;
    PriceBand band = null;

    for(int methodloop=0;methodloop<methods.length;methodloop++)
    {
      methodData = new Vector();
      methodData.addElement(methods[methodloop].name);
      methodData.addElement(methods[methodloop].type);
      methodData.addElement(methods[methodloop].label);
      methodData.addElement(methods[methodloop].id);
      methodData.addElement(methods[methodloop].operator);

      method = methods[methodloop];

      // Unlike toString, this loop reads priceBands.length, so each method needs a non-null band
      // array here.
      bands = method.priceBands;
      methodData.addElement(String.valueOf(bands.length));

      for(int bandloop=0;bandloop<bands.length;bandloop++)
      {
        bandData = new Vector();
        band = bands[bandloop];
        bandData.addElement(band.id);
        bandData.addElement(band.label);
        bandData.addElement(band.description);
        bandData.addElement(band.price);
        bandData.addElement(band.currency);
        bandData.addElement(band.operation);
        bandData.addElement(String.valueOf(band.enabled));

        if(band.paymentInfo != null)
        {
          bandData.addElement("true");
          bandData.addElement(band.paymentInfo.currency);
          bandData.addElement(band.paymentInfo.keyword);
          bandData.addElement(band.paymentInfo.msisdn);
          bandData.addElement(band.paymentInfo.operatorCode);
          bandData.addElement(band.paymentInfo.value);
          bandData.addElement(band.paymentInfo.valueNett);
        }
        else
        {
          bandData.addElement("false");
        }
        methodData.addElement(bandData);
      }
      resultData.put("BILLING_METHODS"+methodloop,methodData);
    }
    return resultData;
  }



  public final String toString()
  {
    StringBuffer result = new StringBuffer("BillingMethods=[");

    BillingMethod method = null;

    PriceBand[] bands = null;

    if(methods!=null)
    {
      for(int methodloop=0;methodloop<methods.length;methodloop++)
      {
        result.append(methods[methodloop].id+"\n");
        result.append(methods[methodloop].name+"\n");
        result.append(methods[methodloop].type+"\n");
        result.append(methods[methodloop].label+"\n");
        result.append(methods[methodloop].operator+"\n");

        method = methods[methodloop];

        bands = method.priceBands;

        result.append("Currencies=[");
        for(int bandloop=0;bands!=null && bandloop<bands.length;bandloop++)
        {
          result.append(bands[bandloop].toString());
        }
        result.append("]\n");

      }
    }

    result.append("]");
    return result.toString();
  }
}
