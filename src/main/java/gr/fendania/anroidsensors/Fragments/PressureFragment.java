/*
 * Shows the barometric pressure, an altitude derived from it and the pressure sensor's
 * specifications. The listener is registered in onStart and removed in onStop only when the sensor
 * number passed to newInstance equals Sensor.TYPE_PRESSURE. onSensorChanged checks both the event
 * type and that number. Each accepted event converts the pressure to metres against the standard
 * sea-level pressure and rewrites every value and specification text view. getShareInfo then joins
 * those texts with their labels, so it has content only after at least one event has reached an
 * existing view.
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

import java.text.DecimalFormat;

public class PressureFragment extends Fragment {
    private SensorManager mSensorManager;
    private Sensor mPressure;
    private static final String sSensonNumber = "SENSOR NUMBER";
    /**
     * Only Sensor.TYPE_PRESSURE enables the listener; any other value leaves the screen unchanged.
     */
    private int iSensorNum = -1;
    
TextView txtPressureValue, txtAltitudeValue, txtSensorName, txtSensorVendor, txtSensorVersion, txtSensorPower, txtSensorMaxValue, txtSensorResolution;
/**
 * No forced integer digit, so 0.5 prints as ".50" while 1013.25 prints as "1013.25".
 */
DecimalFormat aDF = new DecimalFormat("#.00");

/**
 * Latest pressure in hPa and the altitude in metres computed from it.
 */
float fPressureValue, fHeight;

	public static PressureFragment newInstance(int iSensorNum) {
	PressureFragment oFragment = new PressureFragment();
	
	Bundle aArgs = new Bundle();
	aArgs.putInt(sSensonNumber, iSensorNum);
	oFragment.setArguments(aArgs);
	
	return oFragment;
}

@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	Bundle aBundle = getArguments();
	// Defaults to 0, which matches no sensor type here, so the listener would never be registered.
	iSensorNum = aBundle.getInt(sSensonNumber, 0);
	
	mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
	mPressure = mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
	
	fPressureValue = fHeight  = 0.0f;
	
	// Retaining the instance keeps the last readings across configuration changes.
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

	View aView = inflater.inflate(R.layout.pressure_fragment, container, false);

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

	// Uses the same condition as onStart, so it unregisters only a listener that was actually
	// registered.
	if (iSensorNum == Sensor.TYPE_PRESSURE)

mSensorManager.unregisterListener(pressureListener, mPressure);
}

@Override
public void onStart() {
	super.onStart();

	if (iSensorNum == Sensor.TYPE_PRESSURE)
	mSensorManager.registerListener(pressureListener, mPressure, SensorManager.SENSOR_DELAY_FASTEST);
	
}

@Override
public void onResume() {
	super.onResume();
	// The pressure case has no action, so this switch changes nothing.
	switch (iSensorNum) {
	case Sensor.TYPE_PRESSURE:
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
	case Sensor.TYPE_PRESSURE:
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
		// Any exception is swallowed and "" is returned. This happens, for example, while the text
		// views are still null before the first event.
		sInfo =  getString(R.string.pressureTextHeader) + "  " +
				 txtPressureValue.getText() + "\n" +
				 getString(R.string.altitudeTextHeader) + "  " +
				 txtAltitudeValue.getText() + "\n\n" +
				 getString(R.string.pressureNameSensorTitle) + "  " +
				 txtSensorName.getText() + "\n" + 
				 getString(R.string.pressureVendorSensorTitle) + "  " +
				 txtSensorVendor.getText() + "\n" +
				 getString(R.string.pressureVersionSensorTitle) + "  " +
				 txtSensorVersion.getText() + "\n" +
				 getString(R.string.pressurePowerSensorTitle) + "  " +
				 txtSensorPower.getText() + "\n" +
				 getString(R.string.pressureResulotionSensorTitle) + "  " +
				 txtSensorResolution.getText() + "\n" +
				 getString(R.string.pressureMaxRangeSensorTitle) + "  " + 
				 txtSensorMaxValue.getText();
	} catch (Exception ex) {

	}
	return sInfo;
}

private SensorEventListener pressureListener = new SensorEventListener() {
// we are not really need this method.
// The interface requires us to implement it
public void onAccuracyChanged(Sensor sensor, int accuracy) {
    // Accuracy changes are ignored; the nested switches perform no work.
    switch (sensor.getType()) {
        case Sensor.TYPE_PRESSURE:
            switch (iSensorNum) {
                case Sensor.TYPE_PRESSURE:
                    break;
            }
        break;
    }
}

public void onSensorChanged(SensorEvent event) {
	if (event.sensor.getType() == Sensor.TYPE_PRESSURE) {
		// Both checks must pass: the event must come from a pressure sensor, and the fragment must
		// have been created for that type.
		if (iSensorNum == Sensor.TYPE_PRESSURE) {
			fPressureValue = event.values[0];
			// Barometric formula against 1013.25 hPa: a reading of 1013.25 gives 0 m, and 900 hPa
			// gives about 989 m.
			fHeight = SensorManager.getAltitude(SensorManager.PRESSURE_STANDARD_ATMOSPHERE, fPressureValue);
			if (getView() != null) {
				// show sensor values.
				txtPressureValue = (TextView) getView().findViewById(R.id.txtPressureValue);
				// For example, a reading of 1013.25 shows "1013.25 hPa".
				txtPressureValue.setText(aDF.format(fPressureValue) + " " + "hPa");
				txtAltitudeValue = (TextView) getView().findViewById(R.id.txtAltitudeValue);
				txtAltitudeValue.setText(aDF.format(fHeight) + " " + "m");
				// show sensor specifications
				txtSensorName = (TextView) getView().findViewById(R.id.txtPressureNameValue);
				txtSensorName.setText(mPressure.getName());
				txtSensorVendor = (TextView) getView().findViewById(R.id.pressureVendorSensorValue);
				txtSensorVendor.setText(mPressure.getVendor());
				txtSensorVersion = (TextView) getView().findViewById(R.id.txtPressureVersionValue);
					// Any exception from reading the version leaves the text "1.0" instead of the
					// real value.
					try {
						String sSensorVersion = "";
						sSensorVersion = String.valueOf(mPressure.getVersion());
						txtSensorVersion.setText(sSensorVersion);
					} catch (Exception ex) {
						String sSensorVersion = "";
						sSensorVersion = "1.0";
						txtSensorVersion.setText(sSensorVersion);
                    }
				
				txtSensorPower = (TextView) getView().findViewById(R.id.txtPressurePowerValue);
				// Power is reported in mA, and range and resolution use the sensor's value unit,
				// here hPa.
				txtSensorPower.setText(mPressure.getPower() + " mA");
				txtSensorMaxValue = (TextView) getView().findViewById(R.id.txtPressureMaxRangeValue);
				txtSensorMaxValue.setText(mPressure.getMaximumRange() + " hPa");
				txtSensorResolution = (TextView) getView().findViewById(R.id.txtPressureResolutionValue);
				txtSensorResolution.setText(mPressure.getResolution()  + " hPa");
			}
		}
	}
}
};
}
