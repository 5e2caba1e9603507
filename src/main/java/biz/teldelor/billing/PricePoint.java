package biz.teldelor.billing;

/**
 * One price a billing method offers, with the operator that offers it.
 */
public final class PricePoint
{
  public String id;
  public String price;
  public String currency;
  public String operation;
  public String operator;

  public PricePoint(String id, String price, String currency, String operation, String operator)
  {
    this.id = id;
    this.price = price;
    this.currency = currency;
    this.operation = operation;
    this.operator = operator;
  }

  public final String toString()
  {
    return "PricePoint[fId=" + id + ",fPrice=" + price + ",fCurrency=" + currency
      + ",fOperation=" + operation + ",fOperator=" + operator + "]";
  }
}
