/*
 * Holds one field definition: its submitted name, label, type code, length limit, visibility
 * scope, persistence flag, choice options and the UI item built for it.
 */
package biz.teldelor.checkout;

import javax.microedition.lcdui.Item;

public final class PaymentField {

    public PaymentField() { }

    String name = "";
    boolean isControl = false;
    int type = 4;
    int maxLength = 0;
    String title = "";
    // only fields with scope 0 are shown and submitted
    int scope = 2;
    
    boolean persist = false;
    
    KeyValue[] options = new KeyValue[0];
    
    Item item = null;
}
