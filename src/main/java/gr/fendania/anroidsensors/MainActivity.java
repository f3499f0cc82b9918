/*
 * Hosts the sensor pages in a ViewPager and turns the share menu action into a plain-text send
 * intent. onCreate builds a SensorsAdapter over the support fragment manager and binds it to the
 * pager. Both are kept in package-visible fields that the share handler and the test driver read
 * later, so onCreate must run before any share. On share, the pager's current position picks a
 * page from the adapter. getShareInfo then dispatches on the page's class to pull its text, and
 * that text goes out as EXTRA_TEXT inside a chooser.
 */
package gr.fendania.anroidsensors;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import gr.fendania.anroidsensors.Adapters.SensorsAdapter;
import gr.fendania.anroidsensors.Fragments.AccelerometerFragment;
import gr.fendania.anroidsensors.Fragments.AmbientTemperatureFragment;
import gr.fendania.anroidsensors.Fragments.GPSFragment;
import gr.fendania.anroidsensors.Fragments.GravityFragment;
import gr.fendania.anroidsensors.Fragments.GyroscopeFragment;
import gr.fendania.anroidsensors.Fragments.LinearAccelerometerFragment;
import gr.fendania.anroidsensors.Fragments.MagneticFragment;
import gr.fendania.anroidsensors.Fragments.MyFragment;
import gr.fendania.anroidsensors.Fragments.OrientationFragment;
import gr.fendania.anroidsensors.Fragments.PressureFragment;
import gr.fendania.anroidsensors.Fragments.ProximityFragment;
import gr.fendania.anroidsensors.Fragments.RotationVectorFragment;
import gr.fendania.anroidsensors.Fragments.StepCounterFragment;
import gr.fendania.anroidsensors.Fragments.WiFiFragment;

/**
 * The launcher activity: a pager over the sensor pages, with their titles in a strip on top, and
 * a share action that hands the readings of the page shown to the system share sheet.
 */
public class MainActivity extends FragmentActivity {
    /**
     * Set once in onCreate; its current position decides which page is shared.
     */
    ViewPager viewPager;
    /**
     * Maps pager positions to page fragments; getSensorFragment is also how the share handler
     * reaches the page on screen.
     */
    SensorsAdapter sensorsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The adapter takes the support fragment manager because this is a support
        // FragmentActivity and the pages are support fragments.
        sensorsAdapter = new SensorsAdapter(this, getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.pager);
        // Once the adapter is set, the pager creates its first pages and shows position 0.
        viewPager.setAdapter(sensorsAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu that holds the share item; returning the superclass result keeps the
        // default behaviour of showing the menu.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the share item is handled here; every other item falls through to the superclass.
        if (item.getItemId() == R.id.action_share) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            // The page is looked up at the moment of sharing, so the text reflects the latest
            // readings of whichever page is on screen.
            sendIntent.putExtra(Intent.EXTRA_TEXT, getShareInfo(sensorsAdapter.getSensorFragment(viewPager.getCurrentItem())));
            // The chooser wraps the send intent and takes the menu item's title as its own;
            // returning true marks the item as consumed.
            startActivity(Intent.createChooser(sendIntent, item.getTitle()));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The text of the page's own getShareInfo, or "" when the page is not instantiated.
     */
    private String getShareInfo(Fragment fragment) {
        // Each page class is cast on its own because getShareInfo is called through the concrete
        // type. The first matching instanceof wins, and a null fragment or an unlisted class fails
        // every test and yields "".
        if (fragment instanceof MyFragment)
            return ((MyFragment) fragment).getShareInfo();
        else if (fragment instanceof WiFiFragment)
            return ((WiFiFragment) fragment).getShareInfo();
        else if (fragment instanceof GPSFragment)
            return ((GPSFragment) fragment).getShareInfo();
        else if (fragment instanceof PressureFragment)
            return ((PressureFragment) fragment).getShareInfo();
        else if (fragment instanceof ProximityFragment)
            return ((ProximityFragment) fragment).getShareInfo();
        else if (fragment instanceof AccelerometerFragment)
            return ((AccelerometerFragment) fragment).getShareInfo();
        else if (fragment instanceof GyroscopeFragment)
            return ((GyroscopeFragment) fragment).getShareInfo();
        else if (fragment instanceof LinearAccelerometerFragment)
            return ((LinearAccelerometerFragment) fragment).getShareInfo();
        else if (fragment instanceof MagneticFragment)
            return ((MagneticFragment) fragment).getShareInfo();
        else if (fragment instanceof GravityFragment)
            return ((GravityFragment) fragment).getShareInfo();
        else if (fragment instanceof RotationVectorFragment)
            return ((RotationVectorFragment) fragment).getShareInfo();
        else if (fragment instanceof AmbientTemperatureFragment)
            return ((AmbientTemperatureFragment) fragment).getShareInfo();
        else if (fragment instanceof OrientationFragment)
            return ((OrientationFragment) fragment).getShareInfo();
        else if (fragment instanceof StepCounterFragment)
            return ((StepCounterFragment) fragment).getShareInfo();
        else
            return "";
    }
}
