package uk.co.braratra.android.library.config;

import android.support.annotation.NonNull;

import java.io.Serializable;

/**
 * Serializable with a fixed serialVersionUID. Changing the field layout without changing that ID
 * can break reading back serialized instances.
 */
class DynamicEditorialInfo implements Serializable
    {
        private static final long serialVersionUID = -4492810173840866800L;

        private final String mEditorialKey;
        private final int mIndex;
        private final SDIRuntimeConfig.SpanConfig mConfig;
		private final String mAnalyticsScreenName;

		/**
		 * pAnalyticsScreenName must not be null, because getAnalyticsScreenName promises a
		 * non-null result.
		 */
		public DynamicEditorialInfo(final String pEditorialKey, final int pIndex, final SDIRuntimeConfig.SpanConfig pConfig, @NonNull final String pAnalyticsScreenName) {
            mEditorialKey = pEditorialKey;
            mIndex = pIndex;
            mConfig = pConfig;
			mAnalyticsScreenName = pAnalyticsScreenName;
        }

        public String getEditorialKey() {
            return mEditorialKey;
        }

        public SDIRuntimeConfig.SpanConfig getConfig() {
			return mConfig;
		}

		@NonNull
		public String getAnalyticsScreenName() {
			return mAnalyticsScreenName;
		}
	}
