package uk.co.braratra.android.library.config;

/**
 * Mutable holder with public fields and no checks. Either field can be null.
 */
class DynamicMerchandisingFragmentContainer
    {
        public String key;
        public SDIRuntimeConfig.SpanConfig spanConfig;
    }
