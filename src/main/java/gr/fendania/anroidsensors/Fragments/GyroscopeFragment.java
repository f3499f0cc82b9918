/*
 * Shows live gyroscope readings on one screen. onStart registers a listener at the fastest sensor
 * rate and builds a chart timer task; onStop unregisters the listener and cancels that task. The
 * listener throttles events, stores the three axis rates in fields that the public getters expose,
 * and fills the text views. getShareInfo later joins those views into a plain-text report.
 * onResume and onPause switch the task's storing of values on and off.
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
import gr.fendania.anroidsensors.Utilities.TimerTaskGyroValue;

import java.text.DecimalFormat;

public class GyroscopeFragment extends Fragment {

	/**
	 * Bundle key shared by newInstance and onCreate, so both must use this same string.
	 */
	private static final String sSensonNumber = "SENSOR NUMBER";
	private int iSensorNum = -1;
	TextView txtSensorName, txtSensorVendor, txtSensorVersion, txtSensorPower, txtSensorMaxValue, txtSensorResolution,
	txtAccel_X, txtAccel_Y, txtAccel_Z;
	/**
	 * Always at least one integer digit and exactly two decimals, for example 1.5 becomes "1.50",
	 * 0 becomes "0.00" and -0.126 becomes "-0.13".
	 */
	DecimalFormat aDF = new DecimalFormat("####0.00");
	TimerTaskGyroValue timerTaskGyro;
	private SensorManager mSensorManager;
	private Sensor mGyroscope;
	/**
	 * Wall-clock time of the last accepted event; onStart resets it, so the first reading after a
	 * start waits one full throttle interval.
	 */
	long time;
	/**
	 * Latest axis rates and the sensor's maximum range, all 0 until the first accepted event while
	 * a view exists.
	 */
	double gx,gy,gz, maxValue;
	private LineChart chart;

	/**
	 * The values come from float event data, so the cast back to float loses nothing.
	 */
	public float getGyroX(){
		return (float)gx;
	}

	public float getGyroY(){
		return (float)gy;
	}

	public float getGyroZ(){
		return (float)gz;
	}

	public float getMaxValue(){
		return (float)maxValue;
	}


	/**
	 * Stores the number in the arguments Bundle, which Android keeps when it re-creates the
	 * fragment, unlike constructor parameters.
	 */
	public static GyroscopeFragment newInstance(int iSensorNum) {
		GyroscopeFragment lF = new GyroscopeFragment();
		Bundle lArgs = new Bundle();
		lArgs.putInt(sSensonNumber, iSensorNum);
		lF.setArguments(lArgs);

		return lF;
	}


	public GyroscopeFragment(){ // Default Constructor

	}

	//Instantiation of the fragment
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		//Retrieves the Sensornumber from the Arguments in the Bundle
		iSensorNum = getArguments().getInt(sSensonNumber, 0);

		// getArguments() above is null when the fragment is built with the bare constructor, so
		// creation has to go through newInstance.
		mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
		mGyroscope = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);

		maxValue = gx = gy = gz = 0;

		// Keeps this instance across configuration changes, so onCreate does not run again and the
		// stored rates survive, while onCreateView still inflates a new layout and chart.
		setRetainInstance(true);
	}

	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)  
	{  
		super.onCreateOptionsMenu(menu, inflater);   
	} 

	@Override
	public View onCreateView(LayoutInflater plInflater, ViewGroup plContainer, Bundle plBundle) {
		// Inflate the layout for this fragment
		View v = plInflater.inflate(R.layout.gyro_fragment, plContainer, false);

		chart = (LineChart) v.findViewById(R.id.chart);

		return v;
	}


	public void onActivityCreated(Bundle savedInstanceState)  
	{  
		super.onActivityCreated(savedInstanceState);   

	} 


	@Override  
	public void onDestroyView()  
	{  
		super.onDestroyView();   
	} 

	@Override  
	public void onSaveInstanceState(Bundle savedInstanceState)  
	{  
		super.onSaveInstanceState(savedInstanceState);   
	} 

	@Override 
	public void onStop() {
		super.onStop();

		// Unregistering here pairs with the registration in onStart, so no events arrive while the
		// fragment is stopped.
		mSensorManager.unregisterListener(accelListener, mGyroscope );
		timerTaskGyro.cancel();

	}

	@Override 
	public void onStart() {
		super.onStart();
		// Starts the throttle window at the moment of registration.
		time = System.currentTimeMillis();
		mSensorManager.registerListener(accelListener,
				mGyroscope, SensorManager.SENSOR_DELAY_FASTEST);

		// A new task is built on every start, and each one receives the chart from onCreateView,
		// so onCreateView must have run first.
		timerTaskGyro= new TimerTaskGyroValue(chart, this.getActivity().getBaseContext(),this,false);	

	}

	@Override 
	public void onResume() {
		super.onResume();

		// onResume follows onStart, so this enables storing on the task just built.
		if (timerTaskGyro !=null)
			timerTaskGyro.updateStoreValues(true);	
	}

	@Override 
	public void onDestroy() {
		super.onDestroy();
	}

	@Override 
	public void onPause() {

		// Disables storing before the superclass pauses.
		if (timerTaskGyro !=null)
			timerTaskGyro.updateStoreValues(false);	
		super.onPause();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

	}

	@Override  
	public void onDetach()  
	{  
		super.onDetach();   
	} 



	/**
	 * Each event passes a type check and a time gate before it changes any field or view.
	 */
	private SensorEventListener accelListener = new SensorEventListener(){
		public void onAccuracyChanged(Sensor sensor, int acc) {
		}

		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType()== Sensor.TYPE_GYROSCOPE) { // we need Gyroscope

				// An event is accepted only when strictly more than the constant has passed, so
				// with a gap exactly equal to it the event is dropped and time is left unchanged.
				long curTime = System.currentTimeMillis();

				// only allow one update every 250ms.
				if ((curTime - time) > GlobalConstants.TIME_IN_MILLIS_FOR_ACCEL_UPDATE) {
					time = curTime;

					gx = event.values[0];
					gy = event.values[1];
					gz = event.values[2];

					// Views are looked up again on each accepted event and kept in fields, because
					// getShareInfo reads their text later.
					if (getView()!=null){
						txtAccel_X = (TextView) getView().findViewById(R.id.txtAccelXValue);
						txtAccel_X.setText(aDF.format(gx)+" rad/s");

						txtAccel_Y = (TextView) getView().findViewById(R.id.txtAccelYValue);
						txtAccel_Y.setText(aDF.format(gy)+" rad/s");

						txtAccel_Z = (TextView) getView().findViewById(R.id.txtAccelZValue);
						txtAccel_Z.setText(aDF.format(gz)+" rad/s");	        	

						txtSensorName = (TextView) getView().findViewById(R.id.txtAccelSensorNameValue);
						txtSensorName.setText(mGyroscope.getName());	        	

						txtSensorVendor = (TextView) getView().findViewById(R.id.txtAccelSensorVendorValue);
						txtSensorVendor.setText(mGyroscope.getVendor());	        	


						txtSensorVersion = null;
						try{
							txtSensorVersion = (TextView) getView().findViewById(R.id.txtAccelVersionValue);		
							txtSensorVersion.setText(String.valueOf(mGyroscope.getVersion()));	        	
						}catch (Exception e) {
							// Falls back to showing "1" when the version lookup or its display
							// throws.
							txtSensorVersion.setText("1");	 	
						}

						txtSensorPower = (TextView) getView().findViewById(R.id.txtAccelPowerValue);	        	
						txtSensorPower.setText(mGyroscope.getPower()+" mA");

						txtSensorMaxValue = (TextView) getView().findViewById(R.id.txtAccelMaxValue);		        
						txtSensorMaxValue.setText(aDF.format(mGyroscope.getMaximumRange()) + " rad/s");
						// maxValue is updated only in this view branch, so getMaxValue returns 0
						// until a view has shown a reading.
						maxValue =  mGyroscope.getMaximumRange();

						txtSensorResolution = (TextView) getView().findViewById(R.id.txtAccelResolutionValue);
						txtSensorResolution.setText(mGyroscope.getResolution() + " rad/s");	        	     
					}
				}
			}


		}        
	};


	/**
	 * If no reading has yet filled the text view fields, one getText call throws, the catch
	 * swallows it, and the method returns the empty string.
	 */
	public String getShareInfo(){

		String shareInfo="";
		try { 
			
			shareInfo = getString(R.string.accel_x_header) +"  "+ txtAccel_X.getText()+"\n"+
					getString(R.string.accel_y_header) +"  "+ txtAccel_Y.getText()+"\n"+
					getString(R.string.accel_z_header) +"  "+ txtAccel_Z.getText()+"\n\n"+

					getString(R.string.lightSensorName) +"  "+ txtSensorName.getText() +"\n"+
					getString(R.string.LightSensorVendorTitle) +"  "+ txtSensorVendor.getText() +"\n"+
					getString(R.string.LightVersion) +"  "+ txtSensorVersion.getText() +"\n"+
					getString(R.string.LighPowerTitle) +"  "+ txtSensorPower.getText() +"\n"+
					getString(R.string.LighMaxTitle)+"  "+ txtSensorMaxValue.getText() +"\n"+
					getString(R.string.LighResolutionTitle) +"  "+ txtSensorResolution.getText();
			
		} catch (Exception e) {
		}
		return shareInfo;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returning false leaves the menu item unhandled by this fragment, so other handlers still
		// get it.
		return false;
	}
}
