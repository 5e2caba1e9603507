package biz.teldelor.billing;

/**
 * One price a billing method offers, with the operator that offers it.
 */
public final class PricePoint
{
  private final String id;
  private final String price;
  private final String currency;
  private final String operation;
  private final String operator;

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
