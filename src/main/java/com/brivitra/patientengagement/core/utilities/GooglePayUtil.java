package com.brivitra.patientengagement.core.utilities;

import android.app.Activity;

import com.brivitra.patientengagement.core.mychartweb.WebPageListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks whether Google Pay can be used on this device and reports the answer to a
 * WebPageListener.
 */
public class GooglePayUtil {

    //Helper method to create Payment Client Object
    private static PaymentsClient createPaymentsClient(Activity activity) {
        Wallet.WalletOptions walletOptions = new Wallet.WalletOptions.Builder()
                .setEnvironment(WalletConstants.ENVIRONMENT_PRODUCTION)
                .build();
        return Wallet.getPaymentsClient(activity, walletOptions);
    }

    /*
     * Get allowed card networks
     * @return JSONArray
     */
    private static JSONArray getAllowedCardNetworks() {
        // Names must match the card network values defined by the Google Pay API.
        return new JSONArray()
                .put("AMEX")
                .put("DISCOVER")
                .put("INTERAC")
                .put("JCB")
                .put("MASTERCARD")
                .put("VISA");
    }

    /*
     * Get allowed card authentication methods
     * @return JSONArray
     */
    private static JSONArray getAllowedAuthMethods() {
        return new JSONArray()
                .put("PAN_ONLY")
                .put("CRYPTOGRAM_3DS");
    }

    /*
     * Describe the app's support for the CARD payment method.
     *
     * @return A JSONObject that describes the accepted card authentication methods and card networks.
     * @throws JSONException
     */
    private static JSONObject buildCardPaymentMethod() throws JSONException {
        JSONObject cardPaymentMethod = new JSONObject();
        cardPaymentMethod.put("type", "CARD");

        JSONObject cardFields = new JSONObject();
        cardFields.put("allowedAuthMethods", GooglePayUtil.getAllowedAuthMethods());
        cardFields.put("allowedCardNetworks", GooglePayUtil.getAllowedCardNetworks());

        cardPaymentMethod.put("parameters", cardFields);
        return cardPaymentMethod;
    }

    /*
     * Provide Google Pay API version information.
     *
     * @return A JSONObject containing the API version and minor version.
     * @throws JSONException
     */
    private static JSONObject buildBaseRequest() throws JSONException {
        return new JSONObject()
                .put("apiVersion", 2)
                .put("apiVersionMinor", 0);
    }

    /**
     * Builds the request JSON used to check payment readiness
     *
     * @return JSONObject A JSONObject containing information on how to construct a IsReadyToPayRequest, or null if it could not be built
     */
    private static JSONObject buildPaymentsRequestJson() {
        // Produces
        // {"apiVersion":2,"apiVersionMinor":0,"allowedPaymentMethods":[{"type":"CARD","parameters":{...}}]}.
        // Any JSONException yields null, which the caller reports as not ready.
        try {
            JSONObject paymentsRequestJSON = buildBaseRequest();
            paymentsRequestJSON.put("allowedPaymentMethods", new JSONArray()
                    .put(GooglePayUtil.buildCardPaymentMethod()));

            return paymentsRequestJSON;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Notifies webPageListener with the result of the payment readiness task
     *
     * @param webPageListener WebPageListener used to notify that the task has completed
     * @param task Task representing payment readiness task
     */
    private static void notifyReadinessResult(final WebPageListener webPageListener, Task<Boolean> task) {
        webPageListener.onReadinessChecked(task.isSuccessful() && Boolean.TRUE.equals(task.getResult()));
    }

    /**
     * Performs a readiness check to determine the availability/readiness of payment methods
     *
     * @param activity Activity used to run the readiness check
     * @param webPageListener WebPageListener to notify that the task has completed
     */
    public static void checkPaymentReadiness(Activity activity, WebPageListener webPageListener) {
        // Without a listener there is nobody to report to, so no check runs at all.
        if (webPageListener == null) {
            return;
        }

        //Check to ensure this device supports payments
        JSONObject readinessRequest = buildPaymentsRequestJson();
        // Every failed pre-check reports false at once and returns, so the listener hears exactly
        // once on these paths.
        if (readinessRequest == null ||
                StringUtils.isBlank(readinessRequest.toString()) ||
                !DeviceUtil.supportsGooglePay(activity) ||
                DeviceUtil.blocksGooglePay(activity)) {
            webPageListener.onReadinessChecked(false);
            return;
        }

        //Construct Payment Readiness Object
        IsReadyToPayRequest request = IsReadyToPayRequest.fromJson(readinessRequest.toString());
        // A null request also reports false rather than reaching the payments client.
        if (request == null) {
            webPageListener.onReadinessChecked(false);
            return;
        }

        //Check this device is ready to process payments: notify to listener once completed
        Task<Boolean> task = GooglePayUtil.createPaymentsClient(activity).isReadyToPay(request);
        task.addOnCompleteListener(activity, paymentReadinessTask -> GooglePayUtil.notifyReadinessResult(webPageListener, paymentReadinessTask));
    }
}
