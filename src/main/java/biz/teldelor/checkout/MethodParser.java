package biz.teldelor.checkout;

import biz.teldelor.parser.DocumentHandler;
import biz.teldelor.ui.RecordSyncer;

import java.io.DataInputStream;
import java.util.Hashtable;

/**
 * Reads a billing method's definitions into payment methods and their fields:
 * <pre>
 * &lt;methods&gt;
 *   &lt;method label="Card" url="https://..." code="https://.../Register"&gt;
 *     &lt;field name="card" control="true" type="3" maxLength="19" title="Card number"
 *            scope="0" persist="true"/&gt;
 *     &lt;field name="brand" control="true" type="6" title="Brand" scope="0"&gt;
 *       &lt;option key="Visa" value="VI"/&gt;
 *     &lt;/field&gt;
 *   &lt;/method&gt;
 * &lt;/methods&gt;
 * </pre>
 * url starting "http" pays over the gateway, "sms://recipient/text" by SMS; code is the address
 * the registration is posted to. A field shows as an item when control is "true" (type 3 text,
 * 5 numeric, 6 choice of its options, 7 date, 21 and 22 passwords, 4 and 23 texts), else it is a
 * hidden value whose type names the request value it carries; type 15 asks for a captcha. Only
 * fields of scope 0 are used. Missing attributes keep PaymentField's defaults.
 */
public final class MethodParser implements DocumentHandler {
    private static MethodParser instance = new MethodParser();

    private PaymentMethod[] methods = new PaymentMethod[0];
    private PaymentMethod currentMethod = null;
    private PaymentField currentField = null;

    public void startDocument() {
        methods = new PaymentMethod[0];
        currentMethod = null;
        currentField = null;
    }

    public void endDocument() {
    }

    public void startElement(String name, Hashtable attributes) {
        if (name.equals("method")) {
            currentMethod = new PaymentMethod();
            currentMethod.label = text(attributes, "label", "");
            currentMethod.url = text(attributes, "url", "");
            currentMethod.code = text(attributes, "code", "");
        } else if (name.equals("field") && currentMethod != null) {
            currentField = new PaymentField();
            currentField.name = text(attributes, "name", "");
            currentField.isControl = text(attributes, "control", "false").equals("true");
            currentField.type = Integer.parseInt(text(attributes, "type", "4"));
            currentField.maxLength = Integer.parseInt(text(attributes, "maxLength", "0"));
            currentField.title = text(attributes, "title", "");
            currentField.scope = Integer.parseInt(text(attributes, "scope", "2"));
            currentField.persist = text(attributes, "persist", "false").equals("true");
            currentMethod.addProperty(currentField);
        } else if (name.equals("option") && currentField != null) {
            KeyValue option = new KeyValue();
            option.key = text(attributes, "key", "");
            option.value = text(attributes, "value", "");
            KeyValue[] grown = new KeyValue[currentField.options.length + 1];
            for (int i = 0; i < currentField.options.length; i++) {
                grown[i] = currentField.options[i];
            }
            grown[currentField.options.length] = option;
            currentField.options = grown;
        }
    }

    public void endElement(String name) {
        if (name.equals("field")) {
            currentField = null;
        }
        if (name.equals("method") && currentMethod != null) {
            PaymentMethod[] grown = new PaymentMethod[methods.length + 1];
            for (int i = 0; i < methods.length; i++) {
                grown[i] = methods[i];
            }
            grown[methods.length] = currentMethod;
            methods = grown;
            currentMethod = null;
        }
    }

    public void characters(String text) {
    }

    private static String text(Hashtable attributes, String name, String fallback) {
        String value = (String) attributes.get(name);
        return value == null ? fallback : value;
    }

    public static PaymentMethod[] parse(DataInputStream stream) {
        RecordSyncer.parseXml(instance, stream);
        return instance.methods;
    }
}
