/*
 * Supplies the pages of a swipeable pager, one per entry of the androidSensors string array, and
 * builds each page's fragment by matching its position against the sensor index constants. Page
 * titles and the page count both come from that array, so its order has to agree with those
 * constants. Live page fragments are tracked in a map keyed by page title: instantiateItem adds
 * the fragment the base adapter returns and destroyItem drops it. getSensorFragment can therefore
 * hand out a page's fragment only while the pager holds it.
 */
package gr.fendania.anroidsensors.Adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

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
import gr.fendania.anroidsensors.Global.GlobalConstants;
import gr.fendania.anroidsensors.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class SensorsAdapter extends FragmentStatePagerAdapter {
    FragmentManager _fm;
    /**
     * Maps a page title to the fragment currently instantiated for that page; an entry exists only
     * between instantiateItem and destroyItem for that position.
     */
    private HashMap hashMapFragments;
    private ArrayList<String> sensorsList;

    public SensorsAdapter(Context context, FragmentManager fm) {
        super(fm);
        _fm = fm;
        // Titles are loaded once here, so getCount and getPageTitle stay fixed for the adapter's
        // life; entry i of this list is page i.
        sensorsList = new ArrayList(Arrays.asList(context.getResources().getStringArray(R.array.androidSensors)));
        hashMapFragments = new HashMap();

    }



    /**
     * Returns the fragment on page index, or null when the pager has not yet created it or has
     * already destroyed it, as for a page far from the current one. index must lie within 0 to
     * getCount() - 1, or the list lookup throws.
     */
    public Fragment getSensorFragment(int index) {
        Fragment fragment = null;
        if (hashMapFragments.get(sensorsList.get(index)) != null) {
            fragment = (Fragment) (hashMapFragments.get(sensorsList.get(index)));
        }
        return fragment;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class either restores the saved state for this position or calls getItem for a
        // new fragment; whichever it returns is recorded so getSensorFragment can find it.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        hashMapFragments.put(sensorsList.get(position), fragment);
        return fragment;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (hashMapFragments.size() > 0) {
            // The entry is removed before the base class tears the page down, so getSensorFragment
            // stops returning this fragment from then on.
            if (hashMapFragments.get(sensorsList.get(position)) != null) {
                hashMapFragments.remove(sensorsList.get(position));
            }
        }
        super.destroyItem(container, position, object);
    }

    @Override
    public Fragment getItem(int position) {
        // The position is compared with each constant in turn; battery and light share the generic
        // MyFragment, and a position that matches no constant yields null.
        if (position == GlobalConstants.iBATTERY_SENSOR || position == GlobalConstants.iLIGHT_SENSOR)
            return MyFragment.newInstance(position);

        else if (position == GlobalConstants.iWIFI_SENSOR)
            return WiFiFragment.newInstance(position);

        else if (position == GlobalConstants.iGPS_SENSOR)
            return GPSFragment.newInstance(position);

        else if (position == GlobalConstants.iPRESSURE_SENSOR)
            return PressureFragment.newInstance(position);

        else if (position == GlobalConstants.iPROXIMITY_SENSOR)
            return ProximityFragment.newInstance(position);

        else if (position == GlobalConstants.iACCELEROMETER_SENSOR)
            return AccelerometerFragment.newInstance(position);

        else if (position == GlobalConstants.iGYROSCOPE_SENSOR)
            return GyroscopeFragment.newInstance(position);
        else if (position == GlobalConstants.iLINER_ACCELEROMETER_SENSOR)
            return LinearAccelerometerFragment.newInstance(position);

        else if (position == GlobalConstants.iMAGNETIC_FIELD_SENSOR)
            return MagneticFragment.newInstance(position);
        else if (position == GlobalConstants.iGRAVITY_SENSOR)
            return GravityFragment.newInstance(position);
        else if (position == GlobalConstants.iROTATION_VECTOR_SENSOR)
            return RotationVectorFragment.newInstance(position);

        else if (position == GlobalConstants.iAMBIENT_TEMPERATURE_SENSOR)
            return AmbientTemperatureFragment.newInstance(position);
        else if (position == GlobalConstants.iORIENTATION_SENSOR)
            return OrientationFragment.newInstance(position);
        else if (position == GlobalConstants.iSTEP_COUNTER_SENSOR)
            return StepCounterFragment.newInstance(position);

        else
            return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is the array entry at the same position, which is also the key used in
        // hashMapFragments.
        return sensorsList.get(position);
    }

    @Override
    public int getCount() {
        return sensorsList.size();
    }
}
