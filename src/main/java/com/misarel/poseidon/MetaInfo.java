/*
 * Gathers facts about the device, the installed package, the network and the SIM into static
 * fields, so the rest of the app can read them through plain getters. init must run first: it
 * saves the context and records whether the phone-state permission is granted. It then fills each
 * field by calling the per-fact readers, some of which depend on that permission flag or on fields
 * set earlier in init. Until init runs, getters return the hard-coded defaults or null, and small
 * preference files keep the storage choice, the permission-explanation flags and an install key
 * across restarts.
 */
package com.misarel.poseidon;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.misarel.happyfish.config.StartupConfig;
import com.misarel.happyfish.permission.AccountPrivacyMgr;
import com.misarel.happyfish.utils.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.apache.http.conn.util.InetAddressUtils;

public class MetaInfo {
    private final static String TAG = MetaInfo.class.getName();
    /**
     * Empty until init sets it; getExternalFilesDir falls back to this value, so before init it
     * yields an empty string.
     */
    private static String filesDir = "";
    private static String crashLogDir = "";
    /**
     * These three defaults hold only until init replaces them with values read from the package
     * manager; init sets the version name to null if that lookup throws.
     */
    private static String packageName = "com.misarel.happyfish";
    private static String apkVersion = "1.5";
    private static int apkVersionCode = 10506;
    private static String apkPath;
    private static String macAddress;
    private static String deviceModel;
    private static String osVersion;
    private static int sdk;
    private static String machineType;
    private static String deviceName;
    /**
     * Replaced from the default locale by initLanguageFirst or by init, so these can be read
     * before the full init has run.
     */
    private static String language = "zh";
    private static String country = "CN";
    private static boolean jailbreak = false;
    private static float densityIndependentPixel;
    private static int dotsPerInch;
    private static String resolution;
    private static int resolutionHeight;
    private static int resolutionWidth;
    private static String sdCardRoot;
    private static String imei;
    private static String deviceSerialNumber;
    private static String androidId;
    private static String ipAddress;
    private static String googleId;
    private static String phoneNum;
    private static String simCountry;
    private static String netOperatorName;
    private static String netOperatorNum;
    private static String iccid;//卡号
    private static String imsi;//sim ID
    private static int simNetworkType;//sim卡网络类型
    private static int simPhoneType;//sim卡手机类型
    private static String cpuAbi;//cpu运行的abi
    private static NetOperatorType netOperatorType;//运营商类型
    /**
     * Context from the most recent init, used by the no-argument getters that reach preferences or
     * system services; the token getters return an empty string while it is null, and
     * getNetworkInfo() needs init to have run.
     */
    private static Context context;
    private static String uuid;
    /**
     * A new random value is made on every init, including the one that resetMetaInfo triggers.
     */
    private static String sessionUuid;
    /**
     * When set, isCpuArmv7a reports false even for an armeabi-v7a or arm64-v8a ABI.
     */
    static boolean forceArmv6 = false;

    /**
     * Stored in the InstallInfo preferences by init so it stays the same across launches;
     * newInstalled stays true until installDCSuccess records the flag.
     */
    private static String installKey;
    private static boolean newInstalled;

    public static String getSdCardRoot() {
        return sdCardRoot;
    }
    public static String getIpAddress() {
        return ipAddress;
    }
    public static String getPhoneNum() {
        return phoneNum;
    }
    public static String getImei() {
        return imei;
    }
    public static String getSimCountry() {
        return simCountry;
    }
    public static String getNetOperatorName() {
        return netOperatorName;
    }
    public static String getNetOperatorNum() {
        return netOperatorNum;
    }
    public static String getIccid() {
        return iccid;
    }
    public static String getImsi() {
        return imsi;
    }
    public static String getFilesDir() {
        return filesDir;
    }
    public static String getCrashLogDir() {
        return crashLogDir;
    }
    public static String getPackageName() {
        return packageName;
    }
    public static String getApkVersion() {
        return apkVersion;
    }
    
    public static int getApkVersionCode() {
        // For example, a stored code of 10506 is reported as 10556 in that mode.
        if (StartupConfig.isResourceLocationDebug()) {//debug 模式下本地包版本号要加50
        	return apkVersionCode + 50;
        }
        return apkVersionCode;
    }
    
    public static String getApkPath() {
        return apkPath;
    }
    public static String getMacAddress() {
        return macAddress;
    }
    public static String getLanguage() {
        return language;
    }
    public static String getCountry() {
        return country;
    }
    public static String getOsVersion() {
        return osVersion;
    }
    public static String getDeviceName() {
        return deviceName;
    }
    public static String getMachineType() {
        return machineType;
    }
    public static boolean isJailbreak() {
        return jailbreak;
    }
    public static String getDeviceModel() {
        return deviceModel;
    }
    public static int getNetworkInfo() {
        // Passes the context saved by init, so this overload must not be called before init.
        return getNetworkInfo(context);
    }
    public static float getDensityIndependentPixel() {
        return densityIndependentPixel;
    }
    public static int getDotsPerInch() {
        return dotsPerInch;
    }

    public static String getPhoneNum(Context context) {
        String phoneNum = "";
		// The flag is set in init and defaults to false, so before init, or without the
		// permission, this returns an empty string and never touches TelephonyManager.
		if (phoneStatePermitted) {
			TelephonyManager tMger = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			phoneNum = tMger.getLine1Number();
		}
        return phoneNum;
    }

    public static String getResolution() {
        return resolution;
    }
    public static String getImei(Context context) {
        String imei = "";
		if (phoneStatePermitted) {
			TelephonyManager tMger = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Guarded by the same permission flag as the other telephony readers; the result can
			// be null if the platform reports none.
			imei = tMger.getDeviceId();
		}
        return imei;
    }

    public static String getSimCountry(Context context) {
        String simCountry = "";
        if (phoneStatePermitted) {
	        TelephonyManager tMger = (TelephonyManager) context
	                .getSystemService(Context.TELEPHONY_SERVICE);
	        simCountry = tMger.getNetworkCountryIso();
        }
        return simCountry;
    }

    public static String getNetOperatorName(Context context) {
        String opeName = "";
        if (phoneStatePermitted) {
	        TelephonyManager tMger = (TelephonyManager) context
	                .getSystemService(Context.TELEPHONY_SERVICE);
	        opeName = tMger.getNetworkOperatorName();
        }
        return opeName;
    }

    public static String getNetOperatorNum(Context context) {
        String opeNum = "";
        if (phoneStatePermitted) {
        TelephonyManager tMger = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        opeNum = tMger.getNetworkOperator();
        }
        return opeNum;
    }

    public static String getIccid(Context context) {
        String iccid = "";
        if (phoneStatePermitted) {
        TelephonyManager tMger = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        iccid = tMger.getSimSerialNumber();
        }
        return iccid;
    }

    public static String getImsi(Context context) {
        String imsi = "";
        if (phoneStatePermitted) {
        TelephonyManager tMger = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        imsi = tMger.getSubscriberId();
        }
        return imsi;
    }
    public static int getResolutionHeight() {
        return resolutionHeight;
    }
    public static int getResolutionWidth() {
        return resolutionWidth;
    }

    public static String getDeviceSerialNumber() {
        return deviceSerialNumber;
    }
    public static String getAndroidId() {
        return androidId;
    }
    public static int getSdk() {
        return sdk;
    }
    public static int getSimNetworkType() {
		return simNetworkType;
	}
	public static int getSimPhoneType() {
		return simPhoneType;
	}

    public  static  String getCpuAbi(){return  cpuAbi;}

    public static boolean isCpuArmv7a() {
        // arm64-v8a also counts as v7a-capable here. For example "arm64-v8a" gives true, while
        // "armeabi" gives false, and forceArmv6 turns any result into false.
        return cpuAbi != null && !forceArmv6 && (cpuAbi.equals("armeabi-v7a") || cpuAbi.equals("arm64-v8a"));
    }

    public static boolean isCpuArm() {
        // A prefix test, so armeabi, armeabi-v7a and arm64-v8a all count as ARM.
        return cpuAbi == null ? false : cpuAbi.startsWith("arm");
    }

    public static boolean isCpuX86() {
        // An exact match. reDetectCpu can rewrite cpuAbi to "x86" on newer devices, so this can be
        // true even when Build.CPU_ABI names an ARM ABI.
        return cpuAbi == null ? false : cpuAbi.equals("x86");
    }

    public static String getSessionUuid() { return sessionUuid; }

    public static String getInstallKey() { return installKey; }

    public static boolean isNewInstalled() { return newInstalled; }

    /** The package and version that the resource update request names: this APK's own. */
    public static String getResUpdatePkgName() { return getPackageName(); }

    /**
     * Goes through getApkVersionCode, so the debug offset applies here too.
     */
    public static int getResUpdateApkVersionCode() { return getApkVersionCode(); }

    /** DC events are only cached until the account privacy policy is agreed. */
    public static boolean getHasAgreePolicy() { return AccountPrivacyMgr.getInstance().isAgreePolicy(); }

    public static String getSubplatform() { return StartupConfig.getPlatformChannel(); }

    /**
     * The trace id is the persistent install key, so it stays the same for one installation across
     * launches.
     */
    public static String getTraceId() { return installKey; }

    /** Where downloads and moved resources go: the app's external files dir when external storage is in use, else the files dir. */
    public static String getExternalFilesDir() {
        // Reads the stored choice on every call; with no stored choice, or before init, the files
        // dir is used.
        if (context != null && isUseExternalStorage(context)) {
            // The platform returns null when external storage is not available, which drops
            // through to the files dir.
            File dir = context.getExternalFilesDir(null);
            if (dir != null) {
                return dir.getAbsolutePath();
            }
        }
        return getFilesDir();
    }

    private static SharedPreferences storagePrefs(Context context) {
        // One private file, named from the package plus ".StorageInfo", holds both the storage
        // choice and the per-permission explanation flags.
        return context.getSharedPreferences(context.getPackageName() + ".StorageInfo", Context.MODE_PRIVATE);
    }

    public static boolean hasExternalStorageFlag(Context context) {
        // Tells "never chosen" apart from a stored false, which isUseExternalStorage cannot do
        // because its default is also false.
        return storagePrefs(context).contains("useExternalStorage");
    }

    public static void setUseExternalStorage(Context context, boolean use) {
        // commit writes synchronously, so a read straight after this sees the new value.
        storagePrefs(context).edit().putBoolean("useExternalStorage", use).commit();
    }

    public static boolean isUseExternalStorage(Context context) {
        return storagePrefs(context).getBoolean("useExternalStorage", false);
    }

    /** Whether the explanation for this permission was shown once already. */
    public static boolean isShowPermissionAuth(Context context, String permission) {
        // The key is the prefix plus the permission string, for example
        // "permissionAuth_android.permission.CAMERA"; an unknown permission reads as false.
        return storagePrefs(context).getBoolean("permissionAuth_" + permission, false);
    }

    public static void setShowPermissionAuth(Context context, String permission) {
        storagePrefs(context).edit().putBoolean("permissionAuth_" + permission, true).commit();
    }

    /** Reads the device facts again, once the policy is agreed and permissions may have been granted. */
    public static void resetMetaInfo(Context context) {
        // A full re-init, so the saved context is replaced and a new session UUID is made as well.
        init(context);
    }

	public static String getPhoneNetworkType() {
		return getNetworkType(context);
	}

    public static void initLanguageFirst() {
        // Lets callers get the locale before init; init reads the locale again anyway.
        language = Locale.getDefault().getLanguage();
        country = Locale.getDefault().getCountry();
    }

    public static void init(Context context) {
        MetaInfo.context = context;
		// Must be set before the telephony readers below, because each of them checks this flag.
		phoneStatePermitted = (context.getPackageManager().checkPermission(
				Manifest.permission.READ_PHONE_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED);

        packageName = context.getPackageName();
        apkVersion = getApkVersionName(context);
        apkVersionCode = getApkVersionCode(context);
        apkPath = getApkPath(context);
        macAddress = getMacAddress(context);
        language = Locale.getDefault().getLanguage();
        country = Locale.getDefault().getCountry();
        filesDir = context.getFilesDir().getAbsolutePath();
        // Each app version gets its own folder, for example version "1.5" gives filesDir +
        // "/crashlog-1.5".
        crashLogDir = filesDir + "/crashlog-" + apkVersion;
        // Runs a shell command when an su binary exists, so init can block briefly here.
        jailbreak = isRoot();
        deviceModel = android.os.Build.MODEL;
        osVersion = android.os.Build.VERSION.RELEASE;
        sdk = android.os.Build.VERSION.SDK_INT;
        // machineType and deviceModel both hold Build.MODEL.
        machineType = android.os.Build.MODEL;
        deviceName = android.os.Build.DEVICE;
        // The first non-loopback IPv4 address found, or null.
        ipAddress = getLocalIpAddress();
        phoneNum = MetaInfo.getPhoneNum(context);
        imei = MetaInfo.getImei(context);
        simCountry = MetaInfo.getSimCountry(context);
        netOperatorName = MetaInfo.getNetOperatorName(context);
        netOperatorNum = MetaInfo.getNetOperatorNum(context);
        iccid = MetaInfo.getIccid(context);
        imsi = MetaInfo.getImsi(context);
        // Null when external storage is not mounted.
        sdCardRoot = getExternalStorageDirectory();
        densityIndependentPixel = getDensityIndependentPixel(context);
        dotsPerInch = getDotsPerInch(context);
        // The serial number, IMEI and model must be stored before getUUID below, because it reads
        // these fields and not the context.
        deviceSerialNumber = getDeviceSerialNumber(context);
        androidId = getAndroidId(context);
        simNetworkType = getSimNetworkType(context);
        simPhoneType = getSimPhoneType(context);
        cpuAbi = Build.CPU_ABI;
        // Must follow the assignment above, since it may overwrite cpuAbi.
        reDetectCpu();
        // Queries the subscriber id again and maps its prefix to an operator.
        netOperatorType = getNetOperatorType(context);
        uuid = getUUID(context);

        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        resolutionHeight = metric.heightPixels;
        resolutionWidth = metric.widthPixels;
        // Keeps width as the longer side whatever the orientation. For example, portrait metrics
        // of 1080 by 1920 give width 1920, height 1080 and resolution "1920x1080".
        if(resolutionHeight > resolutionWidth) {
            int t = resolutionWidth;
            resolutionWidth = resolutionHeight;
            resolutionHeight = t;
        }
        resolution = resolutionWidth + "x" + resolutionHeight;

        sessionUuid = UUID.randomUUID().toString();

        SharedPreferences sp = context.getSharedPreferences(getPackageName() + ".InstallInfo", Context.MODE_PRIVATE);
        installKey = sp.getString("InstallKey", null);
        // Read before the key check, so both a first run and an install whose flag was never set
        // report a new install.
        newInstalled = !sp.getBoolean("isInstallDC", false);
        // First run: make a random key and store it with the flag cleared, so later launches reuse
        // the same key.
        if (installKey == null) {
            installKey = UUID.randomUUID().toString();
            sp.edit().putString("InstallKey", installKey).commit();
            sp.edit().putBoolean("isInstallDC", false).commit();
        }
    }

    @SuppressLint("NewApi")
    private static void reDetectCpu() { //如sdk21以上判断是否x86，以免错误判断成arm
        // SUPPORTED_ABIS exists only from Lollipop on, and the scan is skipped when the primary
        // ABI is already x86.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !cpuAbi.equals("x86")) {
            boolean isX86 = false;
            // For example, a primary ABI of "armeabi-v7a" with "x86" somewhere in this list ends
            // with cpuAbi set to "x86".
            String[] list = Build.SUPPORTED_ABIS;
            for (int i=0; i < list.length; i++) {
                if (list[i] != null && list[i].equals("x86")) {
                    isX86 = true;
                    break;
                }
            }
            if (isX86) {
                cpuAbi = "x86";
            }
        }
    }

    public static void installDCSuccess() {
        // Does nothing before init because there is no context to reach the preferences.
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(getPackageName() + ".InstallInfo", Context.MODE_PRIVATE);
            sp.edit().putBoolean("isInstallDC", true).commit();
        }
    }

	public static boolean isRoot() {
		boolean rooted = false;
		boolean canDoExecute = false;

		// The %s is filled with the directory of the first su binary found.
		String command = "ls -l /%s/su";
		// Checks three locations in a fixed order, and the first one that exists decides the
		// command.
		File suFile = new File("/system/bin/su");
		if (suFile.exists()) {
			canDoExecute = true;
			command = String.format(command, "system/bin");
		} else {
			suFile = new File("/system/xbin/su");
			if (suFile.exists()) {
				canDoExecute = true;
				command = String.format(command, "system/xbin");
			} else {
				suFile = new File("/data/bin/su");
				if (suFile.exists()) {
					canDoExecute = true;
					command = String.format(command, "data/bin");
				}
			}
		}
		if (canDoExecute) {
			Runtime runtime = Runtime.getRuntime();
			Process proc = null;
			InputStream inputStream = null;
			BufferedReader reader = null;
			try {
				proc = runtime.exec(command);
				inputStream = proc.getInputStream();
				reader = new BufferedReader( new InputStreamReader(inputStream));
				String result = null;
				while ((result = reader.readLine()) != null) {
					// The first four characters of an ls -l line are the file type and the owner's
					// permission bits. For example "-rwsr-xr-x" gives "-rws", which contains "s"
					// (setuid), so the device counts as rooted.
					if (result.length() > 4) {
						String content = result.substring(0, 4);

						if(content.contains("s")) {
							rooted = true;
						}
					}
				}
			} catch (Exception e) {
			} finally {
				try {
					if (proc != null) {
						// Cleanup errors are swallowed so that they cannot change the result.
						proc.destroy();
						proc.getErrorStream().close();
					}
					if (inputStream != null) 
						inputStream.close();
					if (reader != null) 
						reader.close();
				} catch (Exception e) {
				}
			}
		}
		return rooted;
	}

    public static String getMacAddress(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm.getConnectionInfo();
        // Twelve zeros are returned when there is no connection info or no address.
        String addr = "000000000000";
        if (info != null) {
            if (info.getMacAddress() == null) {
                addr = "000000000000";
            } else {
                // Removes colons and uppercases, for example "02:00:00:00:00:00" becomes
                // "020000000000".
                addr = info.getMacAddress().replaceAll(":", "").toUpperCase();
                // That fixed value or a blank string sends the lookup to the wlan0 address file;
                // the fallback returns the colon-separated form.
                if(addr.trim().equals("020000000000") || addr.trim().length() == 0) {
                    addr = getMacAddressForAndroid6();
                }
                // An empty fallback result falls back again to twelve zeros.
                if (addr.trim().length() == 0) {
                    addr = "000000000000";
                }
            }
        }
        return addr;
    }

    public static String getMacAddressForAndroid6() {
        String Mac = "";
        try {
            String Wifi = "wlan0"; // Wifi名
            List<NetworkInterface> interfaces = Collections
                    .list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                // Only the interface named wlan0 (any case) is looked at, and the loop stops after
                // it.
                if (!intf.getName().equalsIgnoreCase(Wifi)) {
                    continue;
                }
                // Reads the address from sysfs instead of using NetworkInterface.
                byte[] mac = getHardwareAddress(intf.getName());
                // Null means the file could not be read or held an all-zero address; either way
                // the result is empty.
                if (mac == null) {
                    return "";
                }
                StringBuilder buf = new StringBuilder();
                for (byte aMac : mac) {
                    // Each byte becomes two uppercase hex digits followed by a colon, and the
                    // trailing colon is removed below.
                    buf.append(String.format("%02X:", aMac));
                }
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }
                Mac = buf.toString();
                break;
            }
        } catch (Exception ex) {

        }
        return Mac;
    }

    public static byte[] getHardwareAddress(String name) {
        try {
            String filePath = "/sys/class/net/" + name + "/address";
            String pContents = FileUtils.readFileToString(filePath);
            // Each byte takes three characters, two hex digits and a separator, so a text of 18
            // characters gives 6 bytes; a trailing partial pair is dropped by integer division.
            byte[] bs = new byte[pContents.length() / 3];
            for (int i = 0; i < bs.length; i++) {
                bs[i] = (byte) Integer.parseInt(pContents.substring(i * 3, i * 3 + 2), 16);
            }
            // Returns the bytes only if at least one is non-zero; an all-zero address falls
            // through to null.
            for (int i = 0; i < bs.length; i++) {
                if (bs[i] != 0) {
                    return bs;
                }
            }
        } catch (Exception ex) {
            // A read or hex-parse failure is logged and gives null.
            LogUtils.e("cannot get mac address", ex);
            return null;
        }
        return null;
    }

    public static int getApkVersionCode(Context context) {
        // Stays 0 if the package lookup throws.
        int pv = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            pv = pi.versionCode;
        } catch (Exception e) {
        }
        return pv;
    }

    public static String getApkVersionName(Context context) {
        // Stays null if the package lookup throws.
        String pv = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            pv = pi.versionName;
        } catch (Exception e) {
        }
        return pv;
    }

    public static String getApkPath(Context context) {
        return context.getApplicationInfo().sourceDir;
    }

    public static int getNetworkInfo(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = connectivityManager.getActiveNetworkInfo();
		// -1 when there is no active, connected network; otherwise the ConnectivityManager type
		// constant.
		int info = -1;
		if(net != null && net.isConnected()) {
			info = net.getType();
		}

		return info;
	}
	
	public static String getLocalIpAddress() {

		try {
			// Walks the interfaces in the order the platform lists them and returns the first
			// match, so the chosen address depends on that order.
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// Loopback and IPv6 addresses are skipped.
					if (!inetAddress.isLoopbackAddress()
							&& InetAddressUtils.isIPv4Address(inetAddress
									.getHostAddress())) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (IOException ex) {
		}
		// Null when no address matches or the enumeration throws.
		return null;
	}

	public static String getUUID(Context context){
        String serNo = deviceSerialNumber;
        // The placeholder serials "", "0" and "unknown" (any case) are dropped. For example model
        // "Pixel" with serial "ABC" gives "Pixel.ABC".
        if (serNo != null && !"".equals(serNo) && !"0".equals(serNo) && !"unknown".equals(serNo.toLowerCase())) {
        	if (deviceModel != null){
        		serNo = deviceModel + "." + serNo;
        	}
        } else {
            serNo = "";
        }
        String imeiPart = imei;
        if (imeiPart != null && !"".equals(imeiPart) && !"0".equals(imeiPart) && !"000000000000000".equals(imeiPart) && !"unknown".equals(imeiPart.toLowerCase())) {
        	// The model is added to the IMEI only when the serial part is empty, so it appears at
        	// most once in the value.
        	if ("".equals(serNo) && deviceModel != null){
        		imeiPart = deviceModel + "."+ imeiPart; //当ro.serialno为""时放入model
        	}
        } else {
            imeiPart = "";
        }
        // For example "Pixel.ABC" followed by the IMEI digits; either part may be empty.
        String value = serNo + imeiPart;
        String uuid = "00000000-0000-0000-0000-000000000000";
        // With neither part usable, the all-zero UUID is returned without hashing.
        if("".equals(value)){ //return for null case;
            return uuid;
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(value.getBytes("UTF-8"));
            byte[] array = md5.digest();
            // nameUUIDFromBytes hashes the digest again and sets the version bits, so the same
            // serial, model and IMEI always give the same uppercase UUID.
            UUID uuid2 = UUID.nameUUIDFromBytes(array);
            uuid = uuid2.toString().toUpperCase();
        } catch (Exception ex) {}
        return uuid;
    }

	public static String getUuid() {
		return uuid;
	}

	public static String getExternalStorageDirectory() {
		String state = Environment.getExternalStorageState();
		// Only the plain mounted state counts; read-only or absent storage returns null.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory()
					.getAbsolutePath();
		} else {
			return null;
		}
	}

	public static float getDensityIndependentPixel(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static int getDotsPerInch(Context context) {
		return context.getResources().getDisplayMetrics().densityDpi;
	}

	public static String getDeviceSerialNumber(Context context) {
		String r = "";
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class);
			// Reads the system property through reflection; any failure leaves an empty string.
			r = (String) get.invoke(c, "ro.serialno");
		} catch (Exception e) {    // do nothing
		}
		return r;
	}

	public static String getAndroidId(Context context) {
		// Looks the ANDROID_ID key up through the Settings.System table.
		return Settings.System.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

    public static boolean getIsEmulator() {
        try {
            boolean hasQemuLib = FileUtils.fileExists("/system/lib/libc_malloc_debug_qemu.so");
            boolean hasMtpUsb = FileUtils.fileExists("/dev/mtp_usb");
            boolean hasUsbAccessory = FileUtils.fileExists("/dev/usb_accessory");
            // Reports an emulator only when the library file is present and both device nodes are
            // absent; any exception gives false.
            if (hasQemuLib && !hasMtpUsb && !hasUsbAccessory) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }
    
	public static int getSimNetworkType(Context context) {
		int simNetworkType = 0;
       if (phoneStatePermitted) {
		TelephonyManager tMger = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Stays 0 without the permission.
		simNetworkType = tMger.getNetworkType();
       }
		return simNetworkType;
	}
    
	public static int getSimPhoneType(Context context) {
		int SimPhoneType = 0;
       if (phoneStatePermitted) {
		TelephonyManager tMger = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		SimPhoneType = tMger.getPhoneType();
       }
		return SimPhoneType;
	}
	
	public static String getAoiToken() {
		// Empty when called before init or when no token was stored.
		if (context == null) return "";
		SharedPreferences p = context.getSharedPreferences("aoi", Context.MODE_PRIVATE);
		return p.getString("token", "");
	}
	
	public static String getTencentXGToken() {
		// Same pattern as getAoiToken, reading its own preferences file.
		if (context == null) return "";
		SharedPreferences p = context.getSharedPreferences("tencent_xg", Context.MODE_PRIVATE);
		return p.getString("token", "");
	}
	
	public static String getWeiXinAccessToken(){
		if (context == null) return "";
		// The three login getters share one preferences file and differ only in the key they read.
		SharedPreferences p = context.getSharedPreferences("weixin_login_access_token", Context.MODE_PRIVATE);
		return p.getString("token", "");
	}
	
	public static String getWeiXinAccessTokenExpireTime(){
		if (context == null) return "";
		SharedPreferences p = context.getSharedPreferences("weixin_login_access_token", Context.MODE_PRIVATE);
		return p.getString("token_time", "");
	}
	
	public static String getWeiXinOpenId(){
		if (context == null) return "";
		SharedPreferences p = context.getSharedPreferences("weixin_login_access_token", Context.MODE_PRIVATE);
		return p.getString("openId", "");
	}

	/**
	 * Declared here but assigned at the start of init; false until then, so the telephony readers
	 * return their empty defaults.
	 */
	private static boolean phoneStatePermitted;

	public static String getNetworkType(Context mContext) {
		String netWorkType = "";
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = connectivityManager
					.getActiveNetworkInfo();
			// Uses isAvailable, while getNetworkInfo uses isConnected, so the two can disagree for
			// a network that is available but not yet connected.
			if (activeNetwork != null && activeNetwork.isAvailable()) {
				int netType = activeNetwork.getType();
				if (netType == ConnectivityManager.TYPE_WIFI) {
					netWorkType = "wifi";
				} else if (netType == ConnectivityManager.TYPE_MOBILE) {
					// Mobile data is reported by its radio technology name instead of a single
					// label.
					netWorkType = getType(mContext);
				} else {
					/* WIMAX,ETHERNET,BLUETOOTH ... */
					netWorkType = "other";
				}
			} else {
				// No active network, or one that is not available.
				netWorkType = "NetWork_Disabled";
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as a null context from calling before init, gives "none".
			netWorkType = "none";
		}
		return netWorkType;
	}

	private static String getType(Context mContext) {
		// Without the permission a marker string is returned instead of reading the radio type.
		if (!phoneStatePermitted) {
			return "nopermitted";
		}
		String netTypeStr = "";
		TelephonyManager telephonyManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		switch (telephonyManager.getNetworkType()) {
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			netTypeStr = "unknown";
			break;
		case TelephonyManager.NETWORK_TYPE_GPRS:
			netTypeStr = "GPRS";
			break;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			netTypeStr = "EDGE";
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			netTypeStr = "UMTS";
			break;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			netTypeStr = "CDMA";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			netTypeStr = "EVDO_0";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			netTypeStr = "EVDO_A";
			break;
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			netTypeStr = "1xRTT";
			break;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			netTypeStr = "HSDPA";
			break;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			netTypeStr = "HSUPA";
			break;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			netTypeStr = "HSPA";
			break;
		case TelephonyManager.NETWORK_TYPE_IDEN:
			netTypeStr = "IDEH";
			break;
		default:
			// Types not listed above are returned as their decimal constant, so a newer technology
			// shows as a number.
			netTypeStr = String.valueOf(telephonyManager.getNetworkType());
			break;
		}
		return netTypeStr;
	}

	public static String getGoogleId() {
		return googleId;
	}

	public static void setGoogleId(String ad_id) {
		// Only set from outside; init does not touch it.
		googleId = ad_id;
	}

	public static NetOperatorType getNetOperatorType(Context context) {
		NetOperatorType operatorType = NetOperatorType.UNKNOWN;
        if (phoneStatePermitted) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Without the permission this stays UNKNOWN and never becomes NO_SIM.
		operatorType = NetOperatorType.valueOfIMSI(telephonyManager.getSubscriberId());
        }
		return operatorType;
	}

	public static NetOperatorType getNetOperatorType() {
		return netOperatorType;
	}

	public static int getNetOperatorTypeForLua() {
	    // Needs init to have run, because netOperatorType is null before that.
	    return netOperatorType.getValue();
    }

	public enum NetOperatorType {
		NO_SIM(-1, null), // 无sim卡
		UNKNOWN(0, null), // 未知
		CHINA_MOBILE(1, "46000,46002,46007,46020"), // 中国移动 【46000，46002，46007，46020】
		CHINA_UNICOM(2, "46001,46006"), // 中国联通【46001，46006】
		CHINA_TELCOM(3, "46003,46005,46011"); // 中国电信【46003，46005，46011】

		/**
		 * The first five digits of an IMSI are the country and network codes.
		 */
		private static final int MCC_MNC_SIZE = 5;
		private int value;
		/**
		 * A comma-separated list of five-digit codes; it is null for NO_SIM and UNKNOWN, so those
		 * two never match in valueOfIMSI.
		 */
		private String mccMncs;

		NetOperatorType(int value, String mccMncs) {
			this.value = value;
			this.mccMncs = mccMncs;
		}

		public int getValue() {
			return value;
		}

		public static NetOperatorType valueOfIMSI(String imsi) {
			// A null IMSI, or one shorter than five characters after trimming, means no SIM.
			if (imsi == null || imsi.trim().length() < MCC_MNC_SIZE)
				return NetOperatorType.NO_SIM;
			// Takes the prefix from the untrimmed string, so leading spaces would become part of
			// it.
			String mccMnc = imsi.substring(0, MCC_MNC_SIZE);
			for (NetOperatorType o : values()) {
				// A substring search in the list. For example an IMSI starting "46001" is found in
				// "46001,46006" and maps to the value with code 2.
				if (o.mccMncs != null && o.mccMncs.indexOf(mccMnc) >= 0)
					return o;
			}
			// Five characters are present but match no listed operator.
			return NetOperatorType.UNKNOWN;
		}
	}
}
