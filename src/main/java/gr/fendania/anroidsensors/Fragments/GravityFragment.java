/*
 * Reads the device's gravity sensor and writes the three axis values into the layout, along with
 * the sensor's name, vendor, version, power, maximum range and resolution. The latest readings are
 * kept in fields exposed through the float getters. The listener is registered in onStart and
 * removed in onStop, and in between it accepts an event only after an interval from
 * GlobalConstants has passed. Each onStart also builds a TimerTaskGravityValue from the chart, the
 * base context and this fragment; onStop cancels it, and onResume and onPause toggle it through
 * updateStoreValues. getShareInfo reads back the text views that the listener caches.
 */
package gr.fendania.anroidsensors.Fragments;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;

import gr.fendania.anroidsensors.Global.GlobalConstants;
import gr.fendania.anroidsensors.R;
import gr.fendania.anroidsensors.Utilities.TimerTaskGravityValue;

import java.text.DecimalFormat;

public class GravityFragment extends Fragment {

    private SensorManager mSensorManager;
    private Sensor mSensorGravity;
    private int iSensorNum=-1;

    TextView txtAccel_X;
    TextView txtAccel_Y;
    TextView txtAccel_Z;
    TextView txtSensorName;
    TextView txtSensorVendor;
    TextView txtSensorVersion;
    TextView txtSensorPower;
    TextView txtSensorMaxValue;
    TextView txtSensorResolution;
    /**
     * Sensor maximum range, refreshed on each accepted event and 0 before the first one; read
     * through getMaxRange.
     */
    double maxValue;

    double ax;
    double ay;
    double az;

    private LineChart chart;

    private static final String sSensonNumber = "SENSOR NUMBER";

    public static GravityFragment newInstance(int sensorNumber) {
        GravityFragment myFragment = new GravityFragment();

        Bundle args = new Bundle();
        args.putInt(sSensonNumber, sensorNumber);
        myFragment.setArguments(args);

        return myFragment;
    }

    /**
     * Time of the last accepted event in milliseconds, compared against the update interval in the
     * listener.
     */
    long time;

    private SensorEventListener accelListener = new SensorEventListener(){

        public void onAccuracyChanged(Sensor sensor, int acc) {
        }

        public void onSensorChanged(SensorEvent event) {
            // Only gravity events are handled, matching the single sensor registered in onStart.
            if(event.sensor.getType()==Sensor.TYPE_GRAVITY) {
                long curTime = System.currentTimeMillis();
                // The comparison is strict: with an interval of 200 ms, an event 200 ms after the
                // last accepted one is dropped, one at 201 ms is taken, and time moves to that
                // event's clock.
                if(curTime - time> GlobalConstants.TIME_IN_MILLIS_FOR_ACCEL_UPDATE){
                    time = curTime;
                    ax = event.values[0];
                    ay = event.values[1];
                    az = event.values[2];

                    // Values are stored before this check, so the getters stay current even when
                    // the view is gone. The text views are looked up on every accepted event and
                    // kept in fields that getShareInfo reads.
                    if (getView()!=null) {
                        txtAccel_X=(TextView) getView().findViewById(R.id.txtAccelXValue);
                        // aDF rounds to two decimals, so 9.80665 is shown as 9.81 m/s².
                        txtAccel_X.setText(aDF.format(ax)+" m/s\u00B2");
                        txtAccel_Y=(TextView) getView().findViewById(R.id.txtAccelYValue);
                        txtAccel_Y.setText(aDF.format(ay)+" m/s\u00B2");
                        txtAccel_Z=(TextView) getView().findViewById(R.id.txtAccelZValue);
                        txtAccel_Z.setText(aDF.format(az)+" m/s\u00B2");
                        txtSensorName=(TextView) getView().findViewById(R.id.txtAccelSensorNameValue);
                        txtSensorName.setText(mSensorGravity.getName());
                        txtSensorVendor=(TextView) getView().findViewById(R.id.txtAccelSensorVendorValue);
                        txtSensorVendor.setText(mSensorGravity.getVendor());
                        txtSensorVersion=null;
                        try {
                            txtSensorVersion=(TextView) getView().findViewById(R.id.txtAccelVersionValue);
                            txtSensorVersion.setText(String.valueOf(mSensorGravity.getVersion()));
                        } catch (Exception e) {
                            // If setting the version text throws, the field falls back to the text
                            // 1.
                            txtSensorVersion.setText("1");
                        }
                        txtSensorPower=(TextView) getView().findViewById(R.id.txtAccelPowerValue);
                        // getPower reports the sensor's current draw in mA.
                        txtSensorPower.setText(mSensorGravity.getPower()+ " mA");
                        txtSensorMaxValue=(TextView) getView().findViewById(R.id.txtAccelMaxValue);
                        txtSensorMaxValue.setText(aDF.format(mSensorGravity.getMaximumRange())+ " m/s\u00B2");
                        maxValue=mSensorGravity.getMaximumRange();
                        txtSensorResolution=(TextView) getView().findViewById(R.id.txtAccelResolutionValue);
                        txtSensorResolution.setText(mSensorGravity.getResolution()+ " m/s\u00B2");
                    }
                }
            }
        }
    };

    /**
     * The getters narrow the stored doubles to float; all are 0 until the first accepted event,
     * since onCreate zeroes them.
     */
    public float getAccelX() {
        return (float) ax;
    }
    public float getAccelY() {
        return (float) ay;
    }
    public float getAccelZ() {
        return (float) az;
    }
    public float getMaxRange() {
        return (float) maxValue;
    }

    TimerTaskGravityValue timerTaskGravity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iSensorNum = getArguments().getInt(sSensonNumber,0);

        mSensorManager = (SensorManager) getActivity().getSystemService(this.getActivity().getBaseContext().SENSOR_SERVICE);
        // The manager and the default gravity sensor are fetched once here, and setRetainInstance
        // below keeps them across activity re-creation.
        mSensorGravity = mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        maxValue=0;
        ax=0;
        ay=0;
        az=0;
        setRetainInstance(true);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View myFragmentView = inflater.inflate(R.layout.gravity_fragment, container, false);

        // Kept in a field so onStart can hand the chart to the timer task; it is null until this
        // runs.
        chart = (LineChart) myFragmentView.findViewById(R.id.chart);
        return myFragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering and cancelling here undo the two setup steps of onStart, so each start
        // owns one listener registration and one timer task.
        mSensorManager.unregisterListener(accelListener, mSensorGravity);
        timerTaskGravity.cancel();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resetting time makes the listener wait a full interval before the first update after a
        // start.
        time = System.currentTimeMillis();
        mSensorManager.registerListener(accelListener, mSensorGravity, SensorManager.SENSOR_DELAY_FASTEST);
        // Created here rather than in onCreate so it receives the chart inflated in onCreateView.
        timerTaskGravity=new TimerTaskGravityValue(chart, getActivity().getBaseContext(),this ,false);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (timerTaskGravity!=null) {
            // Switches the task's storing on while the fragment is resumed; onPause switches it
            // off again.
            timerTaskGravity.updateStoreValues(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (timerTaskGravity!=null) {
            timerTaskGravity.updateStoreValues(false);
        }
        super.onPause();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Each line joins a label with a text view cached by the listener. Before the first accepted
     * event those fields are null, so the first line throws and an empty string is returned; a
     * later failure returns the lines built so far.
     */
    public String getShareInfo() {
        String sValue="";
        try {
            sValue=getString(R.string.accel_x_header) + "  "+txtAccel_X.getText()+ "\n";
            sValue=sValue+getString(R.string.accel_y_header) + "  "+txtAccel_Y.getText()+ "\n";
            sValue=sValue+getString(R.string.accel_z_header) + "  "+txtAccel_Z.getText()+ "\n\n";
            sValue=sValue+getString(R.string.lightSensorName) + "  "+txtSensorName.getText()+ "\n";
            sValue=sValue+getString(R.string.LightSensorVendorTitle) + "  "+txtSensorVendor.getText()+ "\n";
            sValue=sValue+getString(R.string.LightVersion) + "  "+txtSensorVersion.getText()+ "\n";
            sValue=sValue+getString(R.string.LighPowerTitle) + "  "+txtSensorPower.getText()+ "\n";
            sValue=sValue+getString(R.string.LighMaxTitle) + "  "+txtSensorMaxValue.getText()+ "\n";
            sValue=sValue+getString(R.string.LighResolutionTitle) + "  "+txtSensorResolution.getText();
        } catch (Exception e) {}
        return sValue;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    /**
     * The pattern keeps at least one integer digit and exactly two decimals, so 0.5 becomes 0.50.
     * As an instance field it is set before any sensor event can arrive.
     */
    DecimalFormat aDF = new DecimalFormat("####0.00");
}
