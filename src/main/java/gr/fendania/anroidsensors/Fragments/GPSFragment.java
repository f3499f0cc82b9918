/*
 * Displays latitude, longitude and altitude from the GPS provider and colours a status line by
 * whether that provider is enabled. Tapping the card opens a map at the last fix. The fragment is
 * its own LocationListener, so fixes and provider changes arrive in the callbacks below, which
 * write into the text views found in onCreateView. Permission is checked in onStart; if it is
 * missing, a request is made and onRequestPermissionsResult starts the updates instead. The last
 * fix is kept in myLocation for the map card, and getShareInfo turns the shown texts into a
 * plain-text summary.
 */
package gr.fendania.anroidsensors.Fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import gr.fendania.anroidsensors.R;

/**
 * Shows the latest GPS fix and whether the GPS provider is on. Location updates are requested in
 * onStart, or once the permission is granted, and removed in onStop, so nothing is delivered while
 * the fragment is stopped.
 */
public class GPSFragment extends Fragment implements LocationListener {

    private int iSensorNum=-1;
    private static final String sSensonNumber = "SENSOR NUMBER";

    TextView txtLon;
    TextView txtLat;
    TextView txtAlt;
    /**
     * Last fix delivered to onLocationChanged; it is null until the first one arrives, and while
     * null the map card shows a toast instead.
     */
    Location myLocation;
    TextView txtStatus;

    CardView gpsOpenLocationCardView;

    /**
     * Obtained lazily in onStart and kept across configuration changes because the instance is
     * retained.
     */
    protected LocationManager locationManager;
    String cityName;
    boolean isGPSEnabled = false;
    boolean isNetworkEnabled = false;
    boolean canGetLocation = false;
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    /**
     * Stores the sensor number in the argument bundle, which survives fragment re-creation, under
     * the key that onCreate reads back with a default of 0.
     */
    public static GPSFragment newInstance(int sensorNumber) {
        GPSFragment myFragment = new GPSFragment();

        Bundle args = new Bundle();
        args.putInt(sSensonNumber, sensorNumber);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iSensorNum = getArguments().getInt(sSensonNumber,0);
        // Retaining the instance keeps locationManager and myLocation when the activity is
        // recreated; only the views are rebuilt in onCreateView.
        setRetainInstance(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View myFragmentView = inflater.inflate(R.layout.gps_fragment, container, false);

        this.txtLat = (TextView) myFragmentView.findViewById(R.id.txtGPSLatValue);
        this.txtLon = (TextView) myFragmentView.findViewById(R.id.txtGPSLongValue);
        this.txtAlt = (TextView) myFragmentView.findViewById(R.id.txtGPSAltValue);

        this.txtStatus = (TextView) myFragmentView.findViewById(R.id.txtWifiStatusValue);
        // On first creation onStart has not run yet, so locationManager is null and
        // startUpdatingLocation fills the status later; after a re-creation the retained manager
        // lets the status be set here.
        if (locationManager!=null) {
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                txtStatus.setTextColor(Color.GREEN);
                txtStatus.setText(getString(R.string.gpsEnabled));
            } else {
                txtStatus.setTextColor(Color.RED);
                txtStatus.setText(getString(R.string.gpsDisabled));
            }
        }

        gpsOpenLocationCardView =(CardView) myFragmentView.findViewById(R.id.cardView_GPSSettings);
        gpsOpenLocationCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myLocation!=null) {
                    // Builds a geo URI from the last fix; for example, latitude 37.5 and longitude
                    // 23.7 give geo:37.5,23.7.
                    Uri gmmIntentUri = Uri.parse("geo:"+String.valueOf(myLocation.getLatitude())+","+String.valueOf(myLocation.getLongitude()));
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    // Limiting the intent to one maps package makes resolveActivity return null
                    // when that app is missing, which is reported with a toast instead of starting
                    // an activity that cannot be resolved.
                    mapIntent.setPackage("com.google.android.apps.maps");
                    if (mapIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(mapIntent);
                    } else {
                        Toast.makeText(getContext(), getString(R.string.NoGoogleMapsInstalled), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getContext(),getString(R.string.NoLocationIsSet),Toast.LENGTH_LONG).show();
                }
            }
        });

        return myFragmentView;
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
        // The null check covers a getSystemService lookup in onStart that returned nothing.
        if (locationManager!=null) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (locationManager==null) {
            // Taken from the activity's base context on the first start only; later starts reuse
            // it.
            locationManager = (LocationManager) getActivity().getBaseContext().getSystemService(Context.LOCATION_SERVICE);
        }

        // Both a manager and a fine-location grant are needed. Otherwise the else branch asks for
        // the permission, and since nothing records a denial, each later onStart asks again.
        if (locationManager!=null && hasGPSPermission()) {
            startUpdatingLocation();
        } else {
            // Below API 23 the permission is granted at install time, so no request is made. The
            // request goes through this fragment, so the result code 99 arrives in
            // onRequestPermissionsResult, which starts the updates once granted.
            if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Rechecks the actual grant instead of reading grantResults, so a denial or a different
        // request code leaves updates off until the next onStart.
        if (requestCode==MY_PERMISSIONS_REQUEST_LOCATION && locationManager!=null && hasGPSPermission()) {
            startUpdatingLocation();
        }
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

    @Override
    public void onLocationChanged(Location location) {
        try {
            // Stored before the views are touched, so the map card gets the new fix even if a text
            // update throws.
            myLocation = location;

            // Values are shown in raw double form, such as 23.7275; altitude is in metres and
            // reads 0.0 when the fix carries none.
            txtLon.setText(String.valueOf(location.getLongitude()));
            txtLat.setText(String.valueOf(location.getLatitude()));
            txtAlt.setText(String.valueOf(location.getAltitude()));
        } catch (Exception e) {
            txtLon.setText("");
            txtLat.setText("");
            txtAlt.setText("");
        }
    }

    /**
     * Status changes are ignored; only enable and disable events change the display.
     */
    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {
        // Any exception, such as from an unset view, is swallowed so it never leaves the listener
        // callback.
        try {
            txtStatus.setTextColor(Color.GREEN);
            txtStatus.setText(getString(R.string.gpsEnabled));
        } catch (Exception e) {}
    }

    @Override
    public void onProviderDisabled(String s) {
        try {
            txtStatus.setTextColor(Color.RED);
            txtStatus.setText(getString(R.string.gpsDisabled));
            // The shown coordinates are cleared when the provider turns off, while myLocation
            // still holds the last fix for the map card.
            txtLon.setText("");
            txtLat.setText("");
            txtAlt.setText("");
        } catch (Exception e) {}
    }

    /**
     * Joins each label with its view's text. If a step throws, the text built so far is returned,
     * which is empty when the status line fails.
     */
    public String getShareInfo() {
        String sValue="";
        try {
            sValue=getString(R.string.gpsStatusTitle) + "  "+txtStatus.getText()+ "\n\n";
            sValue=sValue+getString(R.string.gpsLongitude) + "  "+txtLon.getText()+ "\n";
            sValue=sValue+getString(R.string.gpsLatitude) + "  "+txtLat.getText()+ "\n";
            sValue=sValue+getString(R.string.gpsAltitude) + "  "+txtAlt.getText();
        } catch (Exception e) {}
        return sValue;
    }

    private boolean hasGPSPermission() {
        // Only ACCESS_FINE_LOCATION is checked, matching the GPS provider that
        // startUpdatingLocation requests.
        return ContextCompat.checkSelfPermission(this.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private static final String[] LOCATION_PERMS={
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    private static final int INITIAL_REQUEST=1337;
    private static final int LOCATION_REQUEST=INITIAL_REQUEST+3;

    /**
     * Asks for GPS fixes no more often than every 10000 ms and only after a move of at least 10 m,
     * then sets the status line. Both callers reach it only after hasGPSPermission succeeds.
     */
    private void startUpdatingLocation() {
        //If the user gave permission to track location
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 10, this);
        // There is no view when this runs before onCreateView or after onDestroyView, so the
        // status text is skipped in those cases.
        if (getView() != null) {
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                txtStatus.setTextColor(Color.GREEN);
                txtStatus.setText(getString(R.string.gpsEnabled));
            } else {
                txtStatus.setTextColor(Color.RED);
                txtStatus.setText(getString(R.string.gpsDisabled));
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false leaves every menu item to other handlers.
        return false;
    }
}
