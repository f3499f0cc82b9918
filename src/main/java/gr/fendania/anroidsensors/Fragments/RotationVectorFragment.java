/*
 * Shows the device's default rotation vector sensor. A listener registered between onStart and
 * onStop samples the three vector components, but only once per time interval. It formats them
 * with two decimals and writes them into text views looked up from the current view, along with
 * the sensor's name, vendor, version, power, maximum range and resolution. The last sampled values
 * are kept in fields and exposed as floats by the getters. A TimerTaskRotationVectorValue built in
 * onStart receives the chart and this fragment, is toggled by onResume and onPause, and is
 * cancelled in onStop, while getShareInfo joins the displayed texts into one labelled block.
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
import gr.fendania.anroidsensors.Utilities.TimerTaskRotationVectorValue;

import java.text.DecimalFormat;

public class RotationVectorFragment extends Fragment {


    //region <setup fragment>
    private static final String sSensonNumber = "SENSOR NUMBER";
    /**
     * Read from the arguments in onCreate, which gives 0 when the key is absent; -1 only holds
     * until then.
     */
    private int iSensorNum = -1;

    //endregion

    //region <variables>
    private SensorManager mSensorManager;
    private Sensor mRotationVector;
    TextView txtAccel_X;
    TextView txtAccel_Y;
    TextView txtAccel_Z;
    TextView txtSensorName;
    TextView txtSensorVendor;
    TextView txtSensorVersion;
    TextView txtSensorPower;
    TextView txtSensorMaxValue;
    TextView txtSensorResolution;

    private LineChart chart;
    /**
     * At least one integer digit and exactly two decimals, so 0.12345 prints as 0.12 and -1.5 as
     * -1.50.
     */
    DecimalFormat aDF = new DecimalFormat("####0.00");

    /**
     * Time in milliseconds of the last accepted event; onStart resets it, so the first refresh
     * after a start waits one full interval.
     */
    long time;
    double ax, ay, az;
    /**
     * Copied from the sensor's maximum range on each accepted event; it stays 0 until the first
     * one.
     */
    double maxValue;
    //endregion

    private SensorEventListener accelListener = new SensorEventListener() {
        public void onAccuracyChanged(Sensor sensor, int acc) {
        }

        public void onSensorChanged(SensorEvent event) {
            Sensor sensor = event.sensor;
            // Events from any other sensor type are ignored.
            if (sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
                long cur = System.currentTimeMillis();
                // refresh the values at most every 250 ms
                if (cur - time > GlobalConstants.TIME_IN_MILLIS_FOR_ACCEL_UPDATE) {
                    time = cur;
                    // Components 0 to 2 are the x, y and z parts of the rotation vector; any
                    // further entries in values are not read.
                    ax = event.values[0];
                    ay = event.values[1];
                    az = event.values[2];

                    // getView is null before onCreateView and after the view is destroyed, while
                    // the listener can still fire; the values above are stored either way, so the
                    // getters stay current.
                    if (getView() != null) {
                        // Views are looked up again on every accepted event, so these fields track
                        // the current view and stay null until the first accepted event.
                        txtAccel_X = (TextView) getView().findViewById(R.id.txtAccelXValue);
                        txtAccel_X.setText("" + aDF.format(ax));
                        txtAccel_Y = (TextView) getView().findViewById(R.id.txtAccelYValue);
                        txtAccel_Y.setText("" + aDF.format(ay));
                        txtAccel_Z = (TextView) getView().findViewById(R.id.txtAccelZValue);
                        txtAccel_Z.setText("" + aDF.format(az));


                        txtSensorName = (TextView) getView().findViewById(R.id.txtAccelSensorNameValue);
                        // The sensor details are rewritten on each refresh, so they appear only
                        // once the first sample has been accepted.
                        txtSensorName.setText(mRotationVector.getName());
                        txtSensorVendor = (TextView) getView().findViewById(R.id.txtAccelSensorVendorValue);
                        txtSensorVendor.setText(mRotationVector.getVendor());

                        txtSensorVersion = null;

                        // If anything in this block throws, the version field is given the text 1
                        // instead.
                        try {
                            txtSensorVersion = (TextView) getView().findViewById(R.id.txtAccelVersionValue);
                            txtSensorVersion.setText(String.valueOf(mRotationVector.getVersion()));
                        } catch (Exception ex) {
                            txtSensorVersion.setText("1");
                        }
                        txtSensorPower = (TextView) getView().findViewById(R.id.txtAccelPowerValue);
                        txtSensorPower.setText(mRotationVector.getPower() + " mA");

                        txtSensorMaxValue = (TextView) getView().findViewById(R.id.txtAccelMaxValue);
                        txtSensorMaxValue.setText("" + aDF.format(mRotationVector.getMaximumRange()));

                        maxValue = mRotationVector.getMaximumRange();

                        txtSensorResolution = (TextView) getView().findViewById(R.id.txtAccelResolutionValue);
                        txtSensorResolution.setText("" + mRotationVector.getResolution());
                    }

                }
            }
        }
    };

    /**
     * Each getter narrows the stored double to float, giving the value from the last accepted
     * event, or 0 before any.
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

    /**
     * Created anew in each onStart and cancelled in onStop, so each start/stop cycle has its own
     * task.
     */
    TimerTaskRotationVectorValue timerTaskRotationVector;

    /**
     * Stores the sensor number in the argument bundle, which the framework keeps when it recreates
     * the fragment, and onCreate reads it back.
     */
    public static RotationVectorFragment newInstance(int sensorNumber) {
        RotationVectorFragment fragment = new RotationVectorFragment();
        Bundle args = new Bundle();
        args.putInt(sSensonNumber, sensorNumber);
        fragment.setArguments(args);
        return fragment;
    }

    //region <override methods>
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        iSensorNum = getArguments().getInt(sSensonNumber, 0);
        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        mRotationVector = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        maxValue = 0;
        az = 0;
        ay = 0;
        ax = 0;

        // With the instance retained across configuration changes, onCreate does not run again, so
        // the manager, sensor and stored values survive while the view is rebuilt.
        setRetainInstance(true);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.rotation_vector_fragment, container, false);

        // onStart hands this chart to the timer task, which works because onStart runs after
        // onCreateView.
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
        // Pairs with the registration in onStart, so no sensor events are handled while the
        // fragment is stopped.
        mSensorManager.unregisterListener(accelListener, mRotationVector);
        timerTaskRotationVector.cancel();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resetting the timestamp makes the throttle count from this start rather than from the
        // last event before a stop.
        time = System.currentTimeMillis();
        mSensorManager.registerListener(accelListener, mRotationVector, SensorManager.SENSOR_DELAY_FASTEST);
        // onResume later calls updateStoreValues with true and onPause with false, so the task's
        // flag follows whether the fragment is resumed.
        timerTaskRotationVector = new TimerTaskRotationVectorValue(chart, getActivity().getBaseContext(), this, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (timerTaskRotationVector != null) {
            timerTaskRotationVector.updateStoreValues(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (timerTaskRotationVector != null) {
            timerTaskRotationVector.updateStoreValues(false);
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
    //endregion

    //region <other methods>
    public String getShareInfo() {
        // Returns the empty string if any text view field is still null, because the resulting
        // exception is swallowed. Otherwise each line is a label, two spaces and the text last
        // written to the view, with a blank line between the vector values and the sensor details.
        String value = "";
        try {
            value = getString(R.string.accel_x_header) + "  " + txtAccel_X.getText() + "\n" +
                    getString(R.string.accel_y_header) + "  " + txtAccel_Y.getText() + "\n" +
                    getString(R.string.accel_z_header) + "  " + txtAccel_Z.getText() + "\n\n" +

                    getString(R.string.lightSensorName) + "  " + txtSensorName.getText() + "\n" +
                    getString(R.string.LightSensorVendorTitle) + "  " + txtSensorVendor.getText() + "\n" +
                    getString(R.string.LightVersion) + "  " + txtSensorVersion.getText() + "\n" +
                    getString(R.string.LighPowerTitle) + "  " + txtSensorPower.getText() + "\n" +
                    getString(R.string.LighMaxTitle) + "  " + txtSensorMaxValue.getText() + "\n" +
                    getString(R.string.LighResolutionTitle) + "  " + txtSensorResolution.getText();
        } catch (Exception e) {
        }
        return value;
    }

    //endregion
}
