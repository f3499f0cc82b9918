/*
 * Shows the proximity distance and the proximity sensor's specifications. The listener is
 * registered in onStart and removed in onStop only when the sensor number passed to newInstance
 * equals GlobalConstants.iPROXIMITY_SENSOR. onSensorChanged checks that same constant plus the
 * event type. onResume, onPause and onAccuracyChanged instead switch on Sensor.TYPE_PROXIMITY,
 * with empty cases. Each accepted event rewrites the distance and every specification text view.
 * getShareInfo reads those views back, so it returns "" until one event has reached an existing
 * view.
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

import gr.fendania.anroidsensors.Global.GlobalConstants;
import gr.fendania.anroidsensors.R;

import java.text.DecimalFormat;

public class ProximityFragment extends Fragment {
        private SensorManager mSensorManager;
        private Sensor mProximity;
    private static final String sSensonNumber = "SENSOR NUMBER";
    /**
     * Compared with GlobalConstants.iPROXIMITY_SENSOR to decide whether the listener runs at all.
     */
    private int iSensorNum = -1;
    
/**
 * Despite its name, txtPressureValue holds the proximity distance view in this class.
 */
TextView txtPressureValue, txtSensorName, txtSensorVendor, txtSensorVersion, txtSensorPower, txtSensorMaxValue, txtSensorResolution;
/**
 * Always at least one integer digit and two decimals, e.g. 5 becomes "5.00" and 0.5 becomes
 * "0.50".
 */
DecimalFormat aDF = new DecimalFormat("0.00");

/**
 * Latest distance from event.values[0], zero until the first accepted event.
 */
float fProximityValue;

	public static ProximityFragment newInstance(int iSensorNum) {
	ProximityFragment oFragment = new ProximityFragment();
	
	Bundle aArgs = new Bundle();
	aArgs.putInt(sSensonNumber, iSensorNum);
	oFragment.setArguments(aArgs);
	
	return oFragment;
}

@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	Bundle aBundle = getArguments();
	// Defaults to 0 when the key is absent. getArguments() is dereferenced directly, so the
	// fragment must come from newInstance.
	iSensorNum = aBundle.getInt(sSensonNumber, 0);
	
	mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
	mProximity = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
	
	fProximityValue = 0.0f;
	
	// Retaining the instance keeps fProximityValue across configuration changes.
	setRetainInstance(true);
}

@Override
public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	super.onCreateOptionsMenu(menu, inflater);

}

@Override
public boolean onOptionsItemSelected(MenuItem item) {

	boolean bResult = false;
	return bResult;
}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

	View aView = inflater.inflate(R.layout.proximity_fragment, container, false);

	return aView;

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

	// Mirrors the onStart condition, so only a registered listener is removed.
	if (iSensorNum == GlobalConstants.iPROXIMITY_SENSOR)

mSensorManager.unregisterListener(proximityListener, mProximity);
}

@Override
public void onStart() {
	super.onStart();

	if (iSensorNum == GlobalConstants.iPROXIMITY_SENSOR)
	mSensorManager.registerListener(proximityListener, mProximity, SensorManager.SENSOR_DELAY_FASTEST);
	
}

@Override
public void onResume() {
	super.onResume();
	// The case is empty, so resuming does nothing beyond the superclass.
	switch (iSensorNum) {
	case Sensor.TYPE_PROXIMITY:
		break;
	}

}

@Override
public void onDestroy() {
	super.onDestroy();
}

@Override
public void onPause() {
	switch (iSensorNum) {
	case Sensor.TYPE_PROXIMITY:
		break;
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

public String getShareInfo() {
	String sInfo = "";

	try {
		// Combines the distance and specification texts. Any exception, for example from null
		// views before the first event, yields "".
		sInfo =  getString(R.string.proximityTextHeader) + "  " +
				 txtPressureValue.getText() + "\n" +
				 getString(R.string.proximityNameSensorTitle) + "  " +
				 txtSensorName.getText() + "\n" + 
				 getString(R.string.proximityVendorSensorTitle) + "  " +
				 txtSensorVendor.getText() + "\n" +
				 getString(R.string.proximityVersionSensorTitle) + "  " +
				 txtSensorVersion.getText() + "\n" +
				 getString(R.string.proximityPowerSensorTitle) + "  " +
				 txtSensorPower.getText() + "\n" +
				 getString(R.string.proximityResulotionSensorTitle) + "  " +
				 txtSensorResolution.getText() + "\n" +
				 getString(R.string.proximityMaxRangeSensorTitle) + "  " + 
				 txtSensorMaxValue.getText();
	} catch (Exception ex) {

	}
	return sInfo;
}

private SensorEventListener proximityListener = new SensorEventListener() {
// we are not really need this method.
// The interface requires us to implement it
public void onAccuracyChanged(Sensor sensor, int accuracy) {
	// Accuracy changes for the proximity sensor are ignored; the switch has no action.
	if (sensor.getType() == Sensor.TYPE_PROXIMITY) {
    switch (iSensorNum) {
        case Sensor.TYPE_PROXIMITY:
        break;
    }
}
}

public void onSensorChanged(SensorEvent event) {
	if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
		// Gated on the same constant used in onStart, not on Sensor.TYPE_PROXIMITY as in the
		// switches.
		if (iSensorNum == GlobalConstants.iPROXIMITY_SENSOR) {
			// Android reports this distance in centimetres, matching the "cm" suffix below.
			fProximityValue = event.values[0];
			if (getView() != null) {
				// show sensor values.
				txtPressureValue = (TextView) getView().findViewById(R.id.txtProximityValue);
				txtPressureValue.setText(aDF.format(fProximityValue) + " " + "cm");
				// Specification texts are static sensor properties but are refreshed on every
				// event.
				txtSensorName = (TextView) getView().findViewById(R.id.txtProximityNameValue);
				txtSensorName.setText(mProximity.getName());
				txtSensorVendor = (TextView) getView().findViewById(R.id.proximityVendorSensorValue);
				txtSensorVendor.setText(mProximity.getVendor());
				txtSensorVersion = (TextView) getView().findViewById(R.id.txtProximityVersionValue);
				// Any exception from reading the version shows "1.0" instead.
				try {
					String sSensorVersion = "";
					sSensorVersion = String.valueOf(mProximity.getVersion());
					txtSensorVersion.setText(sSensorVersion);
				} catch (Exception ex) {
					String sSensorVersion = "";
					sSensorVersion = "1.0";
					txtSensorVersion.setText(sSensorVersion);
                }
				// Power is in mA; range and resolution are in the sensor's distance unit, cm.
				txtSensorPower = (TextView) getView().findViewById(R.id.txtProximityPowerValue);
				txtSensorPower.setText(mProximity.getPower() + " mA");
				txtSensorMaxValue = (TextView) getView().findViewById(R.id.txtProximityMaxRangeValue);
				txtSensorMaxValue.setText(mProximity.getMaximumRange() + " cm");
				txtSensorResolution = (TextView) getView().findViewById(R.id.txtProximityResolutionValue);
				txtSensorResolution.setText(mProximity.getResolution()  + " cm");
				
			}
		}
	}
}
};
}
