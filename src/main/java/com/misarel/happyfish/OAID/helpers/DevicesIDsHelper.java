package com.misarel.happyfish.OAID.helpers;

/**
 * Reads the device ids (OAID) for AppActivity; only the type is named in this tree.
 */
public class DevicesIDsHelper {
}
