package biz.teldelor.billing;

/**
 * The short code and keyword that charge one amount by SMS.
 */
public final class SmsPrice
{
  public String amount = "";
  public String shortcode = "";
  public String keyword = "";
}
