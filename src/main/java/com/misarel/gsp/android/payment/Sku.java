package com.misarel.gsp.android.payment;

/**
 * An item a payment channel sells.
 */
public class Sku {
}
