/*
 * Shows the device's default step counter. A listener registered between onStart and onStop takes
 * the count from each event and writes it into text views looked up from the current view, along
 * with the sensor's name, vendor, version, power, maximum range and resolution. There is no
 * throttling, so every event causes a full refresh. getShareInfo joins the texts last written into
 * a labelled block.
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

import gr.fendania.anroidsensors.R;

public class StepCounterFragment extends Fragment {


    //region <setup fragment>
    private static final String sSensonNumber = "SENSOR NUMBER";


    //endregion

    //region <variables>
    private SensorManager mSensorManager;
    private Sensor mStepCounter;
    TextView txtSteps;
    TextView txtSensorName;
    TextView txtSensorVendor;
    TextView txtSensorVersion;
    TextView txtSensorPower;
    TextView txtSensorMaxValue;
    TextView txtSensorResolution;
    /**
     * Last count received, truncated to int; it is 0 until the first event.
     */
    int iNumOfSteps;
    //endregion

    private SensorEventListener lightListener = new SensorEventListener() {
        public void onAccuracyChanged(Sensor sensor, int acc) {
            int iSensorType = sensor.getType();
        }

        public void onSensorChanged(SensorEvent event) {
            Sensor sensor = event.sensor;
            if (sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
                // The step counter reports in values[0] a float running total since the last
                // reboot; the cast drops any fraction, so 1234.0 becomes 1234.
                iNumOfSteps = (int) event.values[0];

                // The view is null before onCreateView and after it is destroyed; the count is
                // still stored then.
                if (getView() != null) {
                    // Views are looked up on each event, so these fields stay null until the first
                    // event arrives while a view exists.
                    txtSteps = (TextView) getView().findViewById(R.id.txtStepsCounterValue);
                    // If setting the count throws, the field shows 0 instead.
                    try {
                        txtSteps.setText("" + String.valueOf(iNumOfSteps));
                    }catch (Exception ex){
                        txtSteps.setText("0");
                    }
                    txtSensorName = (TextView) getView().findViewById(R.id.txtlightSensorNameValue);
                    txtSensorName.setText(mStepCounter.getName());
                    txtSensorVendor = (TextView) getView().findViewById(R.id.txtLightSensorVendorValue);
                    txtSensorVendor.setText(mStepCounter.getVendor());
                    txtSensorVersion = null;

                    // Any exception while reading or writing the version falls back to the text 1.
                    try {
                        txtSensorVersion = (TextView) getView().findViewById(R.id.txtLightVersionValue);
                        txtSensorVersion.setText(String.valueOf(mStepCounter.getVersion()));
                    } catch (Exception ex) {
                        txtSensorVersion.setText("1");
                    }
                    txtSensorPower = (TextView) getView().findViewById(R.id.txtLighPowerValue);
                    txtSensorPower.setText(mStepCounter.getPower() + " mA");
                    txtSensorMaxValue = (TextView) getView().findViewById(R.id.txtLighMaxValue);
                    // Maximum range and resolution use the float's default string form, with no
                    // fixed number of decimals.
                    txtSensorMaxValue.setText("" + mStepCounter.getMaximumRange());
                    txtSensorResolution = (TextView) getView().findViewById(R.id.txtLighResolutionValue);
                    txtSensorResolution.setText("" + mStepCounter.getResolution());


                }
            }
        }
    };


    /**
     * Stores the sensor number in the argument bundle, which the framework keeps when it recreates
     * the fragment.
     */
    public static StepCounterFragment newInstance(int sensorNumber) {
        StepCounterFragment fragment = new StepCounterFragment();
        Bundle args = new Bundle();
        args.putInt(sSensonNumber, sensorNumber);
        fragment.setArguments(args);
        return fragment;
    }

    //region <override methods>
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        mStepCounter = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);

        iNumOfSteps=0;

        // With the instance retained across configuration changes, onCreate runs once, so the
        // manager, sensor and last count survive view rebuilds.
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
        // The listener looks up its views by id in this layout, so the ids it uses must exist
        // here.
        View rootView = inflater.inflate(R.layout.step_counter_fragment, container, false);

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
        // Pairs with the registration in onStart, so no events are handled while the fragment is
        // stopped.
        mSensorManager.unregisterListener(lightListener, mStepCounter);

    }

    @Override
    public void onStart() {
        super.onStart();

        // The fastest rate is requested, though a step counter reports only when its count
        // changes.
        mSensorManager.registerListener(lightListener, mStepCounter, SensorManager.SENSOR_DELAY_FASTEST);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {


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
        // Returns the empty string if any view field is still null, since the exception is
        // swallowed. Otherwise each line is a label, two spaces and the displayed text, with the
        // step count first and the sensor details after.
        String value = "";
        try {
            value =
            getString(R.string.stepCounterText) + "  " + txtSteps.getText() + "\n"+

            getString(R.string.lightSensorName) + "  " + txtSensorName.getText() + "\n" +
                    getString(R.string.LightSensorVendorTitle) + "  " + txtSensorVendor.getText() + "\n" +
                    getString(R.string.LightVersion) + "  " + txtSensorVersion.getText() + "\n" +
                    getString(R.string.LighPowerTitle) + "  " + txtSensorPower.getText() + "\n" +
                    getString(R.string.LighMaxTitle) + "  " + txtSensorMaxValue.getText() + "\n" +
                    getString(R.string.proximityResulotionSensorTitle) + "  " + txtSensorResolution.getText();
        } catch (Exception e) {
        }
        return value;
    }
    //endregion
}
