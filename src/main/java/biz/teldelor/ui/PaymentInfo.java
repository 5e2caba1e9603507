/*
 * Holds the details of one payment as public mutable strings, with keyword defaulting to "kw", and
 * renders them in toString as comma-separated name=value pairs whose names carry an f prefix.
 */
package biz.teldelor.ui;

public final class PaymentInfo {

    public String
            currency,
            value,
            valueNett,
            operatorCode,
            msisdn,
            keyword = "kw";

    public final String toString() {
        return new StringBuffer().append("fCurrency=").append(this.currency).append(",").append("fValue=").append(this.value).append(",").append("fValueNett=").append(this.valueNett).append(",").append("fOperatorCode=").append(this.operatorCode).append(",").append("fMsisdn=").append(this.msisdn).append(",").append("fKeyword=").append(this.keyword).toString();
    }
}
