/*
 * Checks the chart pages end to end. A fake sensor is put on the device, the app is launched and
 * swiped to the page, and readings are pushed through the sensor manager shadow. The page's chart
 * TimerTask is cancelled so that each test runs ticks by hand. The assertions cover the formatted
 * reading texts, the newest chart entries and the left-axis range taken from the sensor's maximum
 * range. They also cover the 250 ms reading throttle, the per-page sample caps, the hand-off of
 * chart changes to the main thread, and how pausing and restarting the activity suspend and renew
 * the chart task.
 */
package gr.fendania.anroidsensors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import gr.fendania.anroidsensors.Global.GlobalConstants;

import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ChartPagesTest {
    /**
     * Three axis values for the motion pages; -2 checks that the sign survives formatting, and
     * 9.81 checks two-decimal output.
     */
    private static final float[] READING = {1f, -2f, 9.81f};

    private static LineChart chart(Fragment page) {
        return (LineChart) page.getView().findViewById(R.id.chart);
    }

    private static float lastY(ILineDataSet set) {
        // Y of the newest entry, the one the last tick appended.
        return set.getEntryForIndex(set.getEntryCount() - 1).getY();
    }

    /**
     * Puts a sensor of this type on the device, swipes to its page, gives it one reading past the
     * 250 ms window and one chart tick, and checks the readings, the chart and the axis range.
     */
    private static Fragment checkMotionPage(int type, int position, float range, String unit, float axisMax)
            throws Exception {
        // The sensor must be added before launch, because pages look up their sensor when they are
        // created.
        Sensor sensor = AppDriver.addSensor(type, "Sensor " + type, range);
        MainActivity activity = AppDriver.launch();
        Fragment page = AppDriver.swipeTo(activity, position);
        // Stopping the timer first keeps its background ticks from adding entries between the
        // reading and the checks.
        TimerTask task = AppDriver.stopChartTimer(page);
        // Waiting past 250 ms puts the reading outside the throttle window, so it is taken rather
        // than dropped.
        Thread.sleep(260);
        AppDriver.send(sensor, READING);
        // One tick copies the latest reading into the chart as one new entry per axis.
        task.run();

        assertEquals("1.00" + unit, AppDriver.text(page, R.id.txtAccelXValue));
        assertEquals("-2.00" + unit, AppDriver.text(page, R.id.txtAccelYValue));
        assertEquals("9.81" + unit, AppDriver.text(page, R.id.txtAccelZValue));
        LineData data = chart(page).getData();
        assertEquals(3, data.getDataSetCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(READING[i], lastY(data.getDataSetByIndex(i)), 0.001f);
        }
        // The expected axis is symmetric, from -axisMax to axisMax; for the accelerometer that is
        // -78.4532 to 78.4532.
        assertEquals(axisMax, chart(page).getAxisLeft().getAxisMaximum(), 0.001f);
        assertEquals(-axisMax, chart(page).getAxisLeft().getAxisMinimum(), 0.001f);
        assertTrue(AppDriver.sharedText(activity).contains("9.81" + unit));
        return page;
    }

    /**
     * Sensor name and maximum range as shown on the details card; the motion pages print the
     * maximum with two decimals and the page's unit.
     */
    private static void checkDetails(Fragment page, int type, String maximum) {
        assertEquals("Sensor " + type, AppDriver.text(page, R.id.txtAccelSensorNameValue));
        assertEquals(maximum, AppDriver.text(page, R.id.txtAccelMaxValue));
    }

    @Test
    public void lightPageShowsLuxAndChartsIt() throws Exception {
        Sensor light = AppDriver.addSensor(Sensor.TYPE_LIGHT, "Light", 40000f);
        MainActivity activity = AppDriver.launch();
        Fragment page = AppDriver.swipeTo(activity, GlobalConstants.iLIGHT_SENSOR);
        // Unlike the motion pages, the light page gets its reading without a wait beforehand.
        AppDriver.send(light, 500.7f);
        AppDriver.stopChartTimer(page).run();

        // 500.7 lx shows as "500 lx", so the value is cut to a whole number rather than rounded;
        // 500 lx is 46.45 foot-candles (500 / 10.764).
        assertEquals("500 lx", AppDriver.text(page, R.id.txtLightLxValue));
        assertEquals("46.45 fc", AppDriver.text(page, R.id.txtLightFCValue));
        assertEquals("Light", AppDriver.text(page, R.id.txtlightSensorNameValue));
        // The light page prints its maximum with one decimal, unlike the two decimals of the
        // motion pages.
        assertEquals("40000.0 lx", AppDriver.text(page, R.id.txtLighMaxValue));
        assertEquals(500f, lastY(chart(page).getData().getDataSetByIndex(0)), 0f);
        assertTrue(AppDriver.sharedText(activity).contains("500 lx"));
    }

    @Test
    public void accelerometerPage() throws Exception {
        Fragment page = checkMotionPage(Sensor.TYPE_ACCELEROMETER, GlobalConstants.iACCELEROMETER_SENSOR,
                78.4532f, " m/s\u00B2", 78.4532f);
        checkDetails(page, Sensor.TYPE_ACCELEROMETER, "78.45 m/s\u00B2");
    }

    @Test
    public void gyroscopePage() throws Exception {
        Fragment page = checkMotionPage(Sensor.TYPE_GYROSCOPE, GlobalConstants.iGYROSCOPE_SENSOR, 34.9f, " rad/s", 34.9f);
        checkDetails(page, Sensor.TYPE_GYROSCOPE, "34.90 rad/s");
    }

    @Test
    public void linearAccelerationPage() throws Exception {
        Fragment page = checkMotionPage(Sensor.TYPE_LINEAR_ACCELERATION, GlobalConstants.iLINER_ACCELEROMETER_SENSOR,
                19.6f, " m/s\u00B2", 19.6f);
        checkDetails(page, Sensor.TYPE_LINEAR_ACCELERATION, "19.60 m/s\u00B2");
    }

    /**
     * The magnetic field axis spans a tenth of the sensor range: a 2000 μT range gives an axis
     * from -200 to 200.
     */
    @Test
    public void magneticFieldPageSpansATenthOfItsRange() throws Exception {
        Fragment page = checkMotionPage(Sensor.TYPE_MAGNETIC_FIELD, GlobalConstants.iMAGNETIC_FIELD_SENSOR,
                2000f, " \u03bc\u03a4", 200f);
        checkDetails(page, Sensor.TYPE_MAGNETIC_FIELD, "2000.00 \u03bc\u03a4");
    }

    @Test
    public void gravityPage() throws Exception {
        Fragment page = checkMotionPage(Sensor.TYPE_GRAVITY, GlobalConstants.iGRAVITY_SENSOR, 19.6f, " m/s\u00B2", 19.6f);
        checkDetails(page, Sensor.TYPE_GRAVITY, "19.60 m/s\u00B2");
    }

    @Test
    public void rotationVectorPage() throws Exception {
        Fragment page = checkMotionPage(Sensor.TYPE_ROTATION_VECTOR, GlobalConstants.iROTATION_VECTOR_SENSOR, 1f, "", 1f);
        checkDetails(page, Sensor.TYPE_ROTATION_VECTOR, "1.00");
    }

    /**
     * The expected 0 means the orientation page takes no axis range from the sensor's 360 maximum.
     */
    @Test
    public void orientationPageShowsAnglesWithoutAxisRange() throws Exception {
        checkMotionPage(Sensor.TYPE_ORIENTATION, GlobalConstants.iORIENTATION_SENSOR, 360f, " \u00B0", 0f);
    }

    /**
     * Two readings inside one window reach the texts only once, as the first; after another 260 ms
     * the same 5 reading is accepted.
     */
    @Test
    public void readingsAreTakenAtMostOncePer250ms() throws Exception {
        Sensor sensor = AppDriver.addSensor(Sensor.TYPE_ACCELEROMETER, "Accelerometer", 78.4532f);
        MainActivity activity = AppDriver.launch();
        Fragment page = AppDriver.swipeTo(activity, GlobalConstants.iACCELEROMETER_SENSOR);
        Thread.sleep(260);
        AppDriver.send(sensor, 1f, 1f, 1f);
        AppDriver.send(sensor, 5f, 5f, 5f);
        // The 5 reading sent straight after the first fell inside the 250 ms window and was
        // dropped.
        assertEquals("1.00 m/s\u00B2", AppDriver.text(page, R.id.txtAccelXValue));
        Thread.sleep(260);
        AppDriver.send(sensor, 5f, 5f, 5f);
        assertEquals("5.00 m/s\u00B2", AppDriver.text(page, R.id.txtAccelXValue));
    }

    @Test
    public void axisRangeIsTakenUpOnceKnown() throws Exception {
        Sensor sensor = AppDriver.addSensor(Sensor.TYPE_ACCELEROMETER, "Accelerometer", 40f);
        MainActivity activity = AppDriver.launch();
        Fragment page = AppDriver.swipeTo(activity, GlobalConstants.iACCELEROMETER_SENSOR);
        TimerTask task = AppDriver.stopChartTimer(page);
        task.run();
        // A tick before any reading leaves the axis maximum at 0, so the range is applied only
        // once a reading has arrived.
        assertEquals(0f, chart(page).getAxisLeft().getAxisMaximum(), 0f);

        Thread.sleep(260);
        AppDriver.send(sensor, READING);
        task.run();
        assertEquals(40f, chart(page).getAxisLeft().getAxisMaximum(), 0f);
        assertEquals(-40f, chart(page).getAxisLeft().getAxisMinimum(), 0f);
    }

    @Test
    public void chartsKeepTheNewestSamples() throws Exception {
        Sensor light = AppDriver.addSensor(Sensor.TYPE_LIGHT, "Light", 40000f);
        MainActivity activity = AppDriver.launch();
        Fragment lightPage = AppDriver.swipeTo(activity, GlobalConstants.iLIGHT_SENSOR);
        AppDriver.swipeTo(activity, GlobalConstants.iWIFI_SENSOR);
        // The accelerometer page is read from the adapter without being swiped to; the test relies
        // on the pager having created it while moving from the light page to the Wi-Fi page.
        Fragment accelPage = activity.sensorsAdapter.getSensorFragment(GlobalConstants.iACCELEROMETER_SENSOR);
        TimerTask lightTask = AppDriver.stopChartTimer(lightPage);
        TimerTask accelTask = AppDriver.stopChartTimer(accelPage);
        // 25 ticks, with readings 0 to 24 on the light page; the accelerometer gets no readings
        // but still gets every tick.
        for (int i = 0; i < 25; i++) {
            AppDriver.send(light, i);
            lightTask.run();
            accelTask.run();
        }

        ILineDataSet lux = chart(lightPage).getData().getDataSetByIndex(0);
        // The light chart keeps the newest 10 samples: of 25, only the entries for readings 15
        // through 24 remain.
        assertEquals(10, lux.getEntryCount());
        assertEquals(15f, lux.getEntryForIndex(0).getY(), 0f);
        assertEquals(24f, lastY(lux), 0f);
        LineData motion = chart(accelPage).getData();
        for (int i = 0; i < 3; i++) {
            // Motion charts keep 20 samples per axis, and ticks add entries even without new
            // readings.
            assertEquals(20, motion.getDataSetByIndex(i).getEntryCount());
        }
    }

    @Test
    public void chartsChangeOnlyOnTheUiThreadThatDrawsThem() throws Exception {
        MainActivity activity = AppDriver.launch();
        for (int position : new int[] {GlobalConstants.iLIGHT_SENSOR, GlobalConstants.iACCELEROMETER_SENSOR,
                GlobalConstants.iGYROSCOPE_SENSOR, GlobalConstants.iLINER_ACCELEROMETER_SENSOR,
                GlobalConstants.iMAGNETIC_FIELD_SENSOR, GlobalConstants.iGRAVITY_SENSOR,
                GlobalConstants.iROTATION_VECTOR_SENSOR, GlobalConstants.iORIENTATION_SENSOR}) {
            Fragment page = AppDriver.swipeTo(activity, position);
            TimerTask task = AppDriver.stopChartTimer(page);
            task.run();
            // Idling the main looper runs the chart update that the tick posted.
            shadowOf(Looper.getMainLooper()).idle();
            ILineDataSet x = chart(page).getData().getDataSetByIndex(0);
            Entry last = x.getEntryForIndex(x.getEntryCount() - 1);

            // Running the tick on a plain thread must not touch the chart; the change waits until
            // the main looper runs it.
            Thread timerThread = new Thread(task);
            timerThread.start();
            timerThread.join();
            assertSame(last, x.getEntryForIndex(x.getEntryCount() - 1));
            shadowOf(Looper.getMainLooper()).idle();
            // Once the main looper ran, the posted update had appended a new entry.
            assertNotSame(last, x.getEntryForIndex(x.getEntryCount() - 1));
        }
    }

    @Test
    public void samplingPausesWithThePageAndTheTaskIsRenewedOnStart() throws Exception {
        ActivityController<? extends MainActivity> controller = AppDriver.start();
        Fragment page = AppDriver.swipeTo(controller.get(), GlobalConstants.iACCELEROMETER_SENSOR);
        TimerTask task = AppDriver.stopChartTimer(page);
        task.run();
        ILineDataSet x = chart(page).getData().getDataSetByIndex(0);
        int count = x.getEntryCount();

        // While the activity is paused a tick adds nothing; after resume a tick adds exactly one
        // entry.
        controller.pause();
        task.run();
        assertEquals(count, x.getEntryCount());
        controller.resume();
        task.run();
        assertEquals(count + 1, x.getEntryCount());

        // A full stop and restart installs a fresh TimerTask on the page rather than reusing the
        // cancelled one.
        controller.pause().stop().restart().resume();
        TimerTask renewed = AppDriver.chartTimer(page);
        assertNotSame(task, renewed);
        controller.pause().stop();
        // cancel returning false shows that the renewed task had no runs left to prevent once the
        // page stopped again.
        assertFalse(renewed.cancel());
    }
}
