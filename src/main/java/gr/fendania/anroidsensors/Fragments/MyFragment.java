/*
 * Serves one of two screens chosen by the sensor number in its arguments: a battery status page or
 * a light sensor page. In battery mode, onStart registers a receiver for battery change broadcasts
 * and onStop unregisters it, while the receiver translates the intent extras into text views. In
 * light mode, onCreate looks up the light sensor, onStart registers a fastest-rate listener and
 * builds a TimerTaskLightValue around the chart, onResume and onPause toggle its storing, and
 * onStop tears both down. Any other number gives no view and no registrations. getShareInfo
 * assembles the texts last shown for the active mode.
 */
package gr.fendania.anroidsensors.Fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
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
import gr.fendania.anroidsensors.Utilities.TimerTaskLightValue;

import java.text.DecimalFormat;

public class MyFragment extends Fragment {

    /**
     * Key under which newInstance writes the sensor number and onCreate reads it back.
     */
    private static final String sSensonNumber = "SENSOR NUMBER";
    private SensorManager mSensorManager;
    private Sensor mLight;
    /**
     * These TextView fields stay null until the receiver or the light listener first writes to
     * them, and getShareInfo depends on that.
     */
    TextView txtLux, txtFC, txtSensorVendor, txtSensorVersion;
    TextView txtSensorName, txtSensorPower, txtSensorMaxValue, txtSensorResolution;
    TextView txtBatteryHealth, txtBatteryPercent, txtBatteryVoltage, txtBatteryTechnology;
    TextView txtTemperature, txtBatteryStatus;

    CardView cardViewBatterySettings;

    /**
     * Latest lux reading truncated to an int; 0 until the first light event.
     */
    int iLuxValue;
    TimerTaskLightValue timerTaskLight;
    private LineChart chart;
    /**
     * Selects the mode; -1 only until onCreate replaces it with the argument, or with 0 when the
     * argument is absent.
     */
    private int iSensorNum = -1;
    /**
     * Forces exactly two decimals but no integer digit, so 0.5 becomes .50 while 9.29 stays 9.29.
     */
    DecimalFormat aDF = new DecimalFormat("#.00");
    RecyclerView recyclerView;

    //Battery Receiver
    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        // Registered for ACTION_BATTERY_CHANGED, a sticky broadcast, so the first call arrives as
        // soon as onStart registers the receiver and fills the page with the current state.
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras fall back to 0 for level, voltage and temperature, and to good health
            // below.
            int level = intent.getIntExtra("level", 0);
            int voltage = intent.getIntExtra("voltage", 0);
            // Temperature arrives in tenths of a degree, so 253 becomes 25.3.
            float temperature = intent.getIntExtra("temperature", 0) / 10f;
            int health = intent.getIntExtra("health", BatteryManager.BATTERY_HEALTH_GOOD);
            String technology = intent.getStringExtra("technology");
            // A missing status gives -1, which matches no case and takes the default branch below.
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

            // Values arriving while no view exists are discarded; nothing is kept outside the text
            // views.
            if (getView() != null) {
                //Status
                txtBatteryStatus = (TextView) getView().findViewById(R.id.txtBatteryStatusValue);
                switch (status) {
                    case BatteryManager.BATTERY_STATUS_UNKNOWN:
                        txtBatteryStatus.setText(R.string.battery_status_unknown);
                        break;

                    case BatteryManager.BATTERY_STATUS_CHARGING:
                        txtBatteryStatus.setText(R.string.battery_status_charging);
                        break;

                    case BatteryManager.BATTERY_STATUS_DISCHARGING:
                        txtBatteryStatus.setText(R.string.battery_status_discharging);
                        break;

                    case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                        txtBatteryStatus.setText(R.string.battery_status_notcharging);
                        break;

                    case BatteryManager.BATTERY_STATUS_FULL:
                        txtBatteryStatus.setText(R.string.battery_status_full);
                        break;
                    // Any other code, including the -1 fallback, is shown with the discharging
                    // text.
                    default:
                        txtBatteryStatus.setText(R.string.battery_status_discharging);
                }

                //Technology
                txtBatteryTechnology = (TextView) getView().findViewById(R.id.txtBatteryTechonologyValue);
                txtBatteryTechnology.setText(technology);
                //Health
                txtBatteryHealth = (TextView) getView().findViewById(R.id.txtBatteryHealthValue);
                // A health code outside these seven leaves the view's text unchanged.
                if (health == BatteryManager.BATTERY_HEALTH_COLD)
                    txtBatteryHealth.setText(getString(R.string.batteryHealthCold));
                else if (health == BatteryManager.BATTERY_HEALTH_DEAD)
                    txtBatteryHealth.setText(getString(R.string.batteryHealthDead));
                else if (health == BatteryManager.BATTERY_HEALTH_GOOD)
                    txtBatteryHealth.setText(getString(R.string.batteryHealthGood));
                else if (health == BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE)
                    txtBatteryHealth.setText(getString(R.string.batteryHealthOverVoltage));
                else if (health == BatteryManager.BATTERY_HEALTH_OVERHEAT)
                    txtBatteryHealth.setText(getString(R.string.batteryHealthOverHeat));
                else if (health == BatteryManager.BATTERY_HEALTH_UNKNOWN)
                    txtBatteryHealth.setText(getString(R.string.batteryHealthUnknown));
                else if (health == BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE)
                    txtBatteryHealth.setText(getString(R.string.batteryHealthUnspecifiedFailure));


                //Percent
                txtBatteryPercent = (TextView) getView().findViewById(R.id.txtBatteryPercentValue);
                txtBatteryPercent.setText(level + " %");

                //Voltage
                txtBatteryVoltage = (TextView) getView().findViewById(R.id.txtBatteryVoltageValue);
                txtBatteryVoltage.setText(voltage + " mV");

                //Temperature
                txtTemperature = (TextView) getView().findViewById(R.id.txtBatteryTemperatureValue);
                txtTemperature.setText(temperature + " \u2103");
            }
        }
    };

    //Light Listener
    /**
     * Listener for the lux Sensor. The values that returns are in lux.
     */
    private SensorEventListener lightListener = new SensorEventListener() {
        public void onAccuracyChanged(Sensor sensor, int acc) {
            if (sensor.getType() == Sensor.TYPE_LIGHT) {
                switch (iSensorNum) {
                    case GlobalConstants.iBATTERY_SENSOR:
                        break;
                    case GlobalConstants.iLIGHT_SENSOR:
                        break;
                    default:
                        break;
                }
            }
        }

        public void onSensorChanged(SensorEvent event) {
            // Acts only on light events, and only while the fragment is in light mode.
            if (event.sensor.getType() == Sensor.TYPE_LIGHT && iSensorNum == GlobalConstants.iLIGHT_SENSOR) {
                //Lux Value
                iLuxValue = (int) event.values[0];
                // The int cast truncates, so 123.7 lx is stored as 123; the value is stored before
                // the view check so getLightValue stays current without a view.
                if (getView() != null) {
                    txtLux = (TextView) getView().findViewById(R.id.txtLightLxValue);
                    txtLux.setText(iLuxValue + " lx");

                    //fc Value
                    txtFC = (TextView) getView().findViewById(R.id.txtLightFCValue);
                    // Converts lux to foot-candles by multiplying by 0.0929, so 100 lx shows as
                    // 9.29 fc; the product uses the truncated integer.
                    txtFC.setText(aDF.format(iLuxValue * 0.0929d) + " fc");

                    //Sensor data
                    txtSensorName = (TextView) getView().findViewById(R.id.txtlightSensorNameValue);
                    // Sensor details are looked up and rewritten on every event rather than once.
                    txtSensorName.setText(mLight.getName());
                    txtSensorVendor = (TextView) getView().findViewById(R.id.txtLightSensorVendorValue);
                    txtSensorVendor.setText(mLight.getVendor());
                    txtSensorVersion = null;
                    // The version lookup runs in its own try, and on an exception the field is set
                    // to 1 instead.
                    try {
                        txtSensorVersion = (TextView) getView().findViewById(R.id.txtLightVersionValue);
                        txtSensorVersion.setText(String.valueOf(mLight.getVersion()));
                    } catch (Exception exc) {
                        txtSensorVersion.setText("1");
                    }
                    txtSensorPower = (TextView) getView().findViewById(R.id.txtLighPowerValue);
                    txtSensorPower.setText(mLight.getPower() + " mA");
                    txtSensorMaxValue = (TextView) getView().findViewById(R.id.txtLighMaxValue);
                    // Maximum range and resolution are shown as raw floats, unlike the formatted
                    // foot-candle value.
                    txtSensorMaxValue.setText(mLight.getMaximumRange() + " lx");
                    txtSensorResolution = (TextView) getView().findViewById(R.id.txtLighResolutionValue);
                    txtSensorResolution.setText(mLight.getResolution() + " lx");
                }

            }
        }
    };

    /**
     * Returns the last truncated lux reading, 0 before the first light event.
     */
    public int getLightValue() {
        return iLuxValue;
    }

    // newInstance constructor for creating fragment with arguments
    public static MyFragment newInstance(int sensorNumber) {
        // Passing the number through arguments instead of a constructor lets the framework
        // recreate the fragment with the same value.
        MyFragment argfragment = new MyFragment();
        Bundle args = new Bundle();
        args.putInt(sSensonNumber, sensorNumber);
        argfragment.setArguments(args);
        return argfragment;
    }

    /**
     * Called to do initial creation of a fragment.  This is called after
     * onAttach(Activity) and before onCreateView(LayoutInflater, ViewGroup, Bundle).
     * This method is not called after every orientation change.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Store the variable
        iSensorNum = getArguments().getInt(sSensonNumber, 0);

        // In battery mode mSensorManager and mLight stay null, which is why every later use of
        // them sits inside a light-mode branch.
        switch (iSensorNum) {
            case GlobalConstants.iBATTERY_SENSOR:
                break;
            case GlobalConstants.iLIGHT_SENSOR:
                //Lux Sensor
                mSensorManager = (SensorManager) getActivity().getSystemService(getActivity().SENSOR_SERVICE);
                // Looked up once per instance, and since the instance is retained, later starts
                // reuse this sensor.
                mLight = mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
                iLuxValue = 0;

                break;
            default:
                break;
        }

        // By doing this, you are telling the FragmentManager
        // that you do not want the Fragment destroyed and recreated when there is a configuration change.
        setRetainInstance(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * To draw a user interface for a Fragment in the onCreateView(LayoutInflater, ViewGroup, Bundle)
     * method. You can return a View from this method as the root of your
     * fragment's layout, or can return null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stays null for any number other than the two modes, leaving the fragment without a UI.
        View rootView = null;
        switch (iSensorNum) {
            case GlobalConstants.iBATTERY_SENSOR:
                //Battery
                rootView = inflater.inflate(R.layout.battery_fragment, container, false);
                // Tapping the battery card opens the system power usage summary screen.
                cardViewBatterySettings = (CardView) rootView.findViewById(R.id.cardView_BatterySettings);
                cardViewBatterySettings.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        startActivity(new Intent(Intent.ACTION_POWER_USAGE_SUMMARY));
                    }
                });
                break;
            case GlobalConstants.iLIGHT_SENSOR:
                //Lux  Sensor
                rootView = inflater.inflate(R.layout.lux_fragment, container, false);
                // Only the light layout has a chart; in battery mode chart stays null, and only
                // the light timer task receives it.
                chart = (LineChart) rootView.findViewById(R.id.chart);
                break;
            default:
                break;
        }


        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Called when the view previously created by onCreateView(LayoutInflater, ViewGroup, Bundle) has been detached from the fragment.
     * This is called after onStop() and before onDestroy(). It is called regardless of whether onCreateView(LayoutInflater, ViewGroup, Bundle)
     * returned a non-null view. Internally it is called after the view's state has been saved but before it has been removed from its parent.
     */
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
        // Must mirror onStart case by case: the receiver registered there is unregistered here,
        // and the light listener and task are released.
        switch (iSensorNum) {
            case GlobalConstants.iBATTERY_SENSOR:
                //Battery
                if (mBatInfoReceiver != null)
                    getActivity().unregisterReceiver(mBatInfoReceiver);
                break;
            case GlobalConstants.iLIGHT_SENSOR:

                //Lux Sensor
                mSensorManager.unregisterListener(lightListener, mLight);

                // Cancels the task built in the matching onStart, so each start-stop cycle owns
                // one task.
                timerTaskLight.cancel();

                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The receiver is registered on the hosting activity, so onStop must unregister it from
        // that same activity.
        switch (iSensorNum) {
            case GlobalConstants.iBATTERY_SENSOR:
                //Battery
                if (mBatInfoReceiver != null)
                    getActivity().registerReceiver(mBatInfoReceiver, new IntentFilter(
                            Intent.ACTION_BATTERY_CHANGED));
                break;
            case GlobalConstants.iLIGHT_SENSOR:
                //Lux Sensor
                mSensorManager.registerListener(lightListener, mLight, SensorManager.SENSOR_DELAY_FASTEST);
                // A fresh task on every start, given the chart from the latest onCreateView and
                // this fragment, whose getLightValue exposes the stored reading; onResume then
                // enables storing.
                timerTaskLight = new TimerTaskLightValue(chart, getActivity().getBaseContext(), this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only light mode has a timer task to switch.
        if (iSensorNum == GlobalConstants.iLIGHT_SENSOR) {
            if (timerTaskLight != null) {
                timerTaskLight.updateStoreValues(true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Storing is turned off before the superclass pause, in reverse of onResume.
        if (iSensorNum == GlobalConstants.iLIGHT_SENSOR) {
            if (timerTaskLight != null) {
                timerTaskLight.updateStoreValues(false);
            }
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
        String strShare = "";
        try {
            // Builds the text for the active mode from what the views last showed; before the
            // first update those fields are null, the concatenation throws, and the catch returns
            // an empty string.
            switch (iSensorNum) {
                case GlobalConstants.iBATTERY_SENSOR:
                    //Battery
                    strShare = getString(R.string.batteryPercent) + "  " + txtBatteryPercent.getText() + "\n" +
                            getString(R.string.batteryVoltageTitle) + "  " + txtBatteryVoltage.getText() + "\n" +
                            getString(R.string.batteryTemperatureTitle) + "  " + txtTemperature.getText() + "\n" +
                            "\n" +
                            getString(R.string.batteryHealth) + "  " + txtBatteryHealth.getText() + "\n" +
                            getString(R.string.batteryStatusTitle) + "  " + txtBatteryStatus.getText() + "\n" +
                            getString(R.string.batteryTechnologyTitle) + "  " + txtBatteryTechnology.getText();
                    break;
                case GlobalConstants.iLIGHT_SENSOR:
                    //Lux  Sensor
                    strShare = getString(R.string.LightLxIllumicance) + "  " + txtLux.getText() + "\n" +
                            getString(R.string.LightFcTitle) + "  " + txtFC.getText() + "\n" +
                            "\n" +
                            getString(R.string.lightSensorName) + "  " + txtSensorName.getText() + "\n" +
                            getString(R.string.LightSensorVendorTitle) + "  " + txtSensorVendor.getText() + "\n" +
                            getString(R.string.LightVersion) + "  " + txtSensorVersion.getText() + "\n" +
                            getString(R.string.LighPowerTitle) + "  " + txtSensorPower.getText() + "\n" +
                            getString(R.string.LighMaxTitle) + "  " + txtSensorMaxValue.getText() + "\n" +
                            getString(R.string.proximityResulotionSensorTitle) + "  " + txtSensorResolution.getText();
                    break;
                // Any other mode returns the empty string.
                default:
                    break;
            }
        } catch (Exception ex) {
            return "";
        }

        return strShare;
    }
}
