/*
 * Shows live accelerometer readings and the sensor's hardware details, and feeds a line chart
 * through a timer task. Between onStart and onStop a listener receives events at the fastest rate
 * but keeps one only when more than the configured interval has passed since the last one it kept.
 * Each kept reading goes into ax, ay and az and is written to the text views, together with the
 * sensor's name, vendor, version, power, range and resolution. The timer task is built in onStart
 * with the chart and this fragment, switched on in onResume and off in onPause through
 * updateStoreValues, and cancelled in onStop.
 */
package gr.fendania.anroidsensors.Fragments;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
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
import gr.fendania.anroidsensors.Utilities.TimerTaskAccelValue;

import java.text.DecimalFormat;

public class AccelerometerFragment extends android.support.v4.app.Fragment {
    /**
     * Bundle key under which newInstance stores the page position.
     */
    private static final String sSensonNumber = "SENSOR NUMBER";
    private Sensor mAccelerometer;
    private int iSensorNum = -1;
    /**
     * Two decimals and at least one integer digit, so 9.80665 shows as 9.81 and 0.5 shows as 0.50.
     */
    DecimalFormat aDF = new DecimalFormat("####0.00");
    /**
     * Time of the last kept sensor event in epoch milliseconds; it is reset in onStart, so the
     * first update after starting waits one full interval.
     */
    long time;
    double ax, ay, az;   // these are the acceleration in x,y and z axis
    /**
     * Maximum range reported by the sensor; it stays 0 until the first kept event copies it in.
     */
    double maxValue;
    private LineChart chart;
    TimerTaskAccelValue timerTaskAccel;

    private SensorManager mSensorManager;
    TextView txtAccel_X, txtAccel_Y, txtAccel_Z, txtSensorName, txtSensorVendor, txtSensorVersion, txtSensorPower, txtSensorMaxValue, txtSensorResolution;

    /**
     * These getters return the last kept reading narrowed to float; each is 0 until an event is
     * kept, because onCreate clears them.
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


    public static AccelerometerFragment newInstance(int num) {
        AccelerometerFragment f = new AccelerometerFragment();
        // Supply num input as an argument.
        Bundle args = new Bundle();
        args.putInt(sSensonNumber, num);
        f.setArguments(args);

        return f;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default of 0 applies only when the argument is missing; newInstance always supplies
        // it.
        iSensorNum = getArguments().getInt(sSensonNumber, 0);
        mSensorManager = (SensorManager) getActivity().getSystemService(getActivity().SENSOR_SERVICE);
        // Get a reference to the accelerometer
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        maxValue = 0;
        az = ay = ax = 0;
        // The instance survives configuration changes, so onCreate does not run again and the
        // stored readings and sensor handle carry over to the new view.
        setRetainInstance(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.accel_fragment, container, false);

        // The chart is looked up on each new view, so the timer task built in the following
        // onStart gets the current one.
        chart = (LineChart) view.findViewById(R.id.chart);
        return view;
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
        // Relies on onStart having run, since onStart registers this listener and creates the
        // timerTaskAccel that is cancelled here.
        mSensorManager.unregisterListener(accelListener, mAccelerometer);
        timerTaskAccel.cancel();
    }

    @Override
    public void onStart() {
        super.onStart();
        time = System.currentTimeMillis();
        mSensorManager.registerListener(accelListener, mAccelerometer, SensorManager.SENSOR_DELAY_FASTEST);
        // Created after the listener is registered; each onStart builds a fresh task to replace
        // the one the previous onStop cancelled.
        timerTaskAccel = new TimerTaskAccelValue(chart, getActivity().getBaseContext(), this, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onStart runs before onResume, so the task is normally present by now; the check covers
        // the case where it has not been built.
        if (timerTaskAccel != null) {
            timerTaskAccel.updateStoreValues(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (timerTaskAccel != null) {
            timerTaskAccel.updateStoreValues(false);
        }
        super.onPause();

    }




    private SensorEventListener accelListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            // The type check lets only accelerometer events through to the stored values.
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                long now = System.currentTimeMillis();
                if ((now - time) > GlobalConstants.TIME_IN_MILLIS_FOR_ACCEL_UPDATE) {// at most 4 times per second
                    time = now;
                    ax = event.values[0];
                    ay = event.values[1];
                    az = event.values[2];
                    // getView is null before onCreateView and after onDestroyView; the reading is
                    // still stored then, and only the display is skipped.
                    if (getView() != null) {
                        txtAccel_X = (TextView) getView().findViewById(R.id.txtAccelXValue);
                        txtAccel_X.setText(aDF.format(ax) + " m/s\u00B2" );

                        txtAccel_Y = (TextView) getView().findViewById(R.id.txtAccelYValue);
                        txtAccel_Y.setText(aDF.format(ay) + " m/s\u00B2" );

                        txtAccel_Z = (TextView) getView().findViewById(R.id.txtAccelZValue);
                        txtAccel_Z.setText(aDF.format(az) + " m/s\u00B2" );

                        txtSensorName = (TextView) getView().findViewById(R.id.txtAccelSensorNameValue);
                        txtSensorName.setText(mAccelerometer.getName());

                        txtSensorVendor = (TextView) getView().findViewById(R.id.txtAccelSensorVendorValue);
                        txtSensorVendor.setText(mAccelerometer.getVendor());
                        txtSensorVersion = null;
                        // If reading the version throws, the field falls back to showing 1.
                        try {
                            txtSensorVersion = (TextView) getView().findViewById(R.id.txtAccelVersionValue);
                            txtSensorVersion.setText(Integer.toString(mAccelerometer.getVersion()));
                        } catch (Exception ex) {
                            txtSensorVersion.setText("1");

                        }

                        txtSensorPower = (TextView) getView().findViewById(R.id.txtAccelPowerValue);
                        txtSensorPower.setText(mAccelerometer.getPower() + " mA");

                        txtSensorMaxValue = (TextView) getView().findViewById(R.id.txtAccelMaxValue);
                        txtSensorMaxValue.setText(aDF.format(mAccelerometer.getMaximumRange()) + " m/s\u00B2" );

                        // Copied here so that getMaxRange reflects the hardware range once the
                        // first event has been kept.
                        maxValue = mAccelerometer.getMaximumRange();

                        txtSensorResolution = (TextView) getView().findViewById(R.id.txtAccelResolutionValue);
                        txtSensorResolution.setText(mAccelerometer.getResolution() + " m/s\u00B2" );


                    }

                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor,
                                      int accuracy) {
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    // Builds a text summary of the current readings and sensor details for sharing
    public String getShareInfo() {
        // The text fields are assigned only inside the listener, so before the first displayed
        // reading they are null; the concatenation then throws and the empty string is returned.
        String ret = "";
        try {
            ret = getString(R.string.accel_x_header) + "  " + txtAccel_X.getText() + "\n" +
                    getString(R.string.accel_y_header) + "  " + txtAccel_Y.getText() + "\n" +
                    getString(R.string.accel_z_header) + "  " + txtAccel_Z.getText() + "\n\n" +
                    getString(R.string.lightSensorName) + "  " + txtSensorName.getText() + "\n" +
                    getString(R.string.LightSensorVendorTitle) + "  " + txtSensorVendor.getText() + "\n" +
                    getString(R.string.LightVersion) + "  " + txtSensorVersion.getText() + "\n" +
                    getString(R.string.LighPowerTitle) + "  " + txtSensorPower.getText() + "\n" +
                    getString(R.string.LighMaxTitle) + "  " + txtSensorMaxValue.getText() + "\n" +
                    getString(R.string.proximityResulotionSensorTitle) + "  " + txtSensorResolution.getText();
        } catch (Exception err) {

        }
        return ret;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false lets normal menu handling go on to other handlers.
        return false;
    }

}
