/*
 * Shows the current Wi-Fi connection when the argument matches the Wi-Fi constant. In that case
 * onCreate builds an intent filter and a broadcast receiver, onCreateView inflates the layout and
 * caches its text views, and onStart and onStop register and unregister the receiver with the
 * activity. On each network-state broadcast the receiver reads the connection info and fills the
 * views, or, when Wi-Fi is off, shows a disabled status and clears them. A card opens the system
 * Wi-Fi settings, and getShareInfo joins the displayed texts into a labelled block. For any other
 * argument value there is no receiver and no view.
 */
package gr.fendania.anroidsensors.Fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gr.fendania.anroidsensors.Global.GlobalConstants;
import gr.fendania.anroidsensors.R;

public class WiFiFragment extends Fragment {

    //region <static variables>
    private static final String sSensonNumber = "SENSOR NUMBER";


    //endregion

    //region <variables>
    private int iSensorNum = -1;
    /**
     * Cached once in onCreateView; the receiver writes into them directly, which works because it
     * is registered only in onStart, after the view exists.
     */
    TextView txtWifiStatusValue;
    TextView txtWifiSSIDValue;
    TextView txtWifiBSSIDValue;
    TextView txtWiFiRSSIValue;
    TextView txtWifiLinkSpeedValue;
    TextView txtWifiIpValue;
    TextView txtWifiMacValue;

    CardView wifiCardViewSettings;
    //endregion

    ConnectivityManager connManager;
    /**
     * Refreshed from the manager on each handled broadcast while Wi-Fi is enabled.
     */
    WifiInfo info = null;

    WifiManager mWifi;

    BroadcastReceiver wifiReceiver = null;

    IntentFilter filter;

    public static WiFiFragment newInstance(int sensorNumber) {
        WiFiFragment fragment = new WiFiFragment();
        Bundle args = new Bundle();
        args.putInt(sSensonNumber, sensorNumber);
        fragment.setArguments(args);
        return fragment;
    }

    //region <override methods>
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing key gives 0; all of the Wi-Fi setup below depends on this value matching the
        // Wi-Fi constant.
        iSensorNum = getArguments().getInt(sSensonNumber, 0);

        if (iSensorNum == GlobalConstants.iWIFI_SENSOR) {
            filter = new IntentFilter();
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            // The filter also admits connectivity broadcasts, but the receiver acts only on
            // network-state changes, so those arrive and are ignored.
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

            connManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            mWifi = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            wifiReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {

                        // Having Wi-Fi enabled is enough to enter this branch; if no network is
                        // joined, the info fields are still shown as the manager returns them.
                        if (mWifi.isWifiEnabled()) {
                            info = mWifi.getConnectionInfo();
                            int numberOfLevels = 5;
                            // Maps the RSSI onto five buckets, 0 to 4, so the strongest signal
                            // appears as level:4 after the enabled status text.
                            int level = WifiManager.calculateSignalLevel(info.getRssi(), numberOfLevels);

                            txtWifiStatusValue.setTextColor(Color.GREEN);
                            txtWifiStatusValue.setText(getString(R.string.WifiStatusEnable) + " level:" + level);


                            txtWifiSSIDValue.setText(info.getSSID());
                            txtWifiBSSIDValue.setText(info.getBSSID());
                            txtWiFiRSSIValue.setText(info.getRssi() + " dBm");
                            txtWifiLinkSpeedValue.setText(info.getLinkSpeed() + " Mbps");
                            // The address comes as an int in little-endian byte order, and
                            // formatIpAddress turns it into dotted form, e.g. 0x0100A8C0 gives
                            // 192.168.0.1.
                            txtWifiIpValue.setText("" + Formatter.formatIpAddress(info.getIpAddress()));
                            txtWifiMacValue.setText(info.getMacAddress());

                        } else {
                            // With Wi-Fi disabled the status turns red and every detail is
                            // blanked, so no values remain from an earlier connection.
                            txtWifiStatusValue.setTextColor(Color.RED);
                            txtWifiStatusValue.setText(getString(R.string.WifiStatusDisable));

                            txtWifiSSIDValue.setText("");
                            txtWifiBSSIDValue.setText("");
                            txtWiFiRSSIValue.setText("");
                            txtWifiLinkSpeedValue.setText("");
                            txtWifiIpValue.setText("");
                            txtWifiMacValue.setText("");
                        }
                    }
                }
            };

        }//END OF WIFI

        // Retaining the instance keeps the receiver and filter across configuration changes; the
        // views are looked up again when the view is recreated.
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
        View rootView = null;

        // For any other sensor number rootView stays null, so the fragment shows no UI.
        if (iSensorNum == GlobalConstants.iWIFI_SENSOR) {
            rootView = inflater.inflate(R.layout.wifi_fragment, container, false);

            txtWifiStatusValue = (TextView) rootView.findViewById(R.id.txtWifiStatusValue);
            txtWifiSSIDValue = (TextView) rootView.findViewById(R.id.txtWifiSSIDValue);
            txtWifiBSSIDValue = (TextView) rootView.findViewById(R.id.txtWifiBSSIDValue);
            txtWiFiRSSIValue = (TextView) rootView.findViewById(R.id.txtWiFiRSSIValue);
            txtWifiLinkSpeedValue = (TextView) rootView.findViewById(R.id.txtWifiLinkSpeedValue);
            txtWifiIpValue = (TextView) rootView.findViewById(R.id.txtWifiIpValue);
            txtWifiMacValue = (TextView) rootView.findViewById(R.id.txtWifiMacValue);

            wifiCardViewSettings = (CardView) rootView.findViewById(R.id.cardView_WifiSettings);
            wifiCardViewSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the system Wi-Fi settings screen through its standard settings action.
                    Intent viewIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(viewIntent);
                }
            });

        }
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

        if (iSensorNum == GlobalConstants.iWIFI_SENSOR) {
            // Must stay paired with the registration in onStart under the same condition, because
            // unregistering a receiver that was never registered throws IllegalArgumentException.
            getActivity().unregisterReceiver(wifiReceiver);
        }

    }

    @Override
    public void onStart() {
        super.onStart();

        //WIFI
        if (iSensorNum == GlobalConstants.iWIFI_SENSOR) {
            // Registering here means the receiver, which writes to the cached views, runs only
            // while the fragment is started and its view exists.
            getActivity().registerReceiver(wifiReceiver, filter);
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
    //endregion

    //region <other methods>

    public String getShareInfo() {
        // Returns the empty string if any view field is null, for example when no view was
        // inflated because the argument did not match. Otherwise each line is a label, two spaces
        // and the displayed text, with a blank line after the status.
        String value = "";
        try {
            value =
                    getString(R.string.batteryStatusTitle) + "  " + txtWifiStatusValue.getText() + "\n\n" +
                            getString(R.string.WifiSSIDTitle) + "  " + txtWifiSSIDValue.getText() + "\n" +
                            getString(R.string.WifiBSSIDTitle) + "  " + txtWifiBSSIDValue.getText() + "\n" +
                            getString(R.string.WiFiRSSITitle) + "  " + txtWiFiRSSIValue.getText() + "\n" +
                            getString(R.string.WifiLinkSpeedTitle) + "  " + txtWifiLinkSpeedValue.getText() + "\n" +
                            getString(R.string.WifiIpTitle) + "  " + txtWifiIpValue.getText() + "\n" +
                            getString(R.string.WifiMacTitle) + "  " + txtWifiMacValue.getText();
        } catch (Exception e) {
        }
        return value;
    }
    //endregion
}
