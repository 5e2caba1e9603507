package biz.teldelor.billing;

import biz.teldelor.ui.PaymentInfo;

/**
 * A price range a billing method accepts in one currency: amounts from min to max in steps of step.
 */
public final class PriceBand
{
  public String id = "";
  public String label = "";
  public String description = "";
  public String price = "";
  public String currency = "";
  public String operation = "";
  public boolean enabled = true;
  public String min = "0";
  public String max = "0";
  public String step = "0";
  public PaymentInfo paymentInfo = null;
  public SmsPrice smsPrice = null;

  public final String getCurrency()
  {
    return currency;
  }

  public final String getMin()
  {
    return min;
  }

  public final String getMax()
  {
    return max;
  }

  public final String getStep()
  {
    return step;
  }

  public final String toString()
  {
    return "PriceBand[fId=" + id + ",fLabel=" + label + ",fPrice=" + price + ",fCurrency=" + currency
      + ",fOperation=" + operation + ",fEnabled=" + enabled + ",fMin=" + min + ",fMax=" + max
      + ",fStep=" + step + ",fPaymentInfo=" + paymentInfo + "]";
  }
}
