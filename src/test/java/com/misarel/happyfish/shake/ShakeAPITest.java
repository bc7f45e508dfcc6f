/*
 * Exercises ShakeAPI on Robolectric's shadow sensor, location, telephony and vibrator services.
 * Each test resets the ShakeAPI singleton by reflection, then enables shaking. It feeds
 * accelerometer events or simulateShake calls and counts the locationInfo calls recorded on
 * NativeEngine. ShadowSystemClock moves time so the gap between shakes is controlled. One test
 * takes the position from a GPS fix. The other turns both providers off, so the position comes
 * from a cell-tower request answered by LoopbackServer.
 */
package com.misarel.happyfish.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.misarel.happyfish.Game;
import com.misarel.happyfish.MainActivity;
import com.misarel.server.LoopbackServer;

import org.cocos2dx.lib.NativeEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ShakeAPITest {

    /** ShakeAPI is a singleton of the game's lifetime: each test starts a new game. */
    private static void newGame() throws Exception {
        // Setting the static m_instance field to null makes the next use build a new ShakeAPI.
        // Without it, whatever an earlier test left in the singleton would carry over.
        Field f = ShakeAPI.class.getDeclaredField("m_instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * Sends one accelerometer reading with gravity, 9.8, on z and x as the only varying axis, so 3
     * is the weak case and ±20 the strong one. The timestamp is fixed at 1; time between shakes is
     * moved only through ShadowSystemClock.
     */
    private static void shake(SensorManager sm, float x) {
        Sensor acc = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc)
                .setValues(new float[] { x, 0f, 9.8f }).setTimestamp(1).build());
    }

    /** Shakes report the GPS fix to the engine; a weak or too quick shake reports nothing. */
    @Test
    public void shakeReportsLocation() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added to the shadow SensorManager before the game starts, so a
        // default accelerometer exists when shaking is enabled.
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        newGame();
        MainActivity host = Game.host();
        LocationManager lm = (LocationManager) host.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.25);
        fix.setLongitude(121.5);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        ShakeAPI.setShakeEnabled(true);
        Game.idle(50);
        // Enabling shaking registers exactly one sensor listener.
        assertEquals(1, shadowOf(sm).getListeners().size());
        shake(sm, 3f);       // weak
        shake(sm, 20f);      // strong
        shake(sm, -20f);     // strong, but within 400 ms of the last
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        shake(sm, -20f);
        Game.idle(50);
        // Of the four events, the 20 and the -20 sent after the 500 ms advance are expected to
        // report. That gives two locationInfo calls carrying the GPS fix 31.25, 121.5.
        assertEquals(2, NativeEngine.calls.stream().filter(c -> c.equals("locationInfo(31.25, 121.5)")).count());
        // The last reported position can also be read back through nativeGetLongtitude and
        // nativeGetLatitude.
        assertEquals(121.5, ShakeAPI.nativeGetLongtitude(), 1e-9);
        assertEquals(31.25, ShakeAPI.nativeGetLatitude(), 1e-9);

        ShakeAPI.vibrate(30);
        Game.idle(50);
        // The shadow vibrator records the 30 ms that was asked for.
        assertEquals(30, shadowOf((Vibrator) host.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        ShakeAPI.disable();   // game paused: shakes are ignored until it resumes
        // The clock moves past the 400 ms gap, so only the disabled state can suppress the first
        // simulated shake. The shake after enable brings the total to 3.
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        ShakeAPI.simulateShake();
        ShakeAPI.enable();
        ShakeAPI.simulateShake();
        Game.idle(50);
        assertEquals(3, NativeEngine.calls.stream().filter(c -> c.startsWith("locationInfo")).count());

        ShakeAPI.setIsOpenShake(2);   // the engine switches shaking off from the next resume
        Game.idle(50);
        // After setIsOpenShake(2), enable does not bring shaking back. The shake adds no call, and
        // the listener count drops to 0.
        ShakeAPI.enable();
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        ShakeAPI.simulateShake();
        Game.idle(50);
        assertEquals(3, NativeEngine.calls.stream().filter(c -> c.startsWith("locationInfo")).count());
        assertEquals(0, shadowOf(sm).getListeners().size());
        // Shaking is switched off at the end.
        ShakeAPI.setShakeEnabled(false);
        Game.idle(50);
    }

    /** Without GPS or network, the cell tower is looked up on the location service. */
    @Test
    public void cellTowerLookup() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The loopback server returns a location only when the request body carries cell_id 4321,
        // the cid set below. Any other body gets an empty object.
        LoopbackServer server = LoopbackServer.start();
        server.on("/minigps/map/google/location", r -> r.body.contains("\"cell_id\":4321")
                ? "{\"location\":{\"latitude\":39.9,\"longitude\":116.4,\"accuracy\":800}}" : "{}");
        newGame();
        MainActivity host = Game.host();
        LocationManager lm = (LocationManager) host.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        TelephonyManager tm = (TelephonyManager) host.getSystemService(Context.TELEPHONY_SERVICE);
        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(1234, 4321);
        shadowOf(tm).setCellLocation(cell);
        // The operator code 46000 supplies the mobile_country_code 460 that the request body is
        // checked for. 1234 and 4321 are the lac and cid.
        shadowOf(tm).setNetworkOperator("46000");

        ShakeAPI.setShakeEnabled(true);
        Game.idle(50);
        LoopbackServer.Request req = server.await("/minigps/map/google/location", 10000);
        assertNotNull(req);
        assertTrue(req.body.contains("\"mobile_country_code\":460"));
        // The lookup answer arrives asynchronously. Each poll moves the clock 500 ms, past the
        // shake gap, and simulates a shake, until a locationInfo call with the looked-up 39.9,
        // 116.4 appears.
        assertTrue(Game.until("location answer", () -> {
            ShadowSystemClock.advanceBy(Duration.ofMillis(500));
            ShakeAPI.simulateShake();
            return NativeEngine.called("locationInfo(39.9, 116.4)");
        }));
        ShakeAPI.setShakeEnabled(false);
        Game.idle(50);
    }
}
