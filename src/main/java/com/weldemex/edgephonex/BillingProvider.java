package com.weldemex.edgephonex;

/**
 * Provides access to the BillingManager.
 */
public interface BillingProvider {
    /**
     * Returns the BillingManager that purchase flows should use.
     */
    BillingManager getBillingManager();
}
