package com.atlassian.jconnect.droid;

/**
 * Process-wide values shared through static fields. Until something assigns them, the ids stay 0
 * and the strings stay empty, so a report still builds, showing "UserID: 0".
 */
public class HEParams {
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
     * Joins the fields into one line of "Label: value; " pairs, for example "Category:x; UserID:
     * 0; ...; System Name:Android; ". A field set to null prints as "null".
     */
    public static String string(){
        String _tId = HEParams.category;
        long _tUid = HEParams.uid;
        long _tKakaoId = HEParams.kakaoId;
        String _tMac = HEParams.mac;
        String _tUuid = HEParams.uuid;
        String _tVersion = HEParams.version;
        String _tSVersion = HEParams.system_version;
        String _tCRgion = HEParams.client_region;
        String _tDLanguage = HEParams.device_lang;
        String _tDType = HEParams.device_type;


        StringBuffer paramString = new StringBuffer();
        // This label has no space after the colon, unlike the rest.
        paramString.append("Category:");
        paramString.append(_tId);
        paramString.append("; ");
        paramString.append("UserID: ");
        paramString.append(_tUid);
        paramString.append("; ");
        paramString.append("KaKaoID: ");
        paramString.append(_tKakaoId);
        paramString.append("; ");
        paramString.append("MAC: ");
        paramString.append(_tMac);
        paramString.append("; ");
        paramString.append("UUID: ");
        paramString.append(_tUuid);
        paramString.append("; ");
        paramString.append("Client Version: ");
        paramString.append(_tVersion);
        paramString.append("; ");
        paramString.append("System Version: ");
        paramString.append(_tSVersion);
        paramString.append("; ");
        paramString.append("Client Region: ");
        paramString.append(_tCRgion);
        paramString.append("; ");
        paramString.append("Device Language: ");
        paramString.append(_tDLanguage);
        paramString.append("; ");
        paramString.append("Device Type: ");
        paramString.append(_tDType);
        paramString.append("; ");
        // The trailing "; " is kept here too, so every entry ends the same way.
        paramString.append("System Name:Android; ");

        return paramString.toString();
    }
}
