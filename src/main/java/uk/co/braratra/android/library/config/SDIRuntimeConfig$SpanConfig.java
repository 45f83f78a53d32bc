package uk.co.braratra.android.library.config;

/**
 * DynamicEditorialInfo serializes this enum by constant name, so renaming a constant breaks
 * reading back stored instances.
 */
enum SpanConfig {
		FEATURED,
		SMALL,
		LARGE,
		TINY
	}
