// Stand-in for Google Analytics v4's com.google.android.gms.analytics.HitBuilders (Google Play
// services, not served): builders of hits (maps of Measurement Protocol parameters) for a Tracker.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds hits for a Tracker as maps from Measurement Protocol parameter keys to text values, each
 * starting with its hit type under "&t". Every setter goes through set, which returns the builder
 * so calls can be chained, and build returns a copy, so later sets leave an already built map
 * unchanged.
 */
public class HitBuilders {

    protected HitBuilders() {
    }

    /**
     * A hit's parameters.
     */
    protected static class HitBuilder<T extends HitBuilder<T>> {

        private final Map<String, String> mMap = new HashMap<String, String>();

        protected HitBuilder(final String hitType) {
            mMap.put("&t", hitType);
        }

        @SuppressWarnings("unchecked")
        public final T set(final String key, final String value) {
            if (value == null) {
                mMap.remove(key);
            } else {
                mMap.put(key, value);
            }
            return (T) this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(mMap);
        }
    }

    public static class AppViewBuilder extends HitBuilder<AppViewBuilder> {

        public AppViewBuilder() {
            super("screenview");
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {

        public EventBuilder() {
            super("event");
        }

        public EventBuilder setCategory(final String category) {
            return set("&ec", category);
        }

        public EventBuilder setAction(final String action) {
            return set("&ea", action);
        }

        public EventBuilder setLabel(final String label) {
            return set("&el", label);
        }

        public EventBuilder setValue(final long value) {
            return set("&ev", Long.toString(value));
        }
    }

    public static class TimingBuilder extends HitBuilder<TimingBuilder> {

        public TimingBuilder() {
            super("timing");
        }

        public TimingBuilder setCategory(final String category) {
            return set("&utc", category);
        }

        public TimingBuilder setValue(final long value) {
            return set("&utt", Long.toString(value));
        }

        public TimingBuilder setVariable(final String variable) {
            return set("&utv", variable);
        }

        public TimingBuilder setLabel(final String label) {
            return set("&utl", label);
        }
    }

    public static class TransactionBuilder extends HitBuilder<TransactionBuilder> {

        public TransactionBuilder() {
            super("transaction");
        }

        public TransactionBuilder setTransactionId(final String transactionId) {
            return set("&ti", transactionId);
        }

        public TransactionBuilder setAffiliation(final String affiliation) {
            return set("&ta", affiliation);
        }

        public TransactionBuilder setRevenue(final double revenue) {
            return set("&tr", Double.toString(revenue));
        }

        public TransactionBuilder setTax(final double tax) {
            return set("&tt", Double.toString(tax));
        }

        public TransactionBuilder setShipping(final double shipping) {
            return set("&ts", Double.toString(shipping));
        }

        public TransactionBuilder setCurrencyCode(final String currencyCode) {
            return set("&cu", currencyCode);
        }
    }

    public static class ItemBuilder extends HitBuilder<ItemBuilder> {

        public ItemBuilder() {
            super("item");
        }

        public ItemBuilder setTransactionId(final String transactionId) {
            return set("&ti", transactionId);
        }

        public ItemBuilder setName(final String name) {
            return set("&in", name);
        }

        public ItemBuilder setSku(final String sku) {
            return set("&ic", sku);
        }

        public ItemBuilder setCategory(final String category) {
            return set("&iv", category);
        }

        public ItemBuilder setPrice(final double price) {
            return set("&ip", Double.toString(price));
        }

        public ItemBuilder setQuantity(final long quantity) {
            return set("&iq", Long.toString(quantity));
        }

        public ItemBuilder setCurrencyCode(final String currencyCode) {
            return set("&cu", currencyCode);
        }
    }
}
