package biz.teldelor.protocol;

/**
 * Fields are package-private so MessageSerializer reads and writes them directly; the order there
 * defines the wire layout. Strings default to empty because writeUTF cannot take null.
 */
public final class PaymentRequest {
    String accountId = "";
    String sessionId = "";
    String merchantId = "";
    String currency = "";
    String amount = "";
    String reference = "";
    /**
     * Written last on the wire, as a boolean after the eleven strings.
     */
    boolean confirmed = false;
    String orderId = "";
    String description = "";
    String returnUrl = "";
    String signature = "";
    /**
     * Kept as a string here, unlike the long timestamp in Message.
     */
    String timestamp = "";
   
    public final String getTimestamp() {
        return timestamp;
    }
    
    public final void setTimestamp(String aTimestamp) {
        timestamp = aTimestamp;
    }
    
    public final String getAccountId() {
        return accountId;
    }

    public final void setAccountId(String aAccountid) {
       accountId = aAccountid;
    }

    public final String getSessionId() {
        return sessionId;
    }

    public final void setSessionId(String aSid) {
       sessionId = aSid;
    }

    public final String getMerchantId() {
        return merchantId;
    }

    public final void setMerchantId(String aMid) {
        merchantId = aMid;
    }
    
    
    public final String getCurrency() {
        return currency;
    }

    public final void setCurrency(String aCurrency) {
        currency = aCurrency;
    }

    public final String getAmount() {
        return amount;
    }

    public final void setAmount(String aAmount) {
        amount = aAmount;
    }

    public final String getReference() {
        return reference;
    }

    public final void setReference(String aReference) {
        reference = aReference;
    }

    public final boolean isConfirmed() {
        return confirmed;
    }

    public final void setConfirmed(boolean aConfirmed) {
        confirmed = aConfirmed;
    }

    public final String getOrderId() {
        return orderId;
    }

    public final void setOrderId(String aOrderId) {
       orderId = aOrderId;
    }
    
    public final String getDescription() {
        return description;
    }

    public final void setDescription(String aDescription) {
        description = aDescription;
    }

    public final String getReturnUrl() {
        return returnUrl;
    }

    public final void setReturnUrl(String aReturnUrl) {
        returnUrl = aReturnUrl;
    }

    public final String getSignature() {
        return this.signature;
    }

    public final void setSignature(String aSignature) {
        signature = aSignature;
    }

}
