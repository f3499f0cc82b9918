/*
 * Shows live linear-acceleration readings, which leave out gravity, in one fragment. onStart
 * registers a sensor listener at the fastest rate and creates a chart timer task, and onStop
 * undoes both. Accepted events update three axis fields, which the public getters expose to other
 * code, and refresh the sensor detail text views. getShareInfo turns those views into a shareable
 * text block. onResume and onPause toggle whether the timer task stores values, so the lifecycle
 * order start, resume, pause, stop governs when data flows.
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
import gr.fendania.anroidsensors.Utilities.TimerTaskLinearAccelValue;

import java.text.DecimalFormat;

public class LinearAccelerometerFragment extends Fragment {

	/**
	 * Same key string in newInstance and onCreate; a mismatch would make onCreate read the default
	 * 0.
	 */
	private static final String sSensonNumber = "SENSOR NUMBER";
	private int iSensorNum = -1;
	TextView txtSensorName, txtSensorVendor, txtSensorVersion, txtSensorPower, txtSensorMaxValue, txtSensorResolution,
	txtAccel_X, txtAccel_Y, txtAccel_Z;
	/**
	 * Formats with two fixed decimals, for example 9.8 becomes "9.80" and 0.004 becomes "0.00".
	 */
	DecimalFormat aDF = new DecimalFormat("####0.00");
	TimerTaskLinearAccelValue timerTaskLinearAccel;
	private SensorManager mSensorManager;
	private Sensor mLinearAccelerometer;
	long time;
	/**
	 * Axis accelerations in m/s² plus the maximum range; 0 until an event is accepted while a view
	 * exists.
	 */
	double ax,ay,az, maxValue;
	private LineChart chart;
	
	/**
	 * ax, ay and az hold float event values, so these casts return them unchanged.
	 */
	public float getAccelX(){
		return (float)ax;
	}
	
	public float getAccelY(){
		return (float)ay;
	}
	
	public float getAccelZ(){
		return (float)az;
	}
	
	/**
	 * Reports 0 until the listener has run with a view present, since maxValue is set only there.
	 */
	public float getMaxRange(){
		return (float)maxValue;
	}
	
	

	/**
	 * Passing the number through arguments lets it survive re-creation by the system, which calls
	 * the no-argument constructor.
	 */
	public static LinearAccelerometerFragment newInstance(int iSensorNum) {
		LinearAccelerometerFragment lF = new LinearAccelerometerFragment();
		Bundle lArgs = new Bundle();
		lArgs.putInt(sSensonNumber, iSensorNum);
		lF.setArguments(lArgs);

		return lF;
	}

	
	public LinearAccelerometerFragment(){ // Default Constructor

	}
	
	//Instantiation of the fragment
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		//Retrieves the Sensornumber from the Arguments in the Bundle
		iSensorNum = getArguments().getInt(sSensonNumber, 0);
		
		// The sensor is fetched once here and reused by the register and unregister calls and by
		// the listener's detail lookups.
		mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
		mLinearAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
		
		maxValue = ax = ay = az = 0;
		
		// A retained instance keeps the fields and the sensor across rotation, while the view and
		// chart are rebuilt in onCreateView.
		setRetainInstance(true);
	}

	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)  
	{  
		super.onCreateOptionsMenu(menu, inflater);   
	} 

	@Override
	public View onCreateView(LayoutInflater plInflater, ViewGroup plContainer, Bundle plBundle) {
		// Inflate the layout for this fragment
		View v = plInflater.inflate(R.layout.accel_fragment, plContainer, false);
		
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
		// Must name the same listener object registered in onStart, otherwise it would keep
		// receiving events.
		mSensorManager.unregisterListener(accelListener, mLinearAccelerometer );
		timerTaskLinearAccel.cancel();
		
	}
	
	@Override 
	public void onStart() {
		super.onStart();
		// Resetting time here means the first event after a restart is held back until one
		// interval has elapsed.
		time = System.currentTimeMillis();
		mSensorManager.registerListener(accelListener,
		        mLinearAccelerometer, SensorManager.SENSOR_DELAY_FASTEST);
		
		// Each start makes a fresh task that receives the chart from onCreateView and this
		// fragment.
		timerTaskLinearAccel= new TimerTaskLinearAccelValue(chart, this.getActivity().getBaseContext(),this,false);	
				
	}
	
	@Override 
	public void onResume() {
		super.onResume();
    	
    	// Runs after onStart, so the task exists and storing is turned on.
    	if (timerTaskLinearAccel !=null)
    		timerTaskLinearAccel.updateStoreValues(true);	
	}
	
	@Override 
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override 
	public void onPause() {
		
		// Storing is turned off at pause, while the task itself is cancelled only later in onStop.
		if (timerTaskLinearAccel !=null)
    		timerTaskLinearAccel.updateStoreValues(false);	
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
	 * Receives raw events at the fastest rate and keeps only those spaced by more than the global
	 * constant.
	 */
	private SensorEventListener accelListener = new SensorEventListener(){
        public void onAccuracyChanged(Sensor sensor, int acc) {
        }

        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType()== Sensor.TYPE_LINEAR_ACCELERATION) { // we need Linear Accelerometer

                // With the check below, an event at curTime equal to time plus the constant fails
                // the strict comparison and is ignored.
                long curTime = System.currentTimeMillis();

                // only allow one update every 250ms.
                if ((curTime - time) > GlobalConstants.TIME_IN_MILLIS_FOR_ACCEL_UPDATE) {
                    time = curTime;
                    
                	// Index 0, 1 and 2 are the x, y and z axes of the event, copied before the
                	// view check so the getters update even without a view.
                	ax = event.values[0];
                	ay = event.values[1];
                	az = event.values[2];
                	
                	// getView() is null before onCreateView and after the view is destroyed; in
                	// that case only the axis fields change.
                	if (getView()!=null){
                		txtAccel_X = (TextView) getView().findViewById(R.id.txtAccelXValue);
                		txtAccel_X.setText(aDF.format(ax)+ " m/s\u00B2");
                		
                		txtAccel_Y = (TextView) getView().findViewById(R.id.txtAccelYValue);
                		txtAccel_Y.setText(aDF.format(ay)+" m/s\u00B2");
                		
                		txtAccel_Z = (TextView) getView().findViewById(R.id.txtAccelZValue);
                		txtAccel_Z.setText(aDF.format(az)+" m/s\u00B2");	        	
                		
                		txtSensorName = (TextView) getView().findViewById(R.id.txtAccelSensorNameValue);
                		txtSensorName.setText(mLinearAccelerometer.getName());	        	
                		
                		txtSensorVendor = (TextView) getView().findViewById(R.id.txtAccelSensorVendorValue);
                		txtSensorVendor.setText(mLinearAccelerometer.getVendor());	        	
                		
                		
                		// Cleared first, so the catch branch works with whatever the lookup inside
                		// the try managed to assign.
                		txtSensorVersion = null;
                		try{
                			txtSensorVersion = (TextView) getView().findViewById(R.id.txtAccelVersionValue);		
                			txtSensorVersion.setText(String.valueOf(mLinearAccelerometer.getVersion()));	        	
                		}catch (Exception e) {
                			// On any failure while showing the version, "1" is displayed instead.
                			txtSensorVersion.setText("1");	 	
						}
                		
                		txtSensorPower = (TextView) getView().findViewById(R.id.txtAccelPowerValue);	        	
                		txtSensorPower.setText(mLinearAccelerometer.getPower()+" mA");
                		
                		txtSensorMaxValue = (TextView) getView().findViewById(R.id.txtAccelMaxValue);		        
                		txtSensorMaxValue.setText(aDF.format(mLinearAccelerometer.getMaximumRange()) + " m/s\u00B2");
                		// The range is copied into maxValue on every accepted event that has a
                		// view, although it does not change between events.
                		maxValue =  mLinearAccelerometer.getMaximumRange();
                		
                		txtSensorResolution = (TextView) getView().findViewById(R.id.txtAccelResolutionValue);
                		txtSensorResolution.setText(mLinearAccelerometer.getResolution() + " m/s\u00B2");	        	     
                	}
                }
            }
            
            
        }        
	};

	
	/**
	 * Each line pairs a string resource header with a view's current text, the axes first, then a
	 * blank line and then the sensor details.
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
		// The empty string is returned when building the text threw, because shareInfo is assigned
		// only after the whole concatenation succeeds.
		return shareInfo;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// false means the item is not consumed here, so the activity or other fragments can handle
		// it.
		return false;
	}
}
