package biz.teldelor.checkout;

/**
 * Plain key and value pair, both default to empty strings.
 */
public final class KeyValue
{
	/** Key or name of the value */
	String key = "";
	/** Value as a string */
	String value = "";	
}
