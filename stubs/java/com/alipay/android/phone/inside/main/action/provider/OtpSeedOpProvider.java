/*
 * Stand-in for the Alipay inside SDK (the Alipay app is not installed here):
 * the store of the payment-code seed; no seed is stored here.
 */
package com.alipay.android.phone.inside.main.action.provider;

/**
 * Operations on the stored payment-code seed.
 */
public class OtpSeedOpProvider {
    /**
     * Deletes the stored seed.
     *
     * @return whether a seed was deleted; none is stored here, so false
     */
    public boolean deleteSeed() {
        return false;
    }
}
