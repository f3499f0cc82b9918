/*
 * Shows live magnetic field readings and the magnetometer's specifications, and keeps the latest
 * readings in fields that the float getters return. onStart registers a fastest-rate listener on
 * the default magnetic field sensor and builds a fresh TimerTaskMagneticValue around the chart and
 * this fragment. onStop unregisters that listener and cancels that task, so the two must stay
 * paired, and onResume and onPause toggle the task's updateStoreValues flag in between. The
 * listener throttles events by time, stores x, y, z and the sensor's maximum range, and writes the
 * text views only while a view exists. getShareInfo turns the last shown texts into a shareable
 * block.
 */
package gr.fendania.anroidsensors.Fragments;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import gr.fendania.anroidsensors.Utilities.TimerTaskMagneticValue;

import java.text.DecimalFormat;

public class MagneticFragment extends Fragment {
    /**
     * Argument key under which newInstance writes the sensor number and onCreate reads it back, so
     * both must use this same constant.
     */
    private static final String sSensonNumber = "SENSOR NUMBER";
    private SensorManager mSensorManager;
    private Sensor mMagneticSensor;
    /**
     * These TextView fields stay null until the first accepted sensor event finds them in the
     * view, and getShareInfo depends on that.
     */
    TextView txtAccel_X, txtAccel_Y, txtAccel_Z, txtSensorVendor, txtSensorVersion;
    TextView txtSensorName, txtSensorPower, txtSensorMaxValue, txtSensorResolution;
    /**
     * Last stored x, y and z field values in microtesla, 0.0 until the first accepted event; the
     * getters narrow them to float.
     */
    double ax, ay, az;
    double maxValue;
    /**
     * Time in milliseconds of the last accepted sensor event, used by the listener to throttle
     * updates.
     */
    long time;
    TimerTaskMagneticValue timerTaskMagnetic;
    private LineChart chart;
    private int iSensorNum = -1;
    /**
     * Always at least one integer digit and exactly two decimals, so 48.5 is shown as 48.50.
     */
    DecimalFormat aDF = new DecimalFormat("####0.00");

    public float getAccelX() {
        return (float) ax;
    }

    public float getAccelY() {
        return (float) ay;
    }

    public float getAccelZ() {
        return (float) az;
    }

    /**
     * Returns the sensor's maximum range as last read in the listener, 0 until the first accepted
     * event.
     */
    public float getMaxRange() {
        return (float) maxValue;
    }

    // newInstance constructor for creating fragment with arguments
    public static MagneticFragment newInstance(int sensorNumber) {
        // Passing the number through arguments instead of a constructor lets the framework
        // recreate the fragment with the same value.
        MagneticFragment argfragment = new MagneticFragment();
        Bundle args = new Bundle();
        args.putInt(sSensonNumber, sensorNumber);
        argfragment.setArguments(args);
        return argfragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Store the variable
        iSensorNum = getArguments().getInt(sSensonNumber, 0);

        // The sensor manager and sensor are looked up once here, and because the instance is
        // retained, later starts reuse them.
        mSensorManager = (SensorManager) getActivity().getSystemService(getActivity().SENSOR_SERVICE);

        mMagneticSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        // Readings start at zero so the getters return 0 before any event arrives.
        maxValue = 0.0;
        ax = ay = az = 0.0;

        // Retaining the instance keeps the sensor fields and readings across configuration
        // changes, while onCreateView still rebuilds the view and chart.
        setRetainInstance(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.magnet_fragment, container, false);
        chart = (LineChart) rootView.findViewById(R.id.chart);
        return rootView;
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

        //Sensors
        mSensorManager.unregisterListener(accelListener, mMagneticSensor);

        // Cancels the task created in the matching onStart; a new one is made on every start, so
        // each start-stop cycle owns one task.
        timerTaskMagnetic.cancel();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Resetting the throttle clock here delays the first accepted reading by one update
        // interval after each start.
        time = System.currentTimeMillis();

        //Add the listeners
        mSensorManager.registerListener(accelListener, mMagneticSensor, SensorManager.SENSOR_DELAY_FASTEST);
        // The task gets the chart from the latest onCreateView and this fragment, whose getters
        // expose the stored readings; onResume, which runs after onStart, then enables its
        // storing.
        timerTaskMagnetic = new TimerTaskMagneticValue(chart, getActivity().getBaseContext(), this, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (timerTaskMagnetic != null) {
            timerTaskMagnetic.updateStoreValues(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Storing is switched off before the superclass pause, mirroring onResume.
        if (timerTaskMagnetic != null) {
            timerTaskMagnetic.updateStoreValues(false);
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    public String getShareInfo() {
        // Any exception while building the text, such as the text views still being null before
        // the first displayed update, yields an empty string instead of a partial one.
        String strShare = "";
        try {
            strShare = getString(R.string.accel_x_header) + "  " + txtAccel_X.getText() + "\n" +
                    getString(R.string.accel_y_header) + "  " + txtAccel_Y.getText() + "\n" +
                    getString(R.string.accel_z_header) + "  " + txtAccel_Z.getText() + "\n" +
                    "\n" +
                    getString(R.string.lightSensorName) + "  " + txtSensorName.getText() + "\n" +
                    getString(R.string.LightSensorVendorTitle) + "  " + txtSensorVendor.getText() + "\n" +
                    getString(R.string.LightVersion) + "  " + txtSensorVersion.getText() + "\n" +
                    getString(R.string.LighPowerTitle) + "  " + txtSensorPower.getText() + "\n" +
                    getString(R.string.LighMaxTitle) + "  " + txtSensorMaxValue.getText() + "\n" +
                    getString(R.string.LighResolutionTitle) + "  " + txtSensorResolution.getText();
        } catch (Exception ex) {
            return "";
        }

        return strShare;
    }

    private SensorEventListener accelListener = new SensorEventListener() {
        public void onAccuracyChanged(Sensor sensor, int acc) {
        }

        public void onSensorChanged(SensorEvent event) {
            // Events from other sensor types are ignored, and of the rest only those arriving more
            // than TIME_IN_MILLIS_FOR_ACCEL_UPDATE after the last accepted one are kept; with a
            // 250 ms interval, events 100 ms and 200 ms after an accepted one are dropped and one
            // at 260 ms is taken.
            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                //Get the time of now.
                long now = System.currentTimeMillis();
                //Every 250 milliseconds
                if (now - time > GlobalConstants.TIME_IN_MILLIS_FOR_ACCEL_UPDATE) {
                    //Update the time to be now
                    time = now;
                    //Assign the axis values
                    ax = event.values[0];
                    // Indices 0, 1 and 2 carry the field along the device's x, y and z axes.
                    ay = event.values[1];
                    az = event.values[2];

                    // Readings are stored even without a view, so the getters stay current while
                    // the layout is gone; the views are looked up again on every accepted event.
                    if (getView() != null) {
                        txtAccel_X = (TextView) getView().findViewById(R.id.txtAccelXValue);
                        txtAccel_X.setText(aDF.format(ax) + " \u03bc\u03a4");
                        txtAccel_Y = (TextView) getView().findViewById(R.id.txtAccelYValue);
                        txtAccel_Y.setText(aDF.format(ay) + " \u03bc\u03a4");
                        txtAccel_Z = (TextView) getView().findViewById(R.id.txtAccelZValue);
                        txtAccel_Z.setText(aDF.format(az) + " \u03bc\u03a4");

                        //Sensor data

                        txtSensorName = (TextView) getView().findViewById(R.id.txtAccelSensorNameValue);
                        txtSensorName.setText(mMagneticSensor.getName());

                        txtSensorVendor = (TextView) getView().findViewById(R.id.txtAccelSensorVendorValue);
                        txtSensorVendor.setText(mMagneticSensor.getVendor());
                        txtSensorVersion = null;
                        // The version lookup runs in its own try, and on an exception the field is
                        // set to 1 instead.
                        try {
                            txtSensorVersion = (TextView) getView().findViewById(R.id.txtAccelVersionValue);
                            txtSensorVersion.setText(String.valueOf(mMagneticSensor.getVersion()));
                        } catch (Exception exc) {
                            txtSensorVersion.setText("1");
                        }

                        txtSensorPower = (TextView) getView().findViewById(R.id.txtAccelPowerValue);
                        txtSensorPower.setText(mMagneticSensor.getPower() + " mA");
                        txtSensorMaxValue = (TextView) getView().findViewById(R.id.txtAccelMaxValue);
                        txtSensorMaxValue.setText(aDF.format(mMagneticSensor.getMaximumRange()) + " \u03bc\u03a4");
                        // maxValue is refreshed on each accepted event, so getMaxRange stays 0
                        // until the first one.
                        maxValue = mMagneticSensor.getMaximumRange();
                        txtSensorResolution = (TextView) getView().findViewById(R.id.txtAccelResolutionValue);
                        txtSensorResolution.setText(mMagneticSensor.getResolution() + " \u03bc\u03a4");
                    }
                }
            }
        }
    };
}
