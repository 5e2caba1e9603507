package biz.teldelor.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import biz.teldelor.billing.BillingMethod;
import biz.teldelor.billing.PriceBand;
import biz.teldelor.ui.model.SiteEntry;

import org.junit.Test;

public class SiteParserTest {
    private static final String SITE = "{\"methods\":[{\"id\":\"m1\",\"name\":\"Shop\",\"type\":\"HTTP\","
            + "\"label\":\"Card\",\"operator\":\"65501\",\"code\":\"CC\",\"definitions\":\"<methods/>\","
            + "\"selectedImage\":\"AAAA\",\"unselectedImage\":\"BBBB\",\"bands\":["
            + "{\"id\":\"b1\",\"currency\":\"ZAR\",\"min\":\"1.00\",\"max\":\"50.00\",\"step\":\"0.50\","
            + "\"operation\":\"BILL\",\"enabled\":false,"
            + "\"payment\":{\"currency\":\"ZAR\",\"value\":\"5.00\",\"msisdn\":\"31234\"},"
            + "\"sms\":{\"amount\":\"5.00\",\"shortcode\":\"31234\",\"keyword\":\"PAY\"}},"
            + "{\"currency\":\"USD\",\"min\":\"1\",\"max\":\"2\",\"step\":\"1\"}]}]}";

    @Test
    public void parsesTheServersAnswerAndEachStoredSite() throws Exception {
        SiteEntry[] sites = SiteParser.parseSites("{\"sites\":[{\"name\":\"shop\",\"anchor\":\"7\",\"key\":" + SITE + "}]}");
        assertEquals(1, sites.length);
        assertEquals("shop", sites[0].getName());
        assertEquals("7", sites[0].getAnchor());

        BillingMethod[] methods = SiteParser.parseSite(sites[0].getKey()).getMethods();
        assertEquals(1, methods.length);
        BillingMethod method = methods[0];
        assertEquals("65501", method.operator);
        assertEquals("CC", method.methodCode);
        assertEquals("<methods/>", method.methodDefinitions);
        assertEquals("BBBB", method.unselectedImage);
        assertEquals(2, method.priceBands.length);
        PriceBand band = method.priceBands[0];
        assertEquals("ZAR", band.getCurrency());
        assertEquals("0.50", band.getStep());
        assertFalse(band.enabled);
        assertEquals("31234", band.paymentInfo.msisdn);
        assertEquals("", band.paymentInfo.valueNett);
        assertEquals("PAY", band.smsPrice.keyword);
        assertNull(method.priceBands[1].smsPrice);
        assertEquals("", method.priceBands[1].id);
    }

    @Test
    public void badTextThrowsParseException() {
        String[] bad = {"", "not json", "{\"methods\":[{\"id\":\"m1\",\"bands\":[]}]}",
            "{\"methods\":[{\"id\":\"m1\",\"operator\":\"1\",\"bands\":[{\"currency\":\"ZAR\"}]}]}"};
        for (int i = 0; i < bad.length; i++) {
            try {
                SiteParser.parseSite(bad[i]);
                fail("parseSite accepted " + bad[i]);
            } catch (ParseException expected) {
            }
        }
        try {
            SiteParser.parseSites("{\"sites\":[{\"name\":\"shop\",\"key\":{}}]}");
            fail("a site without anchor was accepted");
        } catch (ParseException expected) {
        }
    }
}
