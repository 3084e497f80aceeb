package com.jalmezo.sdk.google;

import java.util.ArrayList;
import java.util.List;

/**
 * The purchases the user owns, as found by {@link IabHelper#queryInventoryAsync}.
 */
public class Inventory {

    private final List<Purchase> mPurchases = new ArrayList<>();

    /** A new list of the owned purchases. */
    public List<Purchase> getAllPurchases() {
        return new ArrayList<>(mPurchases);
    }

    void addPurchase(Purchase purchase) {
        mPurchases.add(purchase);
    }
}
