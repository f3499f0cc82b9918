/*
 * Samples a light value from a fragment every second and plots the ten newest readings as a
 * scrolling line chart. The constructor styles the chart, binds a Handler to its own thread and
 * starts a Timer that runs this object at a fixed rate. Each tick hops to the Handler's thread,
 * appends a point, drops old ones and posts a redraw. updateStoreValues pauses or resumes sampling
 * without stopping the timer.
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
import com.github.mikephil.charting.utils.ViewPortHandler;

import gr.fendania.anroidsensors.Fragments.MyFragment;
import gr.fendania.anroidsensors.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts both as the Timer's scheduled job and as the Runnable posted to the Handler, so one run
 * method serves both threads.
 */
public class TimerTaskLightValue extends TimerTask {

    LineChart chart;
    Handler handler;
    Timer timer;
    Context con;
    MyFragment _fr;
    List<Entry> entries;
    boolean bStoreValues;
    LineDataSet dataSet = new LineDataSet(entries, "");
    LineData lineData;
    /**
     * Static, so it is shared by all instances of this class and reset to 0 by each constructor;
     * it supplies the x value of the next point.
     */
    private static long index;

    /**
     * Must be called on a thread with a Looper, because the no-argument Handler binds to the
     * current thread's Looper.
     */
    public TimerTaskLightValue(LineChart chart, Context con, MyFragment fr) {

        this.chart = chart;
        timer = new Timer();
        this.con = con;
        this._fr = fr;
        // The first tick is due at once, then one every 1000 ms.
        timer.scheduleAtFixedRate(this, 0, 1000);
        // Bound to the looper of the thread that constructs this task, so each tick and its chart
        // redraw are posted back to that thread.
        handler = new Handler();
        entries = new ArrayList<>();
        bStoreValues = true;
        index = 0;

        // Set Values to the Chart data set...
        dataSet = new LineDataSet(entries, con.getString(R.string.chart_lux_label));
        dataSet.setColors(new int[]{R.color.colorRed}, con);
        dataSet.setCircleColors(new int[]{R.color.colorRed}, con);
        dataSet.setCircleRadius(con.getResources().getInteger(R.integer.circle_radius));
        dataSet.setValueTextSize(con.getResources().getInteger(R.integer.chart_value_size));
        dataSet.setLineWidth(con.getResources().getInteger(R.integer.chart_line_width));
        dataSet.setValueFormatter(new TimerTaskLightValue.MyValueFormatter());
        dataSet.setDrawValues(true);

        // Set values to the chart
        lineData = new LineData(dataSet);
        chart.setData(lineData);

        // Set the description...
        Description description = new Description();
        description.setText("");
        chart.setDescription(description);

        // Formatting...
        YAxis left = chart.getAxisLeft();
        YAxis right = chart.getAxisRight();
        right.setEnabled(false);
        XAxis xAxis = chart.getXAxis();

        left.setTextSize(16F);
        left.setValueFormatter(new TimerTaskLightValue.MyYAxisValueFormatter());
        xAxis.setTextSize(10F);
    }

    /**
     * false makes each later tick return at once, freezing the chart while the timer keeps firing;
     * true resumes sampling.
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
            if(_fr != null) {
                try {
                    entries.add(new Entry(index++, _fr.getLightValue()));

                    // Keeps a ten-point window: on the eleventh sample the list holds x = 0..10,
                    // and the point at x = 0 is removed, leaving 1..10.
                    while(entries.size()>10) {
                        entries.remove(0);
                    }
                } catch (NullPointerException e) {
                    // Do no needed to throw...
                }
            }
            dataSet.notifyDataSetChanged();
            if(lineData!=null) {
                lineData.notifyDataChanged();
            }
            // clear drops the data from the chart, so the else branch reattaches lineData once
            // points exist again.
            if(entries.isEmpty()) {
                chart.clear();
            } else {
                chart.setData(lineData);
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
     * Formats left-axis labels with no decimals and with digit grouping, so 1234.6 shows as 1,235
     * under a locale that groups with commas.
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
     * Uses the same whole-number pattern for the label drawn beside each point; for example, 0.4
     * shows as 0.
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
