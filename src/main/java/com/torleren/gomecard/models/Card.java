/*
 * Card details collected through Builder and turned into the JSON text that is passed to
 * encryption. Builder writes directly into a single Card instance that it creates up front. The
 * generation time is fixed when the Builder is constructed, and the other fields are set through
 * chained calls.
 */
package com.torleren.gomecard.models;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A credit card as the payment provider's client side encryption takes it.
 */
public class Card {
    private String number;
    private String cvc;
    private String expiryMonth;
    private String expiryYear;
    private String holderName;
    private Date generationTime;

    /**
     * The card as JSON, the text that is encrypted.
     */
    @Override
    public String toString() {
        // The pattern writes ISO 8601 with milliseconds and a literal Z; setting UTC is what makes
        // the Z true, since otherwise local time would be labelled as UTC.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so fields never set on the Builder
            // are left out of the JSON.
            json.put("generationtime", format.format(generationTime));
            json.put("number", number);
            json.put("holderName", holderName);
            json.put("cvc", cvc);
            json.put("expiryMonth", expiryMonth);
            json.put("expiryYear", expiryYear);
        } catch (JSONException e) {
            // The exception is rethrown unchecked, so toString need not declare JSONException.
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    public static class Builder {
        private final Card card = new Card();

        /**
         * The generation time is fixed when the Builder is created, not when build is called.
         */
        public Builder(Date generationTime) {
            card.generationTime = generationTime;
        }

        public Builder number(String number) {
            // Spaces are stripped, e.g. "1234 5678" becomes "12345678"; a null number throws
            // NullPointerException.
            card.number = number.replace(" ", "");
            return this;
        }

        public Builder cvc(String cvc) {
            card.cvc = cvc;
            return this;
        }

        public Builder expiryMonth(String expiryMonth) {
            card.expiryMonth = expiryMonth;
            return this;
        }

        public Builder expiryYear(String expiryYear) {
            card.expiryYear = expiryYear;
            return this;
        }

        public Builder holderName(String holderName) {
            card.holderName = holderName;
            return this;
        }

        /**
         * Returns the same Card on every call, so setter calls made after build still change that
         * object.
         */
        public Card build() {
            return card;
        }
    }
}
