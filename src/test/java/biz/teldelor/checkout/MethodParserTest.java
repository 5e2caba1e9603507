package biz.teldelor.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Test;

public class MethodParserTest {

    @Test
    public void readsMethodsFieldsAndOptions() {
        String xml = "<?xml version=\"1.0\"?>\n<methods>\n"
                + " <method label=\"Card\" url=\"https://pay.example/a?x=1&amp;y=2\" code=\"https://reg.example/r\">\n"
                + "  <field name=\"holder\" control=\"true\" type=\"3\" maxLength=\"40\" title=\"Name on card\" scope=\"0\" persist=\"true\"/>\n"
                + "  <field name=\"brand\" control=\"true\" type=\"6\" title=\"Brand\" scope=\"0\">\n"
                + "   <option key=\"Visa\" value=\"VI\"/><option key=\"Master Card\" value=\"MC\"/>\n"
                + "  </field>\n"
                + "  <field name=\"amount\" type=\"18\" scope=\"0\"/>\n"
                + " </method>\n"
                + " <method label=\"SMS\" url=\"sms://@shortcode/@keyword\"><field name=\"note\"/></method>\n"
                + "</methods>\n";
        PaymentMethod[] methods = MethodParser.parse(new DataInputStream(new ByteArrayInputStream(xml.getBytes())));

        assertEquals(2, methods.length);
        assertEquals("https://pay.example/a?x=1&y=2", methods[0].url);
        assertEquals("https://reg.example/r", methods[0].code);
        PaymentField[] fields = methods[0].properties;
        assertEquals(3, fields.length);
        assertTrue(fields[0].isControl);
        assertTrue(fields[0].persist);
        assertEquals(40, fields[0].maxLength);
        assertEquals("Name on card", fields[0].title);
        assertEquals(6, fields[1].type);
        assertEquals(2, fields[1].options.length);
        assertEquals("Master Card", fields[1].options[1].key);
        assertEquals("MC", fields[1].options[1].value);
        assertFalse(fields[2].isControl);
        assertEquals(18, fields[2].type);
        assertEquals(0, fields[2].scope);

        assertEquals("SMS", methods[1].label);
        PaymentField defaults = methods[1].properties[0];
        assertEquals(4, defaults.type);
        assertEquals(2, defaults.scope);
        assertFalse(defaults.isControl);
    }
}
