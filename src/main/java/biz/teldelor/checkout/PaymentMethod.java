/*
 * Describes one payment method: its list label, target URL and code, plus the ordered fields
 * collected for it.
 */
package biz.teldelor.checkout;

public final class PaymentMethod {

    public String label = "";
    public String url = "";
    public String code = "";

    public PaymentField[] properties = new PaymentField[0];

    /**
     * Grows the array by one per call and copies the old entries, so field order matches call
     * order.
     */
    public final void addProperty(PaymentField field) {
        PaymentField[] newProps = new PaymentField[properties.length+1];
        for(int i=0;i<properties.length;i++) {
            newProps[i] = properties[i];
        }
        newProps[properties.length] =field;
        properties = newProps;
    }
}
