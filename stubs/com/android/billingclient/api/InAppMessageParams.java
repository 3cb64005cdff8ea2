// Stand-in for Play Billing's InAppMessageParams (the library is not served here).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class InAppMessageParams {
    private final List<Integer> categories;

    private InAppMessageParams(List<Integer> categories) { this.categories = categories; }

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private final List<Integer> categories = new ArrayList<>();

        public Builder addInAppMessageCategoryToShow(int category) { categories.add(category); return this; }

        public Builder addAllInAppMessageCategoriesToShow() { return addInAppMessageCategoryToShow(InAppMessageCategoryId.TRANSACTIONAL); }

        public InAppMessageParams build() { return new InAppMessageParams(categories); }
    }

    public @interface InAppMessageCategoryId {
        int UNKNOWN_IN_APP_MESSAGE_CATEGORY_ID = 0;
        int TRANSACTIONAL = 2;
    }
}
