package uk.co.braratra.android.library.config;

/**
 * It has no fields or methods and serves only as a type.
 */
class DynamicEditorialFragmentContainer
    {
    }
