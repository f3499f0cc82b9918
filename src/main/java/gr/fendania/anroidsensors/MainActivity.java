package gr.fendania.anroidsensors;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import gr.fendania.anroidsensors.Adapters.SensorsAdapter;

/**
 * The launcher activity: a pager over the sensor pages, with their titles in a strip on top.
 */
public class MainActivity extends FragmentActivity {
    ViewPager viewPager;
    SensorsAdapter sensorsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sensorsAdapter = new SensorsAdapter(this, getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(sensorsAdapter);
    }
}
