/*
 * Checks the activity shell. The launcher starts a pager of fifteen titled pages with the first
 * page's view built. The share action sends the shown page's reading through a chooser, and a page
 * without a reading shares an empty string.
 */
package gr.fendania.anroidsensors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.hardware.Sensor;
import android.support.v4.view.ViewPager;

import gr.fendania.anroidsensors.Fragments.MyFragment;
import gr.fendania.anroidsensors.Global.GlobalConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherShowsPagerOfFifteenTitledPages() throws Exception {
        MainActivity activity = AppDriver.launch();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);

        // Titles are checked at the GlobalConstants positions, not at fixed indices.
        assertEquals(15, pager.getAdapter().getCount());
        assertEquals("Battery", pager.getAdapter().getPageTitle(GlobalConstants.iBATTERY_SENSOR));
        assertEquals("Wi-Fi", pager.getAdapter().getPageTitle(GlobalConstants.iWIFI_SENSOR));
        assertEquals("GPS", pager.getAdapter().getPageTitle(GlobalConstants.iGPS_SENSOR));
        assertEquals("Step Counter", pager.getAdapter().getPageTitle(GlobalConstants.iSTEP_COUNTER_SENSOR));
        // Position 0 is a MyFragment whose view already holds the battery status field right after
        // launch.
        MyFragment first = (MyFragment) activity.sensorsAdapter.getSensorFragment(0);
        assertNotNull(first.getView().findViewById(R.id.txtBatteryStatusValue));
    }

    @Test
    public void shareHandsReadingOfShownPageToChooser() throws Exception {
        Sensor pressure = AppDriver.addSensor(Sensor.TYPE_PRESSURE, "Barometer", 1100f);
        MainActivity activity = AppDriver.launch();
        AppDriver.swipeTo(activity, GlobalConstants.iPRESSURE_SENSOR);
        AppDriver.send(pressure, 1000f);

        // The share action sits in the action bar, so the bar must be showing for a user to reach
        // it.
        assertTrue(activity.getActionBar().isShowing());
        Intent chooser = AppDriver.share(activity);

        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The shared text carries both the reading, with two decimals and its unit, and the sensor
        // name.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("1000.00 hPa"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Barometer"));
    }

    @Test
    public void pageWithoutReadingSharesEmptyText() throws Exception {
        MainActivity activity = AppDriver.launch();
        AppDriver.swipeTo(activity, GlobalConstants.iSTEP_COUNTER_SENSOR);

        // No step counter sensor is added, so even though the page has been created, it shares "".
        assertEquals("", AppDriver.sharedText(activity));
    }
}
