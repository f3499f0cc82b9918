/*
 * Reads X, Y and Z values from a MagneticFragment at a fixed period and plots them as three
 * coloured lines over a sliding window of points, with the left axis spanning plus and minus a
 * tenth of the fragment's maximum range. The constructor styles one data set per axis, binds a
 * Handler to its own thread and starts a Timer that runs this object. Each tick is reposted to the
 * Handler's thread, where it adds one point per axis with x in seconds, trims the lists together,
 * retries the axis range while it is 0, and posts a redraw.
 */
package gr.fendania.anroidsensors.Utilities;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import gr.fendania.anroidsensors.Fragments.MagneticFragment;
import gr.fendania.anroidsensors.Global.GlobalConstants;
import gr.fendania.anroidsensors.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A single run method handles both the Timer thread, where it only reposts itself, and the Handler
 * thread, where it updates the chart.
 */
public class TimerTaskMagneticValue extends TimerTask {

    LineChart chart;
    Handler handler;
    Timer timer;
    Context con;
    MagneticFragment _fr;
    /**
     * Holds one list per axis, each backing its own data set and kept oldest first.
     */
    List<Entry> entries_X, entries_Y, entries_Z;
    boolean bStoreValues;
    LineDataSet dataSet_X, dataSet_Y, dataSet_Z;
    List<ILineDataSet> dataSets;
    LineData data;
    /**
     * Held so that run can set the range later if the fragment reported 0 at construction.
     */
    YAxis left;
    /**
     * Static, so every instance of this class shares it and each constructor resets it to 0; it
     * counts samples, and each sample becomes a time in seconds on the x axis.
     */
    private static long index;

    /**
     * bShowMarkers controls whether each point of the three lines shows its value. Call this on a
     * thread with a Looper, because the no-argument Handler binds to the current thread's Looper;
     * fr must not be null, since its range is read at once.
     */
    public TimerTaskMagneticValue(LineChart chart, Context con, MagneticFragment fr,
                                  boolean bShowMarkers) {

        this.chart = chart;
        timer = new Timer();
        this.con = con;
        this._fr = fr;
        // Ticks start immediately and repeat every TIME_IN_MILLIS_FOR_ACCEL_UPDATE ms, the same
        // period run uses to convert index to seconds.
        timer.scheduleAtFixedRate(this, 0, GlobalConstants.TIME_IN_MILLIS_FOR_ACCEL_UPDATE);
        // Bound to the looper of the constructing thread, so each tick and its redraw are posted
        // back to it.
        handler = new Handler();
        entries_X = new ArrayList<>();
        entries_Y = new ArrayList<>();
        entries_Z = new ArrayList<>();
        bStoreValues = true;
        index = 0;

        // Set Values to the Chart data set...
        dataSet_X = new LineDataSet(entries_X, "x - \u03bc\u03a4");
        dataSet_X.setColors(new int[]{R.color.colorRed}, con);
        dataSet_X.setCircleColors(new int[]{R.color.colorRed}, con);
        dataSet_X.setCircleRadius(con.getResources().getInteger(R.integer.circle_radius));
        dataSet_X.setValueTextSize(con.getResources().getInteger(R.integer.chart_value_size));
        dataSet_X.setLineWidth(con.getResources().getInteger(R.integer.chart_line_width));
        dataSet_X.setValueFormatter(new TimerTaskMagneticValue.MyValueFormatter());
        dataSet_X.setDrawValues(bShowMarkers);

        dataSet_Y = new LineDataSet(entries_Y, "y - \u03bc\u03a4");
        dataSet_Y.setColors(new int[]{R.color.colorGreen}, con);
        dataSet_Y.setCircleColors(new int[]{R.color.colorGreen}, con);
        dataSet_Y.setCircleRadius(con.getResources().getInteger(R.integer.circle_radius));
        dataSet_Y.setValueTextSize(con.getResources().getInteger(R.integer.chart_value_size));
        dataSet_Y.setLineWidth(con.getResources().getInteger(R.integer.chart_line_width));
        dataSet_Y.setValueFormatter(new TimerTaskMagneticValue.MyValueFormatter());
        dataSet_Y.setDrawValues(bShowMarkers);

        dataSet_Z = new LineDataSet(entries_Z, "z - \u03bc\u03a4");
        dataSet_Z.setColors(new int[]{R.color.colorBlue}, con);
        dataSet_Z.setCircleColors(new int[]{R.color.colorBlue}, con);
        dataSet_Z.setCircleRadius(con.getResources().getInteger(R.integer.circle_radius));
        dataSet_Z.setValueTextSize(con.getResources().getInteger(R.integer.chart_value_size));
        dataSet_Z.setLineWidth(con.getResources().getInteger(R.integer.chart_line_width));
        dataSet_Z.setValueFormatter(new TimerTaskMagneticValue.MyValueFormatter());
        dataSet_Z.setDrawValues(bShowMarkers);

        // Set values to the chart
        dataSets = new ArrayList<>();
        dataSets.add(dataSet_X);
        dataSets.add(dataSet_Y);
        dataSets.add(dataSet_Z);
        data = new LineData(dataSets);
        chart.setData(data);

        // Set the description...
        Description description = new Description();
        description.setText("");
        chart.setDescription(description);

        // Formatting...
        left = chart.getAxisLeft();
        // The axis shows a tenth of the fragment's range on each side: a maximum range of 2000
        // gives an axis from -200 to 200.
        left.setAxisMaximum(fr.getMaxRange()/10);
        left.setAxisMinimum(-fr.getMaxRange()/10);
        YAxis right = chart.getAxisRight();
        right.setEnabled(false);
        XAxis xAxis = chart.getXAxis();

        left.setTextSize(con.getResources().getInteger(R.integer.yAxis_Accel_size));
        left.setValueFormatter(new TimerTaskMagneticValue.MyYAxisValueFormatter());
        xAxis.setTextSize(con.getResources().getInteger(R.integer.xAxis_Accel_size));
    }

    /**
     * Passing false makes later ticks return at once, so the chart stops changing while the timer
     * keeps firing; passing true resumes sampling.
     */
    public void updateStoreValues(boolean bVal) {
        bStoreValues = bVal;
    }

    public void run() {
        if (bStoreValues == true) {
            // The Timer thread only sets the pace: each tick is handed to the UI thread, which
            // draws the chart, so the lists, the data and the chart are only changed there.
            if (Looper.myLooper() != handler.getLooper()) {
                handler.post(this);
                return;
            }
            // With a null fragment the tick skips sampling but still refreshes and redraws the
            // chart.
            if(_fr != null) {
                try {
                    // x is in seconds, so index 5 gives 1250/1000f = 1.25.
                    entries_X.add(new Entry((index*GlobalConstants.TIME_IN_MILLIS_FOR_ACCEL_UPDATE)/1000f, _fr.getAccelX()));
                    entries_Y.add(new Entry((index*GlobalConstants.TIME_IN_MILLIS_FOR_ACCEL_UPDATE)/1000f, _fr.getAccelY()));
                    entries_Z.add(new Entry((index*GlobalConstants.TIME_IN_MILLIS_FOR_ACCEL_UPDATE)/1000f, _fr.getAccelZ()));
                    index++;
                    // Only the size of entries_X is checked, and each pass removes the oldest
                    // point from all three lists, so no axis keeps more than
                    // MAX_VALUES_ACCELEROMETER_CHART points.
                    while (entries_X.size() > GlobalConstants.MAX_VALUES_ACCELEROMETER_CHART) {
                        entries_X.remove(0);
                        entries_Y.remove(0);
                        entries_Z.remove(0);
                    }
                } catch (NullPointerException e) {
                    // Do no needed to throw...
                }
            }
            // Runs on every tick until the fragment reports a nonzero maximum; once that range is
            // set, the condition is false.
            if(left != null && left.getAxisMaximum() == 0.f) {
                // The max range was not known when the chart was set up
                left.setAxisMaximum(_fr.getMaxRange()/10);
                left.setAxisMinimum(-_fr.getMaxRange()/10);
            }
            // Each data set recomputes its bounds from its list before the chart data recomputes
            // them across all three.
            if (dataSet_X != null) {
                dataSet_X.notifyDataSetChanged();
            }
            if (dataSet_Y != null) {
                dataSet_Y.notifyDataSetChanged();
            }
            if (dataSet_Z != null) {
                dataSet_Z.notifyDataSetChanged();
            }
            if (data != null) {
                data.notifyDataChanged();
            }
            // clear drops the data from the chart, so the else branch reattaches data once points
            // exist again.
            if(entries_X.isEmpty()) {
                chart.clear();
            } else {
                chart.setData(data);
            }

            // Redraws the chart once this tick's changes are done.
            handler.post(new Runnable() {
                public void run() {
                    chart.invalidate();
                }
            });
        }
    }

    /**
     * Shows left-axis labels as whole numbers with digit grouping; for example, -3.7 becomes -4.
     */
    private class MyYAxisValueFormatter implements IAxisValueFormatter {

        private DecimalFormat mFormat;

        public MyYAxisValueFormatter() {
            mFormat = new DecimalFormat("###,###,##0");
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            return mFormat.format(value);
        }
    }

    /**
     * Uses the same whole-number pattern for each point's label, so 12.6 is drawn as 13.
     */
    private class MyValueFormatter implements IValueFormatter {

        private DecimalFormat mFormat;

        public MyValueFormatter() {
            mFormat = new DecimalFormat("###,###,##0");
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                        ViewPortHandler viewPortHandler) {
            return mFormat.format(value);
        }
    }
}
