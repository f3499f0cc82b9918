/*
 * Shows three readings from the orientation sensor in text views and passes the chart plus this
 * fragment to a TimerTaskOrientationValue. onStart registers the listener, resets the throttle
 * clock and creates a new timer task. onStop unregisters the listener and cancels that task.
 * onResume and onPause switch the task's updateStoreValues on and off in between. Each accepted
 * sensor event writes gx, gy and gz, which the task can read through getGyroX/Y/Z, and refreshes
 * the text views that getShareInfo later reads back.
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
import gr.fendania.anroidsensors.Utilities.TimerTaskOrientationValue;

import java.text.DecimalFormat;

public class OrientationFragment extends Fragment {
        private SensorManager mSensorManager;
    private Sensor mOrientation;
    /**
     * Key under which newInstance stores the sensor number and onCreate reads it back; both must
     * use the same string.
     */
    private static final String sSensonNumber = "SENSOR NUMBER";
    /**
     * Stays -1 until onCreate copies the argument; nothing else in this class reads it.
     */
    private int iSensorNum = -1;
    
/**
 * Assigned only inside onSensorChanged once a view exists, so they stay null until the first
 * accepted event.
 */
TextView txtAccel_X, txtAccel_Y, txtAccel_Z;
/**
 * Always two decimals and at least one integer digit, e.g. 5.0 becomes "5.00" and 123.4 becomes
 * "123.40".
 */
DecimalFormat aDF = new DecimalFormat("####0.00");

// logical deklaration
double gx, gy, gz;
/**
 * Time of the last accepted event in milliseconds, used by onSensorChanged to throttle updates.
 */
long time;

//******************************************************
//## CHART VARIABLES
//******************************************************

private LineChart chart; // chart
TimerTaskOrientationValue timerTaskOrientation; // the Timer

	/**
	 * Narrows the stored double to float for callers such as the timer task.
	 */
	public float getGyroX() {
		return (float) gx;
	}
	public float getGyroY() {
		return (float) gy;
	}
	public float getGyroZ() {
		return (float) gz;
	}
	
	/**
	 * Callers must create the fragment here, because onCreate dereferences getArguments() without
	 * a null check.
	 */
	public static OrientationFragment newInstance(int iSensorNum) {
	OrientationFragment oFragment = new OrientationFragment();
	
	Bundle aArgs = new Bundle();
	aArgs.putInt(sSensonNumber, iSensorNum);
	oFragment.setArguments(aArgs);
	
	return oFragment;
}

@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	Bundle aBundle = getArguments();
	// Falls back to 0 when the key is absent from the arguments.
	iSensorNum = aBundle.getInt(sSensonNumber, 0);
	
	mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
	mOrientation = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
	gx = gy = gz = 0.0d;
	// A retained instance keeps gx/gy/gz and time across configuration changes, and onCreate is
	// not run again for it.
	setRetainInstance(true);
}

@Override
public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	super.onCreateOptionsMenu(menu, inflater);

}

@Override
public boolean onOptionsItemSelected(MenuItem item) {

	// Returning false leaves menu item handling to other components.
	boolean bResult = false;
	return bResult;
}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

	View aView = inflater.inflate(R.layout.orientation_fragment, container, false);
// The chart captured here is handed to the timer task in onStart, which the lifecycle always runs
// after onCreateView.
chart = (LineChart) aView.findViewById(R.id.chart);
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
mSensorManager.unregisterListener(accelListener, mOrientation);
	// The task is recreated on every onStart, so each stop must cancel the current one.
	timerTaskOrientation.cancel();
}

@Override
public void onStart() {
	super.onStart();

	// Resetting here makes the first event after a start wait a full throttle interval.
	time = System.currentTimeMillis();

	mSensorManager.registerListener(accelListener, mOrientation, SensorManager.SENSOR_DELAY_FASTEST);

	// A fresh task per start; the chart, a context, this fragment and false are all it receives.
	timerTaskOrientation = new TimerTaskOrientationValue(chart, getActivity().getBaseContext(), this, false);
	
}

@Override
public void onResume() {
	super.onResume();

	// Null check guards the task field, which onStart sets before the first onResume.
	if (timerTaskOrientation != null)
		timerTaskOrientation.updateStoreValues(true);
}

@Override
public void onDestroy() {
	super.onDestroy();
}

@Override
public void onPause() {

	if (timerTaskOrientation != null)
		timerTaskOrientation.updateStoreValues(false);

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
 * Pitch, roll and azimuth labels pair with the X, Y and Z views. If no event has filled those
 * views yet, the exception is swallowed and "" is returned.
 */
public String getShareInfo() {
	String sInfo = "";

	try {
		sInfo =  getString(R.string.orientation_pitch) + "  " +
				 txtAccel_X.getText() + "\n" +
				 getString(R.string.orientation_roll) + "  " +
				 txtAccel_Y.getText() + "\n" +
				 getString(R.string.orientation_azimuth) + "  " +
				 txtAccel_Z.getText();
	} catch (Exception ex) {

	}
	return sInfo;
}

//*****************************************************
//***                  SENSOR LISTNERS              ***
//*****************************************************

private SensorEventListener accelListener = new SensorEventListener() {
// we are not really need this method.
// The interface requires us to implement it
public void onAccuracyChanged(Sensor sensor, int accuracy) {
}

// update the value texts according to the tilt
public void onSensorChanged(SensorEvent event) {
	// we will check the X,Y,Z values several times per second that is enough :)
	if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
		// With FASTEST delivery, this time check limits how often values and text are refreshed.
		long mNow = System.currentTimeMillis();
		// Strictly greater: if the constant were 100 and time were 1000, an event at 1100 is
		// dropped and one at 1101 is accepted.
		if ((mNow - time)>GlobalConstants.TIME_IN_MILLIS_FOR_ACCEL_UPDATE) {
			time = mNow ;
			gx = event.values[0];
			gy = event.values[1];
			gz = event.values[2];
			// Values are stored even without a view, so the getters stay current while the layout
			// is gone.
			if (getView() != null) {
				
				// Views are looked up again on every update, so the fields always point at the
				// current layout.
				txtAccel_X = (TextView) getView().findViewById(R.id.txtAccelXValue);
				txtAccel_X.setText(aDF.format(gx) + " " + "°");
				txtAccel_Y = (TextView) getView().findViewById(R.id.txtAccelYValue);
				txtAccel_Y.setText(aDF.format(gy) + " " + "°");
				txtAccel_Z = (TextView) getView().findViewById(R.id.txtAccelZValue);
				txtAccel_Z.setText(aDF.format(gz) + " " + "°");
			}
		}
	}
}
};
}
