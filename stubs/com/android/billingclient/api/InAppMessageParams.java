// Stand-in for Play Billing's InAppMessageParams.
package com.android.billingclient.api;

public final class InAppMessageParams {
    private InAppMessageParams() {}

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        /**
         * Ignores the category; the params carry nothing.
         */
        public Builder addInAppMessageCategoryToShow(int category) { return this; }

        public InAppMessageParams build() { return new InAppMessageParams(); }
    }

    public @interface InAppMessageCategoryId {
        int TRANSACTIONAL = 2;
    }
}
