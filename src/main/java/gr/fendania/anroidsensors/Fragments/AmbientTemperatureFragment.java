/*
 * Shows the ambient temperature reading and the sensor's hardware details on a single page. A
 * listener registered in onStart and unregistered in onStop receives every event at the fastest
 * rate and truncates the value to a whole number. When the view exists, it writes that value and
 * the sensor's name, vendor, version, power, maximum range and resolution into the layout's text
 * views. getShareInfo reads those same views back into a block of text for sharing.
 */
package gr.fendania.anroidsensors.Fragments;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gr.fendania.anroidsensors.R;

import java.text.DecimalFormat;

public class AmbientTemperatureFragment extends android.support.v4.app.Fragment {
    /**
     * Key that newInstance uses to pass the page position in the arguments.
     */
    private static final String sSensonNumber = "SENSOR NUMBER";
    private Sensor mAmbientTemperature;
    private int iSensorNum = -1;
    RecyclerView recyclerView;
    /**
     * The last reading truncated toward zero: 23.7 becomes 23 and -0.6 becomes 0.
     */
    int iTempValue;

    private SensorManager mSensorManager;
    TextView txtTemp, txtSensorName, txtSensorVendor, txtSensorVersion, txtSensorPower, txtSensorMaxValue, txtSensorResolution;

    DecimalFormat aDF = new DecimalFormat("#.00");


    public static AmbientTemperatureFragment newInstance(int num) {
        AmbientTemperatureFragment f = new AmbientTemperatureFragment();
        // Supply num input as an argument.
        Bundle args = new Bundle();
        args.putInt(sSensonNumber, num);
        f.setArguments(args);

        return f;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to 0 only when the argument is absent.
        iSensorNum = getArguments().getInt(sSensonNumber, 0);
        mSensorManager = (SensorManager) getActivity().getSystemService(getActivity().SENSOR_SERVICE);
        // Get a reference to the ambient temperature sensor
        mAmbientTemperature = mSensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
        // Cleared so the value is defined before the first event arrives.
        iTempValue = 0;
        // Retained across configuration changes, so this setup and the last reading are not redone
        // when the activity is recreated.
        setRetainInstance(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.temperature_fragment, container, false);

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
        // Pairs with the registration in onStart, so events stop while the fragment is stopped.
        mSensorManager.unregisterListener(lightListener, mAmbientTemperature);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Unlike the accelerometer page there is no time throttle here, so every event rewrites
        // all of the text views.
        mSensorManager.registerListener(lightListener, mAmbientTemperature, SensorManager.SENSOR_DELAY_FASTEST);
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


    private SensorEventListener lightListener = new SensorEventListener() {

        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_AMBIENT_TEMPERATURE) {
                iTempValue = (int) event.values[0];
                // No view exists before onCreateView or after onDestroyView; the value is still
                // kept in iTempValue then.
                if (getView() != null) {
                    txtTemp = (TextView) getView().findViewById(R.id.txtLightLxValue);
                    // Shown as the integer followed by two spaces, with no unit.
                    txtTemp.setText(iTempValue + "  ");


                    txtSensorName = (TextView) getView().findViewById(R.id.txtlightSensorNameValue);
                    txtSensorName.setText(mAmbientTemperature.getName());

                    txtSensorVendor = (TextView) getView().findViewById(R.id.txtLightSensorVendorValue);
                    txtSensorVendor.setText(mAmbientTemperature.getVendor());
                    txtSensorVersion = null;
                    // If reading the version fails, the field falls back to showing 1.
                    try {
                        txtSensorVersion = (TextView) getView().findViewById(R.id.txtLightVersionValue);
                        txtSensorVersion.setText(Integer.toString(mAmbientTemperature.getVersion()));
                    } catch (Exception ex) {
                        txtSensorVersion.setText("1");
                    }
                    txtSensorPower = (TextView) getView().findViewById(R.id.txtLighPowerValue);
                    txtSensorPower.setText(mAmbientTemperature.getPower() + " mA");

                    txtSensorMaxValue = (TextView) getView().findViewById(R.id.txtLighMaxValue);
                    // Range and resolution are printed with a trailing space and no unit.
                    txtSensorMaxValue.setText(mAmbientTemperature.getMaximumRange() + " ");


                    txtSensorResolution = (TextView) getView().findViewById(R.id.txtLighResolutionValue);
                    txtSensorResolution.setText(mAmbientTemperature.getResolution() + " ");

                }

            }
        }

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


    // Builds a text summary of the current reading and sensor details for sharing
    public String getShareInfo() {
        // Each text view is assigned only in the listener, so until an event reaches a created
        // view they are null and the caught exception leaves the result empty.
        String ret = "";
        try {
            ret = getString(R.string.chart_text_ambient) + " : " + txtTemp.getText() + "\n" +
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
        // Returning false lets the menu event go on to other handlers.
        return false;
    }

}
