/*
 * Supplies the fixed user-interface texts, each as an array of four variants. The constructor
 * builds every array in one pass: each is sized by languageCount and filled at indexes 0 to 3. The
 * getters then read only slot 0 of their array, so a caller always receives the first variant
 * whatever the other slots hold. getInstance keeps one lazily built shared instance. simOperator
 * is the only value that changes after construction, and it belongs to the instance it was set on.
 */
package biz.teldelor.protocol;

/**
 * Holds the UI texts. Each field is an array with one slot per language, indexed 0 to
 * languageCount - 1, and index 0 holds the English text. The constructor is public, so getInstance
 * is not the only way to get an instance, and separate instances do not share simOperator.
 */
public final class LocalizedStrings {
    
    /**
     * languageCount sizes every array, but the constructor writes indexes 0 through 3
     * unconditionally. A value under 4 makes construction throw ArrayIndexOutOfBoundsException,
     * and a value over 4 leaves the extra slots null. It is read only during construction, so
     * changing it afterwards affects nothing already built.
     */
    private int languageCount = 4;

    /**
     * Holds the shared instance returned by getInstance. It stays null until the first call, so
     * nothing is built until some caller asks for it.
     */
    static private LocalizedStrings _instance = null;

    /**
     * Every array field starts null here and is replaced in the constructor before any getter can
     * run, so no getter sees a null array. Only arrays with a matching getter below are read by
     * this class.
     */
    private String [] aboutLabels = null;
    private String [] aboutBodyTexts = null;
    private String [] applicationLabels = null;
    private String [] billingDescriptions = null;
    private String [] cancelLabels = null;
    private String [] cancelledByUserTexts = null;
    private String [] clickUrls = null;
    private String [] diagnosticsLabels = null;
    private String [] doneLabels = null;
    private String [] enterVoucherTexts = null;
    private String [] ensureTexts = null;
    private String [] errorLabels = null;
    private String [] exitLabels = null;
    private String [] noCoverageTexts = null;
    private String [] networkErrorLabels = null;
    private String [] paymentSubmittedTexts = null;
    private String [] payLabels = null;
    private String [] priceNotSupportedTexts = null;
    private String [] purchaseAtLabels = null;
    private String [] requestedPaymentTexts = null;
    private String [] resultOfTexts = null;
    private String [] selectCountryLabels = null;
    private String [] selectLabels = null;
    private String [] selectNetworkLabels = null;
    private String [] selectPaymentMethodTexts = null;
    private String [] sendSmsTexts = null;
    private String [] serverStatusLabels = null;
    private String [] submitLabels = null;
    private String [] successTexts = null;
    private String [] brandNames = null;
    private String [] unableToBillTexts = null;
    private String [] waitMessages = null;
    private String [] welcomeTexts = null;
    private String [] waitingResultTexts = null;

    /**
     * Set by setSimOperator, so it is not one of the per-language arrays.
     */
    private String simOperator = "";

    public LocalizedStrings() {
        // Each block follows the same pattern: allocate languageCount slots, then fill slots 0 to
        // 3 in order. Adding a text takes a field, a block here that fills all four slots, and a
        // getter that reads slot 0. A slot left unassigned stays null and would come back as null
        // if read.
        this.selectCountryLabels = new String[this.languageCount];
        this.selectCountryLabels[0] = "Select Country:";
        this.selectCountryLabels[1] = "Seleccione el pa\u221a\u2260s:";
        this.selectCountryLabels[2] = "Selecione o Pa\u221a\u2260s:";
        this.selectCountryLabels[3] = "Choisissez un pays:"; 
        this.selectNetworkLabels = new String[this.languageCount];
        this.selectNetworkLabels[0] = "Select Network:";
        this.selectNetworkLabels[1] = "Seleccione la red:";
        this.selectNetworkLabels[2] = "Selecione Rede:";
        this.selectNetworkLabels[3] = "S\u221a\u00a9lectionnez R\u221a\u00a9seau:";
        this.selectLabels = new String[this.languageCount];
        this.selectLabels[0] = "Select:";
        this.selectLabels[1] = "Seleccione:";
        this.selectLabels[2] = "Selecionar:";
        this.selectLabels[3] = "S\u221a\u00a9lectionner:";
        // brandNames holds the same string in all four slots, so its value does not depend on
        // which slot is read.
        this.brandNames = new String[this.languageCount];
        this.brandNames[0] = "ClearCharge";
        this.brandNames[1] = "ClearCharge";
        this.brandNames[2] = "ClearCharge";
        this.brandNames[3] = "ClearCharge";
        this.networkErrorLabels = new String[this.languageCount];
        this.networkErrorLabels[0] = "Network Error";
        this.networkErrorLabels[1] = "Error de red";
        this.networkErrorLabels[2] = "Erro na Rede";
        this.networkErrorLabels[3] = "Erreur r\u221a\u00a9seau";
        this.exitLabels = new String[this.languageCount];
        this.exitLabels[0] = "Exit";
        this.exitLabels[1] = "Salida";
        this.exitLabels[2] = "Sair";
        this.exitLabels[3] = "Sortie";
        this.waitMessages = new String[this.languageCount];
        // Each wait message is one plain string with no line breaks. Any wrapping is not encoded
        // here, unlike the about body texts further down.
        this.waitMessages[0] = "Please wait while we retrieve application information from your mobile account.";
        this.waitMessages[1] = "Por favor, espere mientras consultamos informaci\u221a\u2265n de la aplicaci\u221a\u2265n de su cuenta de telefon\u221a\u2260a m\u221a\u2265vil.";
        this.waitMessages[2] = "Por favor, aguarde informa\u221a\u00df\u221a\u00b5es do aplicativo a partir de sua conta de celular.";
        this.waitMessages[3] = "S'il vous pla\u221a\u00c6t patienter pendant que nous extraire des informations d'application \u221a\u2020 partir de votre compte mobile.";
        this.requestedPaymentTexts = new String[this.languageCount];
        // These slots start in lower case and have no subject, so each is a sentence fragment
        // rather than a standalone message. unableToBillTexts and priceNotSupportedTexts below are
        // built the same way.
        this.requestedPaymentTexts[0] = "has requested payment";
        this.requestedPaymentTexts[1] = "ha solicitado el pago";
        this.requestedPaymentTexts[2] = "solicitou o pagamento";
        this.requestedPaymentTexts[3] = "a demand\u221a\u00a9 le paiement";
        this.unableToBillTexts = new String[this.languageCount];
        this.unableToBillTexts[0] = "unable to bill";
        this.unableToBillTexts[1] = "no a la factura";
        this.unableToBillTexts[2] = "pas au projet de loi";
        this.unableToBillTexts[3] = "incapaz de projeto de lei";
        this.priceNotSupportedTexts = new String[this.languageCount];
        this.priceNotSupportedTexts[0] = "to your mobile account, price point not supported.";
        this.priceNotSupportedTexts[1] = "a su cuenta de m\u221a\u2265vil, no punto de apoyo a los precios.";
        this.priceNotSupportedTexts[2] = "\u221a\u2020 sua conta de celular, n\u221a\u00a3o de pre\u221a\u00dfo suportado.";
        this.priceNotSupportedTexts[3] = "\u221a\u2020 votre compte mobile, point de prix qui n'est pas pris en charge.";
        this.resultOfTexts = new String[this.languageCount];
        this.resultOfTexts[0] = "Result of";
        this.resultOfTexts[1] = "Resultado de la";
        this.resultOfTexts[2] = "Resultado da";
        this.resultOfTexts[3] = "R\u221a\u00a9sultat des";
        this.successTexts = new String[this.languageCount];
        this.successTexts[0] = "Success";
        this.successTexts[1] = "\u221a\u00a9xito";
        this.successTexts[2] = "Sucesso";
        this.successTexts[3] = "Succ\u221a\u00aes";
        this.cancelLabels = new String[this.languageCount];
        this.cancelLabels[0] = "Cancel";
        this.cancelLabels[1] = "Cancelar";
        this.cancelLabels[2] = "Cancelar";
        this.cancelLabels[3] = "Annuler";
        this.errorLabels = new String[this.languageCount];
        this.errorLabels[0] = "Error";
        this.errorLabels[1] = "Error";
        this.errorLabels[2] = "Erro";
        this.errorLabels[3] = "Erreur";
        this.welcomeTexts = new String[this.languageCount];
        this.welcomeTexts[0] = "Welcome";
        this.welcomeTexts[1] = "Bienvenido";
        this.welcomeTexts[2] = "Bem-vindo";
        this.welcomeTexts[3] = "Accueil";
        this.sendSmsTexts = new String[this.languageCount];
        this.sendSmsTexts[0] = "Would send SMS";
        this.sendSmsTexts[1] = "Que enviar SMS";
        this.sendSmsTexts[2] = "Iria enviar SMS";
        this.sendSmsTexts[3] = "Souhaitez envoyer des SMS";
        this.paymentSubmittedTexts = new String[this.languageCount];
        this.paymentSubmittedTexts[0] = "Payment submitted";
        this.paymentSubmittedTexts[1] = "Pago presentado";
        this.paymentSubmittedTexts[2] = "Pagamento apresentada";
        this.paymentSubmittedTexts[3] = "Paiement soumis";
        this.waitingResultTexts = new String[this.languageCount];
        this.waitingResultTexts[0] = "Waiting for server result";
        this.waitingResultTexts[1] = "Esperando resultado del servidor";
        this.waitingResultTexts[2] = "Aguardando resultado de servidor";
        this.waitingResultTexts[3] = "En attente de r\u221a\u00a9sultat du serveur";
        this.serverStatusLabels = new String[this.languageCount];
        this.serverStatusLabels[0] = "Server status:";
        this.serverStatusLabels[1] = "Del estado del servidor:";
        this.serverStatusLabels[2] = "O status do servidor:";
        this.serverStatusLabels[3] = "l'\u221a\u00a9tat du serveur:";
        this.submitLabels = new String[this.languageCount];
        this.submitLabels[0] = "Submit";
        this.submitLabels[1] = "Presentar";
        this.submitLabels[2] = "Submeter";
        this.submitLabels[3] = "Soumettre";
        this.cancelledByUserTexts = new String[this.languageCount];
        this.cancelledByUserTexts[0] = "Cancelled by user";
        this.cancelledByUserTexts[1] = "Cancelado por el usuario";
        this.cancelledByUserTexts[2] = "Cancelado pelo usu\u221a\u00b0rio";
        this.cancelledByUserTexts[3] = "Annul\u221a\u00a9 par l'utilisateur";
        this.selectPaymentMethodTexts = new String[this.languageCount];
        this.selectPaymentMethodTexts[0] = "Select payment method";
        this.selectPaymentMethodTexts[1] = "Elija un m\u221a\u00a9todo de pago";
        this.selectPaymentMethodTexts[2] = "Selecione o m\u221a\u00a9todo de pagamento";
        this.selectPaymentMethodTexts[3] = "S\u221a\u00a9lectionnez la m\u221a\u00a9thode de paiement";
        this.enterVoucherTexts = new String[this.languageCount];
        this.enterVoucherTexts[0] = "Enter voucher number";
        this.enterVoucherTexts[1] = "Introduzca el n\u221a\u222bmero de vales";
        this.enterVoucherTexts[2] = "Digite o n\u221a\u222bmero do comprovante";
        this.enterVoucherTexts[3] = "Entrez le num\u221a\u00a9ro de bon de r\u221a\u00a9duction";
        this.aboutLabels = new String[this.languageCount];
        this.aboutLabels[0] = "About";
        this.aboutLabels[1] = "Acerca";
        this.aboutLabels[2] = "Sobre";
        this.aboutLabels[3] = "\u221a\u00c4 propos";
        this.aboutBodyTexts = new String[this.languageCount];
        // Each about body is a single string whose paragraphs are split by \n characters, and it
        // ends with a newline followed by a space. Editing one slot does not touch the others, so
        // each variant must be changed on its own.
        this.aboutBodyTexts[0] = "ClearCharge is a unique solution, enabling applications to bill your mobile account for services\nClearCharge protects you the consumer.\nAt all time you shall know exactly what you are being billed for.\nNone of your private information is shared with the app billing you.\n ";
        this.aboutBodyTexts[1] = "ClearCharge es una soluci\u221a\u2265n \u221a\u222bnica, permitiendo a las aplicaciones para cobrar a su cuenta de telefon\u221a\u2260a m\u221a\u2265vil para los servicios\nClearCharge protege al consumidor.\nEn todo momento que se sepa exactamente lo que est\u221a\u00b0n cobrando.\nNinguna de su informaci\u221a\u2265n privada se comparte con la facturaci\u221a\u2265n de aplicaci\u221a\u2265n que.\n ";
        this.aboutBodyTexts[2] = "ClearCharge \u221a\u00a9 uma solu\u221a\u00df\u221a\u00a3o \u221a\u222bnica, permitindo que os aplicativos para cobrar a sua conta m\u221a\u2265vel para servi\u221a\u00dfos\nClearCharge protege o consumidor.\nEm todo o tempo que voc\u221a\u2122 deve saber exatamente o que voc\u221a\u2122 est\u221a\u00b0 sendo faturado.\nN\u221a\u00a3o \u221a\u00a9 da sua informa\u221a\u00df\u221a\u00a3o privada \u221a\u00a9 compartilhada com o faturamento app voc\u221a\u2122.\n ";
        this.aboutBodyTexts[3] = "ClearCharge est une solution unique, permettant aux applications de facturer votre compte mobile pour les services\nClearCharge vous prot\u221a\u00aege le consommateur.\nA tout moment vous saurez exactement ce que vous \u221a\u2122tes factur\u221a\u00a9.\nAucune de vos informations priv\u221a\u00a9es est partag\u221a\u00a9e avec la facturation application que vous.\n ";
        this.noCoverageTexts = new String[this.languageCount];
        this.noCoverageTexts[0] = "No network coverage";
        this.noCoverageTexts[1] = "No hay cobertura de red";
        this.noCoverageTexts[2] = "Sem cobertura de rede";
        this.noCoverageTexts[3] = "Pas de couverture r\u221a\u00a9seau";
        this.billingDescriptions = new String[this.languageCount];
        this.billingDescriptions[0] = "ClearCharge enables applications to bill your mobile account or wallet.";
        this.billingDescriptions[1] = "ClearCharge permite a las aplicaciones para cobrar a su cuenta m\u221a\u2265vil o billetera.";
        this.billingDescriptions[2] = "ClearCharge permite que aplicativos para faturar sua conta de celular ou carteira.";
        this.billingDescriptions[3] = "ClearCharge permet aux applications de facturer votre compte mobile ou votre portefeuille.";
        this.ensureTexts = new String[this.languageCount];
        this.ensureTexts[0] = "ClearCharge ensures that at all times you are aware of in-app charges going off your account. None of your private info is shared with app billing.";
        this.ensureTexts[1] = "ClearCharge asegura que en todo momento usted est\u221a\u00b0 enterado de los cargos que van integrados en la aplicaci\u221a\u2265n de su cuenta. Ninguna de su informaci\u221a\u2265n privada es compartida con la facturaci\u221a\u2265n app.";
        this.ensureTexts[2] = "ClearCharge garante que em todas as vezes que se tem conhecimento em app-cargas explodindo sua conta. N\u221a\u00a3o \u221a\u00a9 da sua informa\u221a\u00df\u221a\u00a3o privada \u221a\u00a9 compartilhada com faturamento app.";
        this.ensureTexts[3] = "ClearCharge veille \u221a\u2020 ce que, \u221a\u2020 tout moment vous \u221a\u2122tes au courant des in-app charges allant de votre compte. Aucune de vos informations priv\u221a\u00a9es sont partag\u221a\u00a9es avec la facturation app.";
        this.clickUrls = new String[this.languageCount];
        // All four slots hold the same uppercase, dot-separated string, and getClickUrl returns it
        // unchanged.
        this.clickUrls[0] = "CLICK.CLEAR.CHARGE.";
        this.clickUrls[1] = "CLICK.CLEAR.CHARGE.";
        this.clickUrls[2] = "CLICK.CLEAR.CHARGE.";
        this.clickUrls[3] = "CLICK.CLEAR.CHARGE.";
        this.purchaseAtLabels = new String[this.languageCount];
        // Only the slot 0 text ends with a trailing space; the other three slots end directly on
        // their last word. Anything joined straight onto slots 1 to 3 therefore runs on without a
        // gap.
        this.purchaseAtLabels[0] = "Purchase at ";
        this.purchaseAtLabels[1] = "Compra en";
        this.purchaseAtLabels[2] = "Comprar no";
        this.purchaseAtLabels[3] = "Achetez moins";
        this.applicationLabels = new String[this.languageCount];
        this.applicationLabels[0] = "Application";
        this.applicationLabels[1] = "Aplicaci\u221a\u2265n";
        this.applicationLabels[2] = "Aplica\u221a\u00df\u221a\u00a3o";
        this.applicationLabels[3] = "Application";
        this.payLabels = new String[this.languageCount];
        this.payLabels[0] = "Pay";
        this.payLabels[1] = "Pagar";
        this.payLabels[2] = "Pagar";
        this.payLabels[3] = "Payer";
        this.diagnosticsLabels = new String[this.languageCount];
        this.diagnosticsLabels[0] = "Diagnostics";
        this.diagnosticsLabels[1] = "Diagn\u221a\u2265stico";
        this.diagnosticsLabels[2] = "Diagn\u221a\u2265stico";
        this.diagnosticsLabels[3] = "Diagnostics";        
        this.doneLabels = new String[this.languageCount];
        // This is the last array built. Once the constructor returns, every array field holds a
        // four-slot array.
        this.doneLabels[0] = "Done";
        this.doneLabels[1] = "Hecho";
        this.doneLabels[2] = "Feito";
        this.doneLabels[3] = "Fini";
    }

    /**
     * Each getter from here on returns slot 0 of one array and ignores the rest. The text a caller
     * gets therefore never varies with any language choice; reading another slot needs an accessor
     * that takes an index from 0 to languageCount - 1.
     */
    public final String getDone() {
        return this.doneLabels[0];
    }

    public final String getDiagnostics() {
        return this.diagnosticsLabels[0];
    }

    public final String getWelcome() {
        return this.welcomeTexts[0];
    }

    public final String getPay() {
        return this.payLabels[0];
    }

    public final String getPurchaseAt() {
        return this.purchaseAtLabels[0];
    }

    /**
     * Returns whatever setSimOperator last stored, null included.
     */
    public final String getSimOperator() {
        return this.simOperator;
    }

    /**
     * Stores the value exactly as given, null or empty included, and only on this instance.
     * Setting it on a separately constructed instance leaves the getInstance copy unchanged, and
     * the reverse holds too.
     */
    public final void setSimOperator(String value) {
        this.simOperator = value;
    }

    public final String getSubmit() {
        return this.submitLabels[0];
    }

    public final String getCancel() {
        return this.cancelLabels[0];
    }

    /**
     * Returns the slot 0 billing description as one sentence. Any line breaking is left to the
     * caller, since the string contains none.
     */
    public final String getBillingDescription() {
        return this.billingDescriptions[0];
    }

    /**
     * Returns slot 0 of ensureTexts, which is two sentences in one string with no line break
     * between them.
     */
    public final String getEnsureText() {
        return this.ensureTexts[0];
    }

    public final String getClickUrl() {
        return this.clickUrls[0];
    }

    public final String getAbout() {
        return this.aboutLabels[0];
    }

    public final String getCancelledByUser() {
        return this.cancelledByUserTexts[0];
    }

    public final String getSelectCountry() {
        return this.selectCountryLabels[0];
    }

    public final String getSelectNetwork() {
        return this.selectNetworkLabels[0];
    }

    public final String getSelect() {
        return this.selectLabels[0];
    }

    public final String getSuccess() {
        return this.successTexts[0];
    }

    /**
     * The method name differs from its field: this getter reads slot 0 of sendSmsTexts.
     */
    public final String getSendingSms() {
        return this.sendSmsTexts[0];
    }

    public final String getSelectPaymentMethod() {
        return this.selectPaymentMethodTexts[0];
    }

    /**
     * The first call runs the constructor and keeps the result. Every later call returns that same
     * object, so its simOperator value is shared by all callers that go through this method.
     */
    public static LocalizedStrings getInstance() {
        if (_instance == null) {
            _instance = new LocalizedStrings();
        }
        return _instance;
    }
}
