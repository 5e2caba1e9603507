/*
 * Carries the details of one payment request. The fields are package-private, so MessageSerializer
 * reads and writes them directly, and each accessor just gets or sets one field.
 */
package biz.teldelor.protocol;

public final class PaymentRequest {
    /**
     * All strings default to empty rather than null, and writeUTF throws on a null string, so a
     * request serializes even when some fields are never set.
     */
    String version = "";
    String appId = "";
    String appRef = "";
    String operation = "";
    String simOperator = "";
    String currency = "";
    /**
     * Serialized last, after the eleven strings, as a single boolean.
     */
    boolean test = false;
    String amount = "";
    String operators = "";
    String reference = "";
    String description = "";
    /**
     * The screen-size class of the images: HIGH, MEDIUM, LOW or LOWLOW.
     */
    String graphicsSize = "";
   
    public final String getGraphicsSize() {
        return graphicsSize;
    }
    
    public final void setGraphicsSize(String aGraphicsSize) {
        graphicsSize = aGraphicsSize;
    }
    
    public final String getVersion() {
        return version;
    }

    public final void setVersion(String aVersion) {
       version = aVersion;
    }

    public final String getAppId() {
        return appId;
    }

    public final void setAppId(String aAppId) {
       appId = aAppId;
    }

    public final String getAppRef() {
        return appRef;
    }

    public final void setAppRef(String aAppRef) {
        appRef = aAppRef;
    }
    
    
    public final String getOperation() {
        return operation;
    }

    public final void setOperation(String aOperation) {
        operation = aOperation;
    }

    public final String getSimOperator() {
        return simOperator;
    }

    public final void setSimOperator(String aSimOperator) {
        simOperator = aSimOperator;
    }

    public final String getCurrency() {
        return currency;
    }

    public final void setCurrency(String aCurrency) {
        currency = aCurrency;
    }

    public final boolean isTest() {
        return test;
    }

    public final void setTest(boolean aTest) {
        test = aTest;
    }

    public final String getAmount() {
        return amount;
    }

    public final void setAmount(String aAmount) {
       amount = aAmount;
    }
    
    public final String getOperators() {
        return operators;
    }

    public final void setOperators(String aOperators) {
        operators = aOperators;
    }

    public final String getReference() {
        return reference;
    }

    public final void setReference(String aReference) {
        reference = aReference;
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setDescription(String aDescription) {
        description = aDescription;
    }

}
