/*
 * Contract for a payment backend: naming itself, initializing at application, activity or user
 * level, starting a payment, and receiving results with or without an order id.
 */
package com.misarel.happyfish;

import android.app.Activity;
import android.content.Context;

public interface IPayManager
{
    public String getName();
    public void init(Activity activity);
    public void initWhenApp(Context context);
    public void initWithUserId(String userId);
    public void onPay(String productId, int errorCode, String errorMessage);
    public void onPay(String productId, String orderId, int errorCode, String errorMessage);
    public void pay(String productName, String payInfo);
}
