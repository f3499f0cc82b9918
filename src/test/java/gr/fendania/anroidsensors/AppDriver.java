package gr.fendania.anroidsensors;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Window;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.TimerTask;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** Drives the app as a user does: starts it from the launcher, swipes the pager, picks actions. */
final class AppDriver {
    private AppDriver() {
    }

    /** Starts the activity that the manifest names as the launcher's, as the launcher would. */
    static ActivityController<? extends MainActivity> start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<?> launcher = Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(launcher.asSubclass(MainActivity.class), intent).setup();
    }

    static MainActivity launch() throws Exception {
        return start().get();
    }

    /** Swipes one page at a time, either way, to page n and returns that page. */
    static Fragment swipeTo(MainActivity activity, int n) {
        while (activity.viewPager.getCurrentItem() != n) {
            int current = activity.viewPager.getCurrentItem();
            activity.viewPager.setCurrentItem(current < n ? current + 1 : current - 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity.sensorsAdapter.getSensorFragment(n);
    }

    /** Chooses the share action of the action bar and returns the intent it started. */
    static Intent share(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        Window.Callback callback = activity;
        callback.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, shadowOf(activity).getOptionsMenu().findItem(R.id.action_share));
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The text shared for the page shown, as the share action hands it to the chooser. */
    static String sharedText(MainActivity activity) {
        Intent send = share(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    /** The text of a view of the page. */
    static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    /** Puts a sensor of this type on the device; pages look their sensor up when they are created. */
    static Sensor addSensor(int type, String name, float maximumRange) {
        Sensor sensor = ShadowSensor.newInstance(type);
        shadowOf(sensor).setName(name);
        shadowOf(sensor).setMaximumRange(maximumRange);
        shadowOf(sensorManager()).addSensor(sensor);
        return sensor;
    }

    /** The task that feeds the page's chart. */
    static TimerTask chartTimer(Fragment page) throws Exception {
        for (Field field : page.getClass().getDeclaredFields()) {
            if (TimerTask.class.isAssignableFrom(field.getType())) {
                field.setAccessible(true);
                return (TimerTask) field.get(page);
            }
        }
        throw new AssertionError("no chart timer on " + page);
    }

    /** Stops the page's chart timer, so that a test runs its ticks itself, and returns its task. */
    static TimerTask stopChartTimer(Fragment page) throws Exception {
        TimerTask task = chartTimer(page);
        task.cancel();
        Thread.sleep(50);
        return task;
    }

    /** Delivers one reading of the sensor to the listeners registered for it. */
    static void send(Sensor sensor, float... values) {
        shadowOf(sensorManager()).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build(), sensor);
    }

    private static SensorManager sensorManager() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }
}
