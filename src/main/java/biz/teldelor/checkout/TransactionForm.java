/*
 * Drives the checkout screen for one billing method. The constructor parses the method definitions
 * into PaymentMethods, then buildForm either takes the only method or shows a list, and
 * appendFields turns the chosen method's fields into visible items or hidden values. On Pay,
 * submit reads those items back and builds either a gateway query for an HTTP method or a filled
 * message template for an SMS method, then hands the work to a worker thread. Every attempt ends
 * in handleResult, which alerts on error or registers the payment and shows the result through the
 * controller.
 */
package biz.teldelor.checkout;

import biz.teldelor.billing.BillingMethod;
import biz.teldelor.billing.BillingResult;
import biz.teldelor.captcha.CaptchaController;
import biz.teldelor.protocol.LocalizedStrings;
import biz.teldelor.protocol.PaymentRequest;
import biz.teldelor.protocol.UrlEncoder;
import biz.teldelor.ui.PaymentMethodCanvas;
import biz.teldelor.ui.RecordSyncer;
import biz.teldelor.ui.model.Details;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/** Collects the payment details for the chosen billing method and submits them
 *  either over HTTP or by SMS. */

public final class TransactionForm extends Form implements CommandListener {

    /**
     * Fields of the selected method; null means no method has been chosen yet, which makes
     * buildForm show the method list.
     */
    private PaymentField[] fields = null;
    private PaymentMethod[] paymentMethods = new PaymentMethod[0];
    private Command payCommand = new Command(LocalizedStrings.getInstance().getPay(),
                                             Command.ITEM, 1);
    private Command backCommand = new Command(LocalizedStrings.getInstance().getCancel(),
                                             Command.ITEM, 2);
    private Command cancelCommand = new Command(LocalizedStrings.getInstance().getCancel(),
                                             Command.ITEM, 2);
    private PaymentMethodCanvas controller=null;
    private Hashtable params;
    private String methodCode = "";
    private String ipAddress = "";
    private PaymentRequest request = null;
    private BillingMethod billingMethod = null;
    private String orderId = "";
    private ImageItem logoItem = null;
    private Display display;
    /**
     * Set by appendFields when any field has type 15; it makes Pay go through the captcha before
     * submitting.
     */
    private boolean hasExtraFields = false;
    private Image logo = null;
    private List methodList = null;
    /**
     * Supplies the submit URL and the code passed to PaymentSubmitter; always set together with
     * fields.
     */
    private PaymentMethod selectedMethod = null;

    /**
     * Expects params to hold request, billingmethod, IpAddress and logo entries; billingmethod
     * must be present, since its code is read at once.
     */
    public TransactionForm(Hashtable params, Display display,
                           PaymentMethodCanvas controller) {
        super("Transaction");
        this.controller = controller;
        this.display = display;
        this.params = params;
        request = (PaymentRequest) params.get("request");
        billingMethod = (BillingMethod) params.get("billingmethod");
        methodCode = billingMethod.methodCode;
        // The order reference is TP followed by the current time in milliseconds; it is sent for
        // type 16 fields and returned as the reference in every result.
        orderId = "TP" + System.currentTimeMillis();
        ipAddress = (String) params.get("IpAddress");
        logo = (Image) params.get("logo");
        // If parsing fails the error is only printed and paymentMethods stays empty, so buildForm
        // falls through to an empty method list.
        try {
            byte[] buf = billingMethod.methodDefinitions.getBytes();
            ByteArrayInputStream bis = new ByteArrayInputStream(buf);                        
            paymentMethods = MethodParser.parse(new DataInputStream(bis));
        } catch (Exception e) { 
            e.printStackTrace();
        }

        // Commands are added after buildForm, so the form has them even when the method list is
        // shown first.
        buildForm();

        addCommand(payCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    /**
     * Rebuilds the form from scratch after a deleteAll: logo, amount line, optional note, then the
     * fields; it also decides whether the method list must come first.
     */
    private void buildForm() {
        logoItem = new ImageItem("", logo, Item.LAYOUT_CENTER, "");
        append(logoItem);
        append("\n"+LocalizedStrings.getInstance().getPurchaseAt()+" "+
               request.getCurrency()+" "+request.getAmount()+"\n");
        String msg= "";
        // Only VC billing gets a note; for other codes an empty string is appended.
        if(methodCode.equals("VC")) {
            msg = "\nNote that UKASH is full \nvoucher redemption only!";
        }
        append(msg);

        // With exactly one method it is taken without asking; with none or several and no choice
        // yet, the list is shown and the form is left without fields.
        if(paymentMethods.length == 1) {
            fields = paymentMethods[0].properties;
            selectedMethod = paymentMethods[0];
        } else {
            if(fields == null) {
                showMethodList();
                return;
            }
        }
        appendFields(fields);

        // Reached only once fields are known, so the form replaces the method list on screen.
        display.setCurrent(this);
    }

    /**
     * Lists methods in parse order, so the selected index maps straight back into paymentMethods
     * in commandAction.
     */
    private void showMethodList() {
        methodList = new List("Select payment method:",List.IMPLICIT);
        for(int i=0;i<paymentMethods.length;i++) {
            methodList.append(paymentMethods[i].label,null);
        }
        methodList.addCommand(cancelCommand);
        methodList.setCommandListener(this);        
        display.setCurrent(methodList);        
    }

    /**
     * Builds UI state for fields with scope 0: control fields get a visible item, others a hidden
     * TextField holding a value from the request or this form. The item is stored on the field
     * itself, which is where buildQuery and fillPlaceholders read it later.
     */
    private void appendFields(PaymentField[] fields) {
        hasExtraFields=false;
        for(int i=0;i<fields.length;i++) {
            System.out.println("Got properties :"+fields[i].name);
            if(fields[i].scope==0) {
                if(fields[i].isControl) {
                    Item item = createItem(fields[i]);
                    fields[i].item = item;
                    item.setLayout(Item.LAYOUT_LEFT);
                    append(item);
                } else {
                    // hidden value taken from the request or this form
                    String value="";
                    // The type code picks the source of a hidden value; any other code leaves it
                    // empty.
                    switch(fields[i].type) {
                    case 9 :
                        value = request.getSimOperator();
                        break;
                    case 10 :
                        value = request.getVersion();
                        break;
                    case 11 :
                        value = request.getAppRef();
                        break;
                    case 12 :
                        value = request.getCurrency();
                        break;
                    case 13 :
                        value = methodCode;
                        break;
                    case 14 :
                        value = ipAddress;
                        break;
                    case 16 :
                        value = orderId;
                        break;
                    case 17 :
                        value = request.getAppId();
                        break;
                    case 18 :
                        value = request.getAmount();
                        break;
                    case 19 :
                        value = request.getReference();
                        break;
                    case 20 :
                        value = request.getDescription();
                        break;
                    default:
                        break;
                    }
                    // Hidden values sit in a TextField that is never appended, so the readers can
                    // treat both kinds of field alike.
                    TextField tf = new TextField("",value,100,TextField.ANY);
                    fields[i].item = tf;
                }
            }
            // Checked for every field whatever its scope.
            if(fields[i].type==15) {
                hasExtraFields=true;
            }
        }
    }
    
    /**
     * Maps a field's type code to an item, prefilled with the stored value when persist is set;
     * type 4 gives a read-only label and unlisted codes give null.
     */
    private static Item createItem(PaymentField field) {
        RecordSyncer recordSyncer = new RecordSyncer();
        String value="";
        if(field.persist) value = recordSyncer.getProperty(field.name);
        Item returnValue=null;
        switch(field.type) {
        case 3 :
            returnValue = new TextField(field.title,value,
                                        field.maxLength,
                                        TextField.ANY);
            break;
        case 4 :
            returnValue = new StringItem(field.title,"");
            break;
        case 5 :
            returnValue = new TextField(field.title,value,
                                        field.maxLength,
                                        TextField.NUMERIC);
            break;
        case 6 :
            // Preselects the option whose key equals the stored value, or the first option with no
            // match. Example: options A, B, C with saved value B select index 1.
            int choice=0;
            returnValue = new ChoiceGroup(field.title,ChoiceGroup.POPUP);
            for(int j=0;j<field.options.length;j++) {
                if(value.equals(field.options[j].key)) choice=j;
                ((ChoiceGroup)returnValue).append(field.options[j].key,null);
            }
            ((ChoiceGroup)returnValue).setSelectedIndex(choice,true);
            break;
        case 7 :
            returnValue = new DateField(field.title,DateField.DATE_TIME);
            break;
        // Types 21 and 22 mask the input; 21 also limits it to digits.
        case 21 :
            returnValue = new TextField(field.title,value,
                                        field.maxLength,
                                        TextField.NUMERIC | TextField.PASSWORD);
            break;
        case 22 :
            returnValue = new TextField(field.title,value,
                                        field.maxLength,
                                        TextField.ANY | TextField.PASSWORD);
            break;
        case 23 :
            returnValue = new TextField(field.title,value,
                                        field.maxLength,
                                        TextField.ANY);
            break;
        default:
            break;
        }
        return returnValue;
    }
    
    /**
     * Handles commands from both the form and the method list; the checks are not exclusive, so
     * each one is tested in turn.
     */
    public final void commandAction(Command command, Displayable displayable) {
        // Selecting in the implicit list fixes the method and rebuilds the form, which now shows
        // that method's fields.
        if (command == List.SELECT_COMMAND) {
            int sel = methodList.getSelectedIndex();
            fields = paymentMethods[sel].properties;
            selectedMethod = paymentMethods[sel];
            deleteAll();
            buildForm();
        }
        // Cancel lives on the method list and ends checkout through the controller.
        if(command == cancelCommand) {
            controller.showError("Cancelled by user",true,false);
        }
        if(command == backCommand) {
            // Back leaves checkout when there is nothing to go back to: a single method, or no
            // method chosen yet.
            if(paymentMethods.length == 1 || fields == null) {
                controller.showError("Cancelled by user",true,false);
            } else {
                // Clearing fields makes buildForm show the method list again.
                fields = null;
                deleteAll();
                buildForm();
            }
        }
        if (command == payCommand) {
            // Type 15 fields route Pay through the captcha controller, which is given this form.
            if(hasExtraFields) {
                CaptchaController captchaController = new CaptchaController(this);
                captchaController.start(display);
            } else {
                // A non-empty extra string is what makes submit actually send.
                submit("&extra=extra","");
            }
        }
    }

    /**
     * Sends the payment for the selected method; an empty extra sends nothing and only shows
     * captchaStatus if it is non-empty. The method URL's scheme picks HTTP or SMS, and any other
     * scheme does nothing.
     */
    public final void submit(String extra, String captchaStatus) {
        String url = selectedMethod.url;
        display.setCurrent(this);
        if(!extra.equals("")) {
            // Do Http
            if(url.startsWith("http")) {
                // The method URL only chooses HTTP; the request always goes to the fixed gateway
                // with the field query and extra appended. Example: query a=1&b=2 and extra
                // &extra=extra give ...MobileGateway?a=1&b=2&extra=extra.
                url = new StringBuffer("https://payments.example/Gateway/MobileGateway?")
                    .append(buildQuery(fields)).append(extra).toString();
                // The status fetch runs on its own thread while the busy screen is shown.
                StatusFetcher thread = new StatusFetcher(url,this);
                BusyIndicator busy = new BusyIndicator();
                display.setCurrent(busy);
                busy.start();
                new Thread(thread).start();
            } else if(url.startsWith("sms")) {
                // Do SMS
                url = url.substring(url.indexOf("://")+3);
                int slash = url.indexOf("/");
                String recipient = url.substring(0,slash);
                String keyword = "";
                /* Look up the shortcode and keyword for the requested amount. */
                if(recipient.equals("@shortcode")) {
                    // Price bands are compared as numbers, so 1.50 and 1.5 match; with several
                    // matches the last band wins, and with none the recipient stays @shortcode and
                    // the keyword stays empty.
                    for(int i=0;i<billingMethod.priceBands.length;i++) {
                        if(billingMethod.priceBands[i].smsPrice != null) {
                            if(Double.parseDouble(billingMethod.priceBands[i].smsPrice.amount) ==
                               Double.parseDouble(request.getAmount())) {
                                recipient = billingMethod.priceBands[i].smsPrice.shortcode;
                                keyword = billingMethod.priceBands[i].smsPrice.keyword;
                            }
                        }
                    }
                }
                String suffix = url.substring(slash+1);
                if(suffix.indexOf("@keyword")>=0) {
                    suffix = replaceAll(suffix,"@keyword",keyword);
                }
                // The template is cut to 160 characters before the field values are filled in.
                if(suffix.length()>160) {
                    suffix = suffix.substring(0,160);
                }
                String message = fillPlaceholders(fields,suffix);
                System.out.println("Sending "
                                   +message+
                                   " to "+
                                   recipient);
                // Test requests show the message and report success without sending anything.
                if(request.isTest()) {
                    showAlert( "Would send SMS:"+message);
                    Details d = new Details();
                    d.setName("");
                    d.setType("TEST SUCCESSFUL");
                    handleResult(d);
                } else {
                    // Sending runs on a worker thread that calls handleResult when done.
                    SmsSender smsSender = new SmsSender(this, (byte) 0);
                    smsSender.setPayload(message);
                    smsSender.setRecipient(recipient);
                    new Thread( smsSender ).start();
                }
            }
        } else {
            if(!captchaStatus.equals("")) 
                showAlert(captchaStatus);
        }
    }

    private static String replaceAll(String input, String token, String value) {
        int pos=0,ret=0;
        StringBuffer sb = new StringBuffer();
        while((ret=input.indexOf(token,pos))>=0) {
            sb.append(input.substring(pos,ret));
            sb.append(value);
            pos=ret+token.length();
        }
        sb.append(input.substring(pos));
        return sb.toString();
    }
    
    /** Handles the outcome of a payment attempt; a non-empty name marks an error. */
    
    public final void handleResult(Details data) {
        
        BillingResult resultData = new BillingResult();
        // On error the form comes back with an alert and no payment is registered.
        if(!data.getName().equals("")) {
            resultData.message = data.getValue();
            resultData.success = false;
            display.setCurrent(this);
            resultData.teldeLorRef = orderId;
            showAlert(data.getValue());
            return;
        }
        
        // The payment is registered on a background thread while the result screen is shown at
        // once.
        PaymentSubmitter reg = new PaymentSubmitter(request,
                                                    orderId,
                                                    methodCode,
                                                    selectedMethod.code);
        new Thread(reg).start();
        resultData.success = true;

        resultData.populateFrom(request);
        // The message comes from the detail's type, such as TEST SUCCESSFUL in test mode.
        resultData.message = data.getType();
        resultData.success = true;
        resultData.teldeLorRef = orderId;
        controller.showResult(resultData,false);
    }
        
    /**
     * Shows a five-second alert over the current screen.
     */
    private void showAlert(String s) {
        Alert alert = new Alert(s);
        alert.setTimeout(5000);
        display.setCurrent(alert);        
    }

    private static String fillPlaceholders(PaymentField[] fields, String input) {
        RecordSyncer recordSyncer = new RecordSyncer();
        for(int i=0;i<fields.length;i++) {
            if(fields[i].scope==0) {
                String value="";
                if(fields[i].isControl ) {
                    Item item = fields[i].item;
                    if(item instanceof TextField) {
                        TextField tf = (TextField) item;
                        value = tf.getString();
                    }
                    String key = value;
                    // For choices the submitted value is the option's value while the saved key is
                    // its key; if two options share a key, the last one wins.
                    if(item instanceof ChoiceGroup) {
                        ChoiceGroup cg = (ChoiceGroup) item;
                        String selVal = cg.getString(cg.getSelectedIndex());
                        for(int j=0;j<fields[i].options.length;j++) {
                            if(fields[i].options[j].key.equals(selVal)) {
                                value = fields[i].options[j].value;
                                key = fields[i].options[j].key;
                            }
                        }
                    }
                    if(item instanceof DateField) {
                        DateField dt = (DateField) item;
                        // A date field the user left unset gives an empty value.
                        value = dt.getDate() == null ? "" : dt.getDate().toString();
                        key = value;
                    }
                    // Persisted fields store what the user entered, or the option key for choices,
                    // so createItem can prefill it next time.
                    if(fields[i].persist) {
                        recordSyncer.saveProperty(fields[i].name,key);
                    }
                } else {
                    if(fields[i].item instanceof TextField) {
                        TextField tf = (TextField) fields[i].item;
                        value = tf.getString();
                    }
                }
                
                int cut=0;
                String encoded = UrlEncoder.encode(value);
                // Example: template PAY @pin with pin 1234 gives PAY followed by the encoded 1234.
                if((cut=input.indexOf("@"+fields[i].name))>=0) {
                    String token = "@"+fields[i].name;
                    input = input.substring(0,cut)+encoded+
                        input.substring(cut+token.length());
                }                        
            }
        }
        return input;
    }

    /**
     * Joins name=value pairs with & for every scope-0 field in order, URL-encoding values read as
     * in fillPlaceholders, and saves persisted entries.
     */
    private static String buildQuery(PaymentField[] fields) {
        String query = "";
        RecordSyncer recordSyncer = new RecordSyncer();
        for(int i=0;i<fields.length;i++) {
            if(fields[i].scope==0) {
                String value="";
                if(fields[i].isControl) {
                    Item item = fields[i].item;
                    if(item instanceof TextField) {
                        TextField tf = (TextField) item;
                        value = tf.getString();
                    }
                    String key = value;
                    if(item instanceof ChoiceGroup) {
                        ChoiceGroup cg = (ChoiceGroup) item;
                        String selVal = cg.getString(cg.getSelectedIndex());
                        for(int j=0;j<fields[i].options.length;j++) {
                            if(fields[i].options[j].key.equals(selVal)) {
                                value = fields[i].options[j].value;
                                key = fields[i].options[j].key;
                            }
                        }
                    }
                    if(item instanceof DateField) {
                        DateField dt = (DateField) item;
                        // A date field the user left unset gives an empty value.
                        value = dt.getDate() == null ? "" : dt.getDate().toString();
                        key = value;
                    }
                    if(fields[i].persist) {
                        recordSyncer.saveProperty(fields[i].name,key);
                    }
                } else {
                    if(fields[i].item instanceof TextField) {
                        TextField tf = (TextField) fields[i].item;
                        value = tf.getString();
                    }
                }
                String entry = query+fields[i].name+"=";
                entry+=UrlEncoder.encode(value);
                query = entry+"&";
            }
        }
        // Drops the trailing &, and an empty result stays empty. Example: fields a and b with
        // values x and y give a=x&b=y.
        return query.length() == 0 ? query : query.substring(0,query.length()-1);
    }
}
