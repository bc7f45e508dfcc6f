/*
 * Reuses the shared WeiXin login-callback activity under this package unchanged.
 */
package com.misarel.happyfishandroid360.wxapi;

public class WXEntryActivity extends com.misarel.happyfishandroidcns.wxapi.WXEntryActivity {

}
