package biz.teldelor.ui;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

import biz.teldelor.billing.BillingMethods;
import biz.teldelor.parser.DocumentHandler;
import biz.teldelor.parser.ParseException;
import biz.teldelor.parser.SiteParser;
import biz.teldelor.protocol.PaymentRequest;
import biz.teldelor.ui.model.SiteEntry;

import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Stack;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class RecordSyncer {

	private PaymentListener listener = null;
	private long requestId;
	private PaymentRequest request = null;
	private String key = "";

	public RecordSyncer(PaymentListener listener,
			Hashtable xmlValues, long requestId) {
		this.listener = listener;
		this.requestId = requestId;
		this.request = (PaymentRequest) xmlValues.get("request");
		key = request.getAppId();
	}

	public RecordSyncer() {
	}

	public final void upload() {
		String simOperator = request.getSimOperator();
		if (!simOperator.equals(getMccmnc())) {
			String[] records = null;
			records = RecordStore.listRecordStores();
			if (records != null) {
				try {
					for (int i = 0; i < records.length; i++) {
						RecordStore.deleteRecordStore(records[i]);
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			setMccmnc(simOperator);
		}

		String[] sites = listStoreNames();

		JSONObject node = new JSONObject();
		JSONArray siteArray = new JSONArray();
		try {
			for (int i = 0; i < sites.length; i++) {
				JSONObject value = new JSONObject();
				value.put("name", sites[i]);
				String anchor = readAnchor(sites[i]);
				value.put("anchor", anchor);
				if (!anchor.equals("")) {
					siteArray.put(value);
				}
			}

			node.put("methods", siteArray);
		} catch (JSONException e) {
			listener.reload(false,requestId);
		}

		PricePointFetcher pricepoint = new PricePointFetcher(
				request.getAppId(), request.getSimOperator(),
				request.getGraphicsSize(), node.toString(), this);
		Thread t = new Thread(pricepoint);
		t.start();

	}

	public final void saveAnchors(String response, boolean success) {
		if (success) {
			try {
				SiteEntry[] sites = SiteParser.parseSites(response);
				for (int s = 0; s < sites.length; s++) {
					String name = sites[s].getName();
					String itemKey = sites[s].getKey();
					String anchor = sites[s].getAnchor();
					RecordStore recordStore = null;
					try {
						recordStore = RecordStore.openRecordStore(name
								+ "_anchor", true);
						int rCount = recordStore.getNextRecordID();

						for (int r = 1; r < rCount; r++) {
							removeRecord(recordStore, r);
						}
						String record = key + "#" + anchor;
						byte[] bytes = record.getBytes();
						recordStore.addRecord(bytes, 0, bytes.length);

					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						try {
							recordStore.closeRecordStore();
						} catch (RecordStoreException re) {
							re.printStackTrace();
						}
					}

					try {
						recordStore = RecordStore.openRecordStore(name, true);
						int rCount = recordStore.getNextRecordID();

						for (int r = 1; r < rCount; r++) {
							removeRecord(recordStore, r);
						}
						String record = key + "#" + itemKey;
						byte[] bytes = record.getBytes();
						recordStore.addRecord(bytes, 0, bytes.length);

					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						try {
							recordStore.closeRecordStore();
						} catch (RecordStoreException re) {
							re.printStackTrace();
						}
					}

				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		listener.reload(success,requestId);
	}

	public final void collectMethods() {
		BillingMethods data = new BillingMethods();
		String[] sites = listStoreNames();
		for (int i = 0; i < sites.length; i++) {
			try {
				SiteEntry site = SiteParser.parseSite(readStoreValue(sites[i]));
				site.setName(sites[i]);
				String anchor = readAnchor(sites[i]);
				if (!anchor.equals("")) {
					site.setAnchor(anchor);
					for (int j = 0; j < site.getMethods().length; j++) {
						data.addMethod(site.getMethods()[j]);
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		listener.onBillingMethods(data,requestId);
	}

	private static String[] listStoreNames() {
		String[] stores = null;
		try {
			stores = RecordStore.listRecordStores();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// keep every store that is neither an anchor store nor one of the mccmnc stores
		String[] datStores = new String[0];

		if (stores != null) {
			for (int i = 0; i < stores.length; i++) {
				if (!stores[i].endsWith("_anchor")
						&& !stores[i].equals("mccmnc")&& !stores[i].equals("mccmncsim")) {
					String[] temp = datStores;
					datStores = new String[datStores.length + 1];
					for (int j = 0; j < temp.length; j++) {
						datStores[j] = temp[j];
					}
					datStores[temp.length] = stores[i];
				}
			}
		}

		return datStores;
	}

	private String readAnchor(String recordStoreName) {
		String anchor = "";
		RecordStore recordStore = null;
		try {
			recordStore = RecordStore.openRecordStore(recordStoreName
					+ "_anchor", true);
			byte[] recData = new byte[5];
			int len;
			int records = recordStore.getNextRecordID();
			for (int i = 1; i < records; i++) {
				try {
					if (recordStore.getRecordSize(i) > recData.length) {
						recData = new byte[recordStore.getRecordSize(i)];
					}
					len = recordStore.getRecord(i, recData, 0);
					String result = new String(recData, 0, len);
					if (result.length() > 3) {
						int index = result.indexOf("#");
						if (index >= 0) {
							if (result.substring(0, index).equals(key)) {
								anchor = result.substring(index + 1,
										result.length());
							}
						}
					}

				} catch (InvalidRecordIDException e) {
					System.out.println("Record does not exist id :" + i);
				}
			}
		} catch (RecordStoreException re) {
			re.printStackTrace();
		} finally {
			try {
				recordStore.closeRecordStore();
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}
		}
		return anchor;
	}

	private String readStoreValue(String name) {
		String value = "";
		RecordStore recordStore = null;
		try {
			recordStore = RecordStore.openRecordStore(name, true);
			byte[] recData = new byte[5];
			int len;
			int records = recordStore.getNextRecordID();
			for (int i = 1; i < records; i++) {
				try {
					if (recordStore.getRecordSize(i) > recData.length) {
						recData = new byte[recordStore.getRecordSize(i)];
					}
					len = recordStore.getRecord(i, recData, 0);
					String result = new String(recData, 0, len);
					if (result.length() > 3) {
						int index = result.indexOf("#");
						if (index >= 0) {
							if (result.substring(0, index).equals(key)) {
								value = result.substring(index + 1,
										result.length());
							}
						}
					}

				} catch (InvalidRecordIDException e) {
					System.out.println("Record does not exist id :" + i);
				}
			}
		} catch (RecordStoreException re) {
			re.printStackTrace();
		} finally {
			try {
				recordStore.closeRecordStore();
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}
		}
		return value;

	}

	public static String getMccmnc() {
		String value = "";
		RecordStore recordStore = null;
		try {
			recordStore = RecordStore.openRecordStore("mccmnc", true);
			byte[] recData = new byte[5];
			int len;
			int records = recordStore.getNextRecordID();
			for (int i = 1; i < records; i++) {
				try {
					if (recordStore.getRecordSize(i) > recData.length) {
						recData = new byte[recordStore.getRecordSize(i)];
					}
					len = recordStore.getRecord(i, recData, 0);
					String result = new String(recData, 0, len);
					if (result.length() > 3) {
						value = result;
					}

				} catch (InvalidRecordIDException e) {
					System.out.println("Record does not exist id :" + i);
				}
			}
		} catch (RecordStoreException e1) {
			e1.printStackTrace();
		} finally {
			try {
				recordStore.closeRecordStore();
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	public static void setMccmnc(String data) {
		RecordStore recordStore = null;
		try {
			recordStore = RecordStore.openRecordStore("mccmnc", true);
			int rCount = recordStore.getNextRecordID();
			for (int r = 1; r < rCount; r++) {
				try {
					recordStore.deleteRecord(r);
				} catch (InvalidRecordIDException e) {
					System.out.println("Deleteing a record that does not exist id :"
							+ r);
				}
			}
			byte[] bytes = data.getBytes();
			recordStore.addRecord(bytes, 0, bytes.length);
			System.out.println("Adding MCCMNC as   :" + data);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				recordStore.closeRecordStore();
			} catch (RecordStoreException re) {
				re.printStackTrace();
			}
		}

	}
	
	public static String getMccmncSim() {
		String value = "false";
		RecordStore recordStore = null;
		try {
			recordStore = RecordStore.openRecordStore("mccmncsim", true);
			byte[] recData = new byte[5];
			int len;
			int records = recordStore.getNextRecordID();
			for (int i = 1; i < records; i++) {
				try {
					if (recordStore.getRecordSize(i) > recData.length) {
						recData = new byte[recordStore.getRecordSize(i)];
					}
					len = recordStore.getRecord(i, recData, 0);
					String result = new String(recData, 0, len);
					if (result.length() > 3) {
						if (result.equals("true"))
							value = "true";
					}

				} catch (InvalidRecordIDException e) {
					System.out.println("Record does not exist id :" + i);
				}
			}
		} catch (RecordStoreException e1) {
			e1.printStackTrace();
		} finally {
			try {
				recordStore.closeRecordStore();
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}
		}
		return value;
	}
	
	public static void setMccmncSim(boolean valid) {
		RecordStore recordStore = null;
		try {
			recordStore = RecordStore.openRecordStore("mccmncsim", true);
			int rCount = recordStore.getNextRecordID();
			for (int r = 1; r < rCount; r++) {
				try {
					recordStore.deleteRecord(r);
				} catch (InvalidRecordIDException e) {
					System.out.println("Deleteing a record that does not exist id :"
							+ r);
				}
			}
			String value = "false";
			if (valid) {
				value = "true";
			}
			byte[] bytes = value.getBytes();
			recordStore.addRecord(bytes, 0, bytes.length);
			System.out.println("Adding MCCMNCSIM as   :" + value);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				recordStore.closeRecordStore();
			} catch (RecordStoreException re) {
				re.printStackTrace();
			}
		}

	}

	private void removeRecord(RecordStore store, int index) {
		try {
			byte[] recData = new byte[store.getRecordSize(index)];
			int len = store.getRecord(index, recData, 0);
			String result = new String(recData, 0, len);
			if (result.length() > 3) {
				int separator = result.indexOf("#");
				if (separator >= 0) {
					if (result.substring(0, separator).equals(key)) {
						store.deleteRecord(index);
					}
				}
			}
		} catch (RecordStoreException e) {
			System.out.println("Deleting a record that does not exist id :"
					+ index);
		}
	}

	public static void saveProperty(String name, String value) {
		RecordStore recordStore = null;
		try {
			recordStore = RecordStore.openRecordStore("properties", true);
			int rCount = recordStore.getNextRecordID();
			for (int r = 1; r < rCount; r++) {
				try {
					byte[] recData = new byte[recordStore.getRecordSize(r)];
					int len = recordStore.getRecord(r, recData, 0);
					String result = new String(recData, 0, len);
					if (result.length() > 3) {
						int index = result.indexOf("#");
						if (index >= 0) {
							if (result.substring(0, index).equals(name)) {
								System.out.println("Deleting record :" + r
										+ " for " + name);
								recordStore.deleteRecord(r);
								break;
							}
						}
					}
				} catch (InvalidRecordIDException ir) {
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				recordStore.closeRecordStore();
			} catch (RecordStoreException re) {
				re.printStackTrace();
			}
		}

		try {
			recordStore = RecordStore.openRecordStore("properties", true);
			String record = name + "#" + value;
			byte[] bytes = record.getBytes();
			recordStore.addRecord(bytes, 0, bytes.length);
			System.out.println("Adding property as   :" + name + "#" + value);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				recordStore.closeRecordStore();
			} catch (RecordStoreException re) {
				re.printStackTrace();
			}
		}
	}

	public static String getProperty(String property) {
		String value = "";
		RecordStore recordStore = null;

		try {
			recordStore = RecordStore.openRecordStore("properties", true);
			int rCount = recordStore.getNextRecordID();
			for (int r = 1; r < rCount; r++) {
				try {
					byte[] recData = new byte[recordStore.getRecordSize(r)];
					int len = recordStore.getRecord(r, recData, 0);
					String result = new String(recData, 0, len);
					if (result.length() > 3) {
						int index = result.indexOf("#");
						if (index >= 0) {
							if (result.substring(0, index).equals(property)) {
								value = result.substring(index + 1);
								System.out.println("Got property as :" + value);
							}
						}
					}
				} catch (InvalidRecordIDException ir) {
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				recordStore.closeRecordStore();
			} catch (RecordStoreException re) {
				re.printStackTrace();
			}
		}
		return value;
	}

	// nearest-neighbour scaling in 16.16 fixed point, first the columns, then the rows
	public static Image scaleImage(int toWidth, int toHeight, Image image) {
		int width = image.getWidth();
		int height = image.getHeight();

		Image scaledImage = null;
		Graphics scaledGraphics = null;

		scaledImage = Image.createImage(toWidth, height);
		scaledGraphics = scaledImage.getGraphics();

		int wf = (width << 16) / toWidth;
		int wff = wf / 2;

		for (int i = 0; i < toWidth; i++) {
			scaledGraphics.setClip(i, 0, 1, height);
			scaledGraphics.drawImage(image, i - (wff >> 16), 0,
					Graphics.LEFT | Graphics.TOP);
			wff += wf;
		}
		image = scaledImage;
		scaledImage = Image.createImage(toWidth, toHeight);
		scaledGraphics = scaledImage.getGraphics();
		int hf = (height << 16) / toHeight;
		int hff = hf / 2;
		for (int k = 0; k < toHeight; k++) {
			scaledGraphics.setClip(0, k, toWidth, 1);
			scaledGraphics.drawImage(image, 0, k - (hff >> 16),
					Graphics.LEFT | Graphics.TOP);
			hff = hff + hf;
		}

		return scaledImage;

	}

	/*
	 * byte-wise XML parser that reports its events to a DocumentHandler.
	 */

	private static int popState(Stack stack_) {
		int returnVal;
		if (!stack_.empty()) {
			Integer i = (Integer) stack_.pop();
			returnVal = i.intValue();
		} else {
			returnVal = 15;
		}

		return returnVal;
	}

	public static void parseXml(DocumentHandler handler, DataInputStream stream) {
		try {
			Stack stack = new Stack();
			int state = 15;
			int quoteChar = '"';
			int depth = 0;

			// buffer used to accumulate byte values
			StringBuffer buf = new StringBuffer();
			// buffer used to accumulate entity values
			StringBuffer entityBuf = new StringBuffer();
			// temporary reference to the current tag name
			String name = null;
			// temporary reference to the current attribute name
			String attrName = null;
			// temporary hash of attributes for the current tag (a new one of
			// these is
			// created for each tag.
			Hashtable attrs = null;
			// constants which define the various states the state machine can
			// be in.

			final int STATE_START = 1;

			final int STATE_CLOSE_TAG = 4;
			final int STATE_OPEN_TAG = 5;
			final int STATE_OPEN_TAG_CLOSE = 12;
			final int STATE_TAG_NAME = 3;
			final int STATE_ATTR_NAME = 6;
			final int STATE_ATTR_NAME_END = 9;
			final int STATE_ATTR_EQUALS = 10;
			final int STATE_ATTR_VALUE = 7;
			final int STATE_OPEN_OR_CLOSE = 8;
			final int STATE_ENTITY = 2;
			final int STATE_END_TAG = 11;
			final int STATE_IGNORE_COMMENT = 13;
			final int STATE_IGNORE_HEADER = 14;
			final int STATE_BEFORE_START_TAG = 15;
			final int STATE_IGNORE_CDATA = 16;

			// debugging vars used to output the line and column
			// where a parse error occurs.
			int lastLine = 1;
			int lastCol = 0;
			int chr;
			boolean nextIsEnter = false;

			handler.startDocument();

			while ((chr = stream.read()) != -1) {
				if (chr == '\n' && nextIsEnter) {
					nextIsEnter = false;
					continue;
				} else if (nextIsEnter) {
					nextIsEnter = false;
				} else if (chr == '\n') {
					lastLine++;
					lastCol = 0;
				} else if (chr == '\r') {
					nextIsEnter = true;
					chr = '\n';
					lastLine++;
					lastCol = 0;
				} else {
					lastCol++;
				}

				if (state == STATE_END_TAG)
					break;

				if (state == STATE_START) {
					if (chr == '<') {
						stack.push(new Integer(state));
						state = STATE_OPEN_TAG;

						// flush buffers
						if (buf.length() > 0) {
							handler.characters(buf.toString());
							buf.setLength(0);
						}
					} else if (chr == '&') {
						stack.push(new Integer(state));
						state = STATE_ENTITY;
						entityBuf.setLength(0);
					} else {
						buf.append((char) chr);
					}
				} else if (state == STATE_OPEN_TAG) {
					// a '/' starts a closing tag, a '?' the XML header
					int prevState = popState(stack);
					if (chr == '/') {
						stack.push(new Integer(prevState));
						state = STATE_CLOSE_TAG;
					} else if (chr == '?') {
						state = STATE_IGNORE_HEADER;
					} else {
						stack.push(new Integer(prevState));
						state = STATE_TAG_NAME;

						name = null;
						attrs = new Hashtable();

						buf.append((char) chr);
					}
				} else if (state == STATE_CLOSE_TAG) {
					// the closing tag is not checked against its open tag;
					// only the depth is counted down.
					if (chr == '>') {
						state = popState(stack);
						name = buf.toString();
						buf.setLength(0);
						depth--;
						if (depth == 0) {
							state = STATE_END_TAG;
						}
						handler.endElement(name);
					} else {
						buf.append((char) chr);
					}
				} else if (state == STATE_ENTITY) {
					if (chr == ';') {
						state = popState(stack);
						String entityName = entityBuf.toString();
						entityBuf.setLength(0);

						if (entityName.equals("lt")) {
							buf.append('<');
						} else if (entityName.equals("gt")) {
							buf.append('>');
						} else if (entityName.equals("amp")) {
							buf.append('&');
						} else if (entityName.equals("quot")) {
							buf.append('"');
						} else if (entityName.equals("apos")) {
							buf.append('\'');
						} else if (entityName.startsWith("#")) {
							int charVal = Integer.parseInt(entityName
									.substring(1));
							buf.append((char) charVal);
						} else {
							throwParseError("Unknown entity: &" + entityName
									+ ";", lastLine, lastCol);
						}
					} else {
						entityBuf.append((char) chr);
					}
				} else if (state == STATE_OPEN_TAG_CLOSE) {
					if (name == null) {
						name = buf.toString();
					}

					if (chr != '>') {
						throwParseError("Expected > for tag: <" + name + "/>",
								lastLine, lastCol);
					}

					handler.startElement(name, attrs);
					handler.endElement(name);

					if (depth == 0) {
						handler.endDocument();
						return;
					} else {
						buf.setLength(0);
						attrs = new Hashtable();
						name = null;
						state = popState(stack);
					}
				} else if (state == STATE_TAG_NAME) {
					if (chr == '>') {
						if (name == null) {
							name = buf.toString();
						}
						buf.setLength(0);
						depth++;
						handler.startElement(name, attrs);

						name = null;
						attrs = new Hashtable();
						state = popState(stack);
					} else if (chr == '/') {
						state = STATE_OPEN_TAG_CLOSE;
					} else if (chr == '-' && buf.toString().equals("!-")) {
						state = STATE_IGNORE_COMMENT;
					} else if (chr == '[' && buf.toString().equals("![CDATA")) {
						state = STATE_IGNORE_CDATA;
						buf.setLength(0);
					} else if (chr == 'E' && buf.toString().equals("!DOCTYP")) {
						// a DOCTYPE is skipped in the same way as the XML header
						buf.setLength(0);
						state = STATE_IGNORE_HEADER;
					} else if (isWhitespace(chr)) {
						name = buf.toString();
						buf.setLength(0);
						state = STATE_OPEN_OR_CLOSE;
					} else {
						buf.append((char) chr);
					}
				} else if (state == STATE_ATTR_NAME) {
					if (isWhitespace(chr)) {
						attrName = buf.toString();
						buf.setLength(0);
						state = STATE_ATTR_NAME_END;
					} else if (chr == '=') {
						attrName = buf.toString();
						buf.setLength(0);
						state = STATE_ATTR_EQUALS;
					} else {
						buf.append((char) chr);
					}
				} else if (state == STATE_ATTR_NAME_END) {
					if (chr == '=') {
						state = STATE_ATTR_EQUALS;
					} else if (isWhitespace(chr)) {
						// do nothing
					} else {
						throwParseError("Error in attribute processing.",
								lastLine, lastCol);
					}
				} else if (state == STATE_ATTR_EQUALS) {
					if (chr == '"' || chr == '\'') {
						quoteChar = chr;
						state = STATE_ATTR_VALUE;
					} else if (!isWhitespace(chr)) {
						throwParseError("Error in attribute processing",
								lastLine, lastCol);
					}
				} else if (state == STATE_ATTR_VALUE) {
					if (chr == quoteChar) {
						String value = buf.toString();
						buf.setLength(0);
						attrs.put(attrName, value);
						state = STATE_OPEN_OR_CLOSE;
					} else if ("\r\n\t ".indexOf(chr) >= 0) {
						buf.append(' ');
					} else if (chr == '&') {
						stack.push(new Integer(state));
						state = STATE_ENTITY;
						entityBuf.setLength(0);
					} else {
						buf.append((char) chr);
					}
				} else if (state == STATE_OPEN_OR_CLOSE) {
					if (chr == '>') {
						state = popState(stack);

						handler.startElement(name, attrs);

						depth++;

						name = null;
						attrs = new Hashtable();
					} else if (chr == '/') {
						state = STATE_OPEN_TAG_CLOSE;
					} else if (!isWhitespace(chr)) {
						// any other character starts the name of a new
						// attribute.
						state = STATE_ATTR_NAME;
						buf.append((char) chr);
					}
				} else if (state == STATE_IGNORE_HEADER) {
					if (chr == '>') {
						state = popState(stack);
						if (state == STATE_START)
							state = STATE_BEFORE_START_TAG;
					}
				} else if (state == STATE_IGNORE_COMMENT) {
					if (chr == '>'
							&& buf.toString().endsWith("--")) {
						buf.setLength(0);
						state = popState(stack);
					} else {
						buf.append((char) chr);
					}
				} else if (state == STATE_BEFORE_START_TAG) {
					if (chr == '<') {
						stack.push(new Integer(STATE_START));
						state = STATE_OPEN_TAG;
					}
				} else if (state == STATE_IGNORE_CDATA) {
					if (chr == '>' && buf.toString().endsWith("]]")) {
						buf.setLength(buf.length() - 2); // remove the ]]
						handler.characters(buf.toString());
						buf.setLength(0);
						state = popState(stack);
					} else {
						buf.append((char) chr);
					}
				}

			}

			if (state == STATE_END_TAG) {
				handler.endDocument();
				return;
			} else {
				throwParseError("missing end tag", lastLine, lastCol);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	private static void throwParseError(String text, int line, int col) throws Exception {
		throw new Exception(text + " near line " + line + ", column " + col);
	}

	private static boolean isWhitespace(int chr) {
		int[] whiteSpace = new int[] { '\u0020', '\u1680', '\u180E', '\u2000',
				'\u2001', '\u2002', '\u2003', '\u2004', '\u2005', '\u2006',
				'\u2007', '\u2008', '\u2009', '\u200A', '\u202F', '\u205F',
				'\u3000', '\u2028', '\u2029', '\t', '\n', '\u000B', '\f',
				'\r', '\u001C', '\u001D', '\u001E', '\u001F' };

		boolean contains = false;
		for (int i = 0; i < whiteSpace.length; i++) {
			if (chr == whiteSpace[i]) {
				contains = true;
			}
		}
		return contains;
	}

}
