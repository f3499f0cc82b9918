package gr.fendania.anroidsensors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import gr.fendania.anroidsensors.Fragments.MyFragment;
import gr.fendania.anroidsensors.Global.GlobalConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the activity that the manifest names as the launcher's, as the launcher would. */
    static MainActivity launch() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<?> launcher = Class.forName(intent.getComponent().getClassName());
        return (MainActivity) Robolectric.buildActivity(launcher.asSubclass(MainActivity.class), intent).setup().get();
    }

    @Test
    public void launcherShowsPagerOfFifteenTitledPages() throws Exception {
        MainActivity activity = launch();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);

        assertEquals(15, pager.getAdapter().getCount());
        assertEquals("Battery", pager.getAdapter().getPageTitle(GlobalConstants.iBATTERY_SENSOR));
        assertEquals("Wi-Fi", pager.getAdapter().getPageTitle(GlobalConstants.iWIFI_SENSOR));
        assertEquals("GPS", pager.getAdapter().getPageTitle(GlobalConstants.iGPS_SENSOR));
        assertEquals("Step Counter", pager.getAdapter().getPageTitle(GlobalConstants.iSTEP_COUNTER_SENSOR));
        MyFragment first = (MyFragment) activity.sensorsAdapter.getSensorFragment(0);
        assertNotNull(first.getView().findViewById(R.id.txtBatteryStatusValue));
    }
}
