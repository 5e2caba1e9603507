package biz.teldelor.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import biz.teldelor.billing.BillingMethod;
import biz.teldelor.billing.BillingMethods;
import biz.teldelor.billing.PriceBand;
import biz.teldelor.ui.PaymentInfo;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

public class MessageSerializerTest {

    @Test
    public void roundTripKeepsRequestBooleansAndNestedVectors() {
        PaymentRequest request = new PaymentRequest();
        request.setAmount("2.50");
        request.setAppId("app");
        request.setSimOperator("65501");
        request.setDescription("A \u00e9 thing");
        request.setTest(true);

        BillingMethod method = new BillingMethod();
        method.id = "m1";
        method.operator = "65501";
        PriceBand band = new PriceBand();
        band.currency = "ZAR";
        band.paymentInfo = new PaymentInfo();
        band.paymentInfo.currency = "ZAR";
        band.paymentInfo.value = "5";
        band.paymentInfo.valueNett = "4";
        band.paymentInfo.operatorCode = "65501";
        band.paymentInfo.msisdn = "31234";
        method.priceBands = new PriceBand[] {band, new PriceBand()};
        BillingMethods methods = new BillingMethods();
        methods.addMethod(method);

        Hashtable props = methods.serialize(new Hashtable());
        props.put("request", request);
        props.put("success", Boolean.FALSE);
        props.put("TEST", Boolean.TRUE);
        Message message = new Message(null, 99, 7, 0);
        message.setTimestamp(1234567890123L);
        message.setProperties(props);

        MessageSerializer serializer = new MessageSerializer();
        Message back = serializer.deserialize(serializer.serialize(message));

        assertEquals(99, back.primaryCode);
        assertEquals(7, back.secondaryCode);
        assertEquals(1234567890123L, back.getTimestamp());
        Hashtable got = back.getProperties();
        assertEquals(Boolean.FALSE, got.get("success"));
        assertEquals(Boolean.TRUE, got.get("TEST"));
        PaymentRequest r = (PaymentRequest) got.get("request");
        assertEquals("2.50", r.getAmount());
        assertEquals("65501", r.getSimOperator());
        assertEquals("A \u00e9 thing", r.getDescription());
        assertEquals(true, r.isTest());
        Vector m = (Vector) got.get("BILLING_METHODS0");
        assertEquals(props.get("BILLING_METHODS0"), m);
        assertEquals("2", m.elementAt(5));
        assertEquals(14, ((Vector) m.elementAt(6)).size());
        assertEquals("false", ((Vector) m.elementAt(7)).elementAt(7));
    }

    @Test
    public void valuesOfOtherTypesAreLeftOutAndTheRestReadsBack() {
        Vector list = new Vector();
        list.addElement("a");
        list.addElement(Integer.valueOf(7));
        list.addElement("b");
        Hashtable props = new Hashtable();
        props.put("list", list);
        props.put("count", Integer.valueOf(3));
        props.put("name", "x");
        props.put("ok", Boolean.TRUE);
        Message message = new Message(null, 5, 0, 0);
        message.setProperties(props);

        MessageSerializer serializer = new MessageSerializer();
        Hashtable got = serializer.deserialize(serializer.serialize(message)).getProperties();

        assertEquals("[a, b]", got.get("list").toString());
        assertEquals("x", got.get("name"));
        assertEquals(Boolean.TRUE, got.get("ok"));
        assertEquals(3, got.size());
    }

    @Test
    public void nullPropertiesComeBackEmptyAndCutDataGivesNull() {
        MessageSerializer serializer = new MessageSerializer();
        byte[] bytes = serializer.serialize(new Message(null, 1, 2, 3));
        assertEquals(0, serializer.deserialize(bytes).getProperties().size());
        byte[] cut = new byte[10];
        System.arraycopy(bytes, 0, cut, 0, cut.length);
        assertNull(serializer.deserialize(cut));
    }
}
