/*
 * Checks the pages that show readings as text only: battery, Wi-Fi, GPS, pressure, proximity,
 * ambient temperature and step counter. Battery and Wi-Fi state arrive as sticky broadcasts. GPS
 * fixes come through the location manager shadow once permission is settled, and the other pages
 * get single sensor events. Each test checks the formatted texts and the share text, and where the
 * page has a card, what the card starts or shows.
 */
package gr.fendania.anroidsensors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;

import gr.fendania.anroidsensors.Global.GlobalConstants;

import java.net.InetAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class PagesWithoutChartTest {

    /**
     * The broadcast is sticky, so a receiver registered later still gets the latest value; idling
     * the main looper lets the page's receiver run before the assertions.
     */
    private static void broadcast(Intent intent) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Temperature comes in tenths of a degree, so 312 reads as 31.2 ℃, and voltage comes in
     * millivolts, shown as 4100 mV.
     */
    private static Intent battery(int status, int health) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("voltage", 4100)
                .putExtra("temperature", 312).putExtra("technology", "Li-ion")
                .putExtra(BatteryManager.EXTRA_STATUS, status).putExtra("health", health);
    }

    @Test
    public void batteryPageShowsBroadcastAndCardOpensUsage() throws Exception {
        MainActivity activity = AppDriver.launch();
        Fragment page = AppDriver.swipeTo(activity, GlobalConstants.iBATTERY_SENSOR);
        broadcast(battery(BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_HEALTH_GOOD));

        assertEquals("80 %", AppDriver.text(page, R.id.txtBatteryPercentValue));
        assertEquals("4100 mV", AppDriver.text(page, R.id.txtBatteryVoltageValue));
        assertEquals("31.2 \u2103", AppDriver.text(page, R.id.txtBatteryTemperatureValue));
        assertEquals("Good", AppDriver.text(page, R.id.txtBatteryHealthValue));
        assertEquals("Charging", AppDriver.text(page, R.id.txtBatteryStatusValue));
        assertEquals("Li-ion", AppDriver.text(page, R.id.txtBatteryTechonologyValue));
        // The share text reuses the percent text exactly as shown.
        assertTrue(AppDriver.sharedText(activity).contains("80 %"));

        // Clicking the battery card opens the system power usage summary.
        page.getView().findViewById(R.id.cardView_BatterySettings).performClick();
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void batteryStatusAndHealthBranches() throws Exception {
        MainActivity activity = AppDriver.launch();
        Fragment page = AppDriver.swipeTo(activity, GlobalConstants.iBATTERY_SENSOR);
        // Each pair is a broadcast status and the string it must show; an unknown code such as -1
        // falls back to the discharging text.
        int[][] statuses = {{BatteryManager.BATTERY_STATUS_UNKNOWN, R.string.battery_status_unknown},
                {BatteryManager.BATTERY_STATUS_DISCHARGING, R.string.battery_status_discharging},
                {BatteryManager.BATTERY_STATUS_NOT_CHARGING, R.string.battery_status_notcharging},
                {BatteryManager.BATTERY_STATUS_FULL, R.string.battery_status_full},
                {-1, R.string.battery_status_discharging}};
        for (int[] status : statuses) {
            broadcast(battery(status[0], BatteryManager.BATTERY_HEALTH_GOOD));
            assertEquals(activity.getString(status[1]), AppDriver.text(page, R.id.txtBatteryStatusValue));
        }
        // The same pairing for health; an unlisted code such as 99 shows the unspecified-failure
        // text.
        int[][] healths = {{BatteryManager.BATTERY_HEALTH_COLD, R.string.batteryHealthCold},
                {BatteryManager.BATTERY_HEALTH_DEAD, R.string.batteryHealthDead},
                {BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE, R.string.batteryHealthOverVoltage},
                {BatteryManager.BATTERY_HEALTH_OVERHEAT, R.string.batteryHealthOverHeat},
                {BatteryManager.BATTERY_HEALTH_UNKNOWN, R.string.batteryHealthUnknown},
                {BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE, R.string.batteryHealthUnspecifiedFailure},
                {99, R.string.batteryHealthUnspecifiedFailure}};
        for (int[] health : healths) {
            broadcast(battery(BatteryManager.BATTERY_STATUS_FULL, health[0]));
            assertEquals(activity.getString(health[1]), AppDriver.text(page, R.id.txtBatteryHealthValue));
        }
        // A broadcast with no extras shows "Good", so a missing health extra is read as good
        // health.
        broadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        assertEquals("Good", AppDriver.text(page, R.id.txtBatteryHealthValue));
    }

    @Test
    public void wifiPageShowsConnectionAndClearsWhenOff() throws Exception {
        MainActivity activity = AppDriver.launch();
        Fragment page = AppDriver.swipeTo(activity, GlobalConstants.iWIFI_SENSOR);
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The WifiInfo is built through its shadow and attached to the manager, so the page reads
        // it on the next network-state broadcast.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(info).setBSSID("00:11:22:33:44:55");
        shadowOf(info).setRssi(-55);
        shadowOf(info).setLinkSpeed(72);
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.20"));
        shadowOf(info).setMacAddress("aa:bb:cc:dd:ee:ff");
        shadowOf(wifi).setConnectionInfo(info);
        wifi.setWifiEnabled(true);
        broadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));

        // The status joins "Enabled level:" with the signal level of -55 dBm on a five-step scale.
        assertEquals("Enabled level:" + WifiManager.calculateSignalLevel(-55, 5), AppDriver.text(page, R.id.txtWifiStatusValue));
        // The SSID is compared with what WifiInfo returns rather than the raw name, so any quoting
        // that WifiInfo adds is matched too.
        assertEquals(info.getSSID(), AppDriver.text(page, R.id.txtWifiSSIDValue));
        assertEquals("00:11:22:33:44:55", AppDriver.text(page, R.id.txtWifiBSSIDValue));
        assertEquals("-55 dBm", AppDriver.text(page, R.id.txtWiFiRSSIValue));
        assertEquals("72 Mbps", AppDriver.text(page, R.id.txtWifiLinkSpeedValue));
        assertEquals("192.168.1.20", AppDriver.text(page, R.id.txtWifiIpValue));
        assertEquals("aa:bb:cc:dd:ee:ff", AppDriver.text(page, R.id.txtWifiMacValue));
        assertTrue(AppDriver.sharedText(activity).contains("192.168.1.20"));

        // Turning Wi-Fi off and broadcasting again shows "Disabled" and clears the connection
        // texts.
        wifi.setWifiEnabled(false);
        broadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        assertEquals("Disabled", AppDriver.text(page, R.id.txtWifiStatusValue));
        assertEquals("", AppDriver.text(page, R.id.txtWifiSSIDValue));
        assertEquals("", AppDriver.text(page, R.id.txtWifiIpValue));

        page.getView().findViewById(R.id.cardView_WifiSettings).performClick();
        // The Wi-Fi card opens the system Wi-Fi settings.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void gpsPageAsksPermissionThenShowsFixes() throws Exception {
        MainActivity activity = AppDriver.launch();
        Fragment page = AppDriver.swipeTo(activity, GlobalConstants.iGPS_SENSOR);
        // Showing the GPS page without the permission makes it request fine location first.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);

        // The user allows it in the dialog, and the page starts its updates without being left.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The result goes to the activity, and the page must then register for GPS updates by
        // itself.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});

        // The page itself is the listener registered for the GPS provider.
        assertTrue(shadowOf(locations).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).contains(page));
        assertEquals("GPS enabled", AppDriver.text(page, R.id.txtWifiStatusValue));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.98);
        fix.setLongitude(23.72);
        fix.setAltitude(150.0);
        shadowOf(locations).simulateLocation(fix);
        // The idle lets the simulated fix reach the page's texts before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("37.98", AppDriver.text(page, R.id.txtGPSLatValue));
        assertEquals("23.72", AppDriver.text(page, R.id.txtGPSLongValue));
        // Latitude and longitude print as given, and the altitude keeps one decimal.
        assertEquals("150.0", AppDriver.text(page, R.id.txtGPSAltValue));
        assertTrue(AppDriver.sharedText(activity).contains("37.98"));

        // Disabling the provider switches the status to "GPS disabled" and clears the fix texts.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("GPS disabled", AppDriver.text(page, R.id.txtWifiStatusValue));
        assertEquals("", AppDriver.text(page, R.id.txtGPSLatValue));
    }

    @Test
    public void gpsCardOpensMapOfLastFixOrSaysWhyNot() throws Exception {
        // With the permission granted before launch, the page never asks for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = AppDriver.launch();
        Fragment page = AppDriver.swipeTo(activity, GlobalConstants.iGPS_SENSOR);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        page.getView().findViewById(R.id.cardView_GPSSettings).performClick();
        // With no fix yet, clicking the card only shows a toast.
        assertEquals(activity.getString(R.string.NoLocationIsSet), ShadowToast.getTextOfLatestToast());

        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.98);
        fix.setLongitude(23.72);
        shadowOf(locations).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        page.getView().findViewById(R.id.cardView_GPSSettings).performClick();
        // With a fix but no matching maps activity on the device, a different toast explains why
        // no map opens.
        assertEquals(activity.getString(R.string.NoGoogleMapsInstalled), ShadowToast.getTextOfLatestToast());

        ComponentName maps = new ComponentName("com.google.android.apps.maps", "com.google.android.apps.maps.MapsActivity");
        // Registers an activity of the maps package that the page looks for, with a filter for geo
        // VIEW intents, so the page's lookup finds it.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(maps);
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(maps, geo);
        page.getView().findViewById(R.id.cardView_GPSSettings).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The map intent carries the fix as a geo URI of latitude,longitude.
        assertEquals("geo:37.98,23.72", map.getDataString());
    }

    @Test
    public void pressurePageShowsReadingAltitudeAndDetails() throws Exception {
        Sensor sensor = AppDriver.addSensor(Sensor.TYPE_PRESSURE, "Barometer", 1100f);
        MainActivity activity = AppDriver.launch();
        Fragment page = AppDriver.swipeTo(activity, GlobalConstants.iPRESSURE_SENSOR);
        AppDriver.send(sensor, 900f);

        assertEquals("900.00 hPa", AppDriver.text(page, R.id.txtPressureValue));
        // 988.65 m is the altitude the page derives from a 900 hPa reading.
        assertEquals("988.65 m", AppDriver.text(page, R.id.txtAltitudeValue));
        assertEquals("Barometer", AppDriver.text(page, R.id.txtPressureNameValue));
        assertEquals("1100.0 hPa", AppDriver.text(page, R.id.txtPressureMaxRangeValue));
        // The version is shown as the plain integer the sensor reports.
        assertEquals(String.valueOf(sensor.getVersion()), AppDriver.text(page, R.id.txtPressureVersionValue));
        assertTrue(AppDriver.sharedText(activity).contains("988.65 m"));
    }

    @Test
    public void proximityPageShowsDistanceAndDetails() throws Exception {
        Sensor sensor = AppDriver.addSensor(Sensor.TYPE_PROXIMITY, "Proximity", 5f);
        MainActivity activity = AppDriver.launch();
        Fragment page = AppDriver.swipeTo(activity, GlobalConstants.iPROXIMITY_SENSOR);
        AppDriver.send(sensor, 0.5f);

        assertEquals("0.50 cm", AppDriver.text(page, R.id.txtProximityValue));
        assertEquals("Proximity", AppDriver.text(page, R.id.txtProximityNameValue));
        assertEquals("5.0 cm", AppDriver.text(page, R.id.txtProximityMaxRangeValue));
        // The share text starts with the reading line: the label, two spaces, the value with two
        // decimals and its unit, then a newline.
        assertTrue(AppDriver.sharedText(activity).startsWith("Proximity:  0.50 cm\n"));
    }

    @Test
    public void ambientTemperaturePageShowsReadingAndDetails() throws Exception {
        Sensor sensor = AppDriver.addSensor(Sensor.TYPE_AMBIENT_TEMPERATURE, "Thermometer", 85f);
        MainActivity activity = AppDriver.launch();
        Fragment page = AppDriver.swipeTo(activity, GlobalConstants.iAMBIENT_TEMPERATURE_SENSOR);
        AppDriver.send(sensor, 23.7f);

        // The temperature is cut to a whole number (23.7 shows as "23") followed by two spaces,
        // and the maximum shows one decimal and a trailing space.
        assertEquals("23  ", AppDriver.text(page, R.id.txtLightLxValue));
        assertEquals("Thermometer", AppDriver.text(page, R.id.txtlightSensorNameValue));
        assertEquals("85.0 ", AppDriver.text(page, R.id.txtLighMaxValue));
        assertTrue(AppDriver.sharedText(activity).contains("Thermometer"));
    }

    @Test
    public void stepCounterPageShowsStepsAndDetails() throws Exception {
        Sensor sensor = AppDriver.addSensor(Sensor.TYPE_STEP_COUNTER, "Pedometer", 1000000f);
        MainActivity activity = AppDriver.launch();
        Fragment page = AppDriver.swipeTo(activity, GlobalConstants.iSTEP_COUNTER_SENSOR);
        AppDriver.send(sensor, 1234f);

        // Steps show as a whole number with no unit.
        assertEquals("1234", AppDriver.text(page, R.id.txtStepsCounterValue));
        assertEquals("Pedometer", AppDriver.text(page, R.id.txtlightSensorNameValue));
        assertTrue(AppDriver.sharedText(activity).contains("1234"));
    }
}
