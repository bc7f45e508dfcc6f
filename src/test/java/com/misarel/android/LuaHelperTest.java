/*
 * Robolectric tests of LuaHelper and AndroidIdUtils. LuaHelper opens a Lua state with its
 * libraries, allocates Java arrays, and reports permission checks as 1 or 0. AndroidIdUtils keeps
 * one Android ID per project in a file on external storage. The second test changes the secure
 * setting and calls reset between lookups, showing that stored IDs outlive both.
 */
package com.misarel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.provider.Settings;

import com.misarel.happyfish.jira.MainApplicationWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.keplerproject.luajava.LuaStateFactory;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LuaHelperTest {

    /** Lua side: a Lua state with its libraries, Java arrays for Lua, permission checks. */
    @Test
    public void luaHelpers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainApplicationWrapper.context = app;
        // The states are counted before and after, so the new state sits at index "before".
        int before = LuaStateFactory.getNumStates();
        LuaHelper.initLuaEnv();
        assertEquals(before + 1, LuaStateFactory.getNumStates());
        assertTrue(LuaStateFactory.getExistingState(before).getOpenedLibs().contains("string"));
        assertEquals(3, LuaHelper.createIntArray(3).length);
        assertEquals(2, LuaHelper.createStringArray(2).length);

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // A granted permission gives 1, and one that was never granted gives 0.
        assertEquals(1, LuaHelper.checkPermission(Manifest.permission.CAMERA));
        assertEquals(0, LuaHelper.checkPermission(Manifest.permission.READ_CONTACTS));
    }

    /** The Android ID is kept per project in <storage>/.sys/.device and stays the same when the setting changes. */
    @Test
    public void androidIdCached() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60789");
        AndroidIdUtils.reset();
        assertEquals("a1b2c3d4e5f60789", AndroidIdUtils.getAndroidId(app, AndroidIdUtils.MisaRelProject.fishbowl));
        assertTrue(new File(Environment.getExternalStorageDirectory(), ".sys/.device").isFile());
        // After the setting changes, fishbowl keeps its first ID from storage, while animal, asked
        // for the first time, gets the new value. clover was never stored, so the read-only lookup
        // returns null.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "ffffffffffffffff");
        AndroidIdUtils.reset();
        assertEquals("a1b2c3d4e5f60789", AndroidIdUtils.getAndroidId(app, AndroidIdUtils.MisaRelProject.fishbowl));
        assertEquals("ffffffffffffffff", AndroidIdUtils.getAndroidId(app, AndroidIdUtils.MisaRelProject.animal));
        assertNull(AndroidIdUtils.getAndroidIdReadOnly(AndroidIdUtils.MisaRelProject.clover));

        // a lookup made before storage is permitted keeps the stored ids once it is
        AndroidIdUtils.reset();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        String[] requested = info.requestedPermissions;
        // Emptying requestedPermissions makes the app look as if it declared no storage
        // permission; clover still gets the current setting.
        info.requestedPermissions = new String[0];
        assertEquals("ffffffffffffffff", AndroidIdUtils.getAndroidId(app, AndroidIdUtils.MisaRelProject.clover));
        info.requestedPermissions = requested;
        // With the permissions restored, a lookup for another project must leave fishbowl's stored
        // ID in place, as the final assertion checks.
        AndroidIdUtils.getAndroidId(app, AndroidIdUtils.MisaRelProject.fishbowl_imei);
        AndroidIdUtils.reset();
        assertEquals("a1b2c3d4e5f60789", AndroidIdUtils.getAndroidId(app, AndroidIdUtils.MisaRelProject.fishbowl));
    }
}
