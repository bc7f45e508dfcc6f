/*
 * Holds process-wide static user and device fields that callers assign and that string() joins
 * into one labelled, semicolon-separated line; fields left unset print their defaults, so values
 * must be set before the call to appear.
 */
package com.atlassian.jconnect.droid;

public class HEParams {
    /**
     * Numeric IDs default to 0 and text fields to an empty string, so unset values still print
     * rather than showing null.
     */
    public static long uid = 0;
    public static long kakaoId = 0;
    public static String mac = "";
    public static String uuid = "";
    public static String version = "";
    public static String system_version = "";
    public static String client_region = "";
    public static String device_lang = "";
    public static String device_type = "";
    public static String category = "";


    /**
     * Reads the static fields at call time without locking, so the result reflects whatever values
     * were last assigned; with all defaults it begins "Category:; UserID: 0; KaKaoID: 0; MAC: ; ".
     */
    public static String string(){
        StringBuffer paramString = new StringBuffer();
        paramString.append("Category:");
        paramString.append(HEParams.category);
        paramString.append("; ");
        paramString.append("UserID: ");
        paramString.append(HEParams.uid);
        paramString.append("; ");
        paramString.append("KaKaoID: ");
        paramString.append(HEParams.kakaoId);
        paramString.append("; ");
        paramString.append("MAC: ");
        paramString.append(HEParams.mac);
        paramString.append("; ");
        paramString.append("UUID: ");
        paramString.append(HEParams.uuid);
        paramString.append("; ");
        paramString.append("Client Version: ");
        paramString.append(HEParams.version);
        paramString.append("; ");
        paramString.append("System Version: ");
        paramString.append(HEParams.system_version);
        paramString.append("; ");
        paramString.append("Client Region: ");
        paramString.append(HEParams.client_region);
        paramString.append("; ");
        paramString.append("Device Language: ");
        paramString.append(HEParams.device_lang);
        paramString.append("; ");
        paramString.append("Device Type: ");
        paramString.append(HEParams.device_type);
        paramString.append("; ");
        // The platform name is fixed, and every segment, including this last one, ends with "; ".
        paramString.append("System Name:Android; ");

        return paramString.toString();
    }
}
