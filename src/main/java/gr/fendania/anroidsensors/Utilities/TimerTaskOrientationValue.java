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

import gr.fendania.anroidsensors.Fragments.OrientationFragment;
import gr.fendania.anroidsensors.Global.GlobalConstants;
import gr.fendania.anroidsensors.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Samples three values from the fragment every 250 ms on the thread that created the instance,
 * which the Timer thread hands each tick to, keeps the newest 20 of each on the chart, and posts
 * each redraw to that thread too.
 */
public class TimerTaskOrientationValue extends TimerTask{
    LineChart chart;
    Timer timer;
    Context con;
    OrientationFragment _fr;
    Handler handler;
    List<Entry> entries_X, entries_Y, entries_Z;
    /**
     * Static, so every instance shares this counter.
     */
    private static long index; //the number of samples taken so far

    boolean bStoreValues;

    LineDataSet dataSet_X, dataSet_Y, dataSet_Z;
    List<ILineDataSet> dataSets;
    LineData data;
    YAxis left;

    public TimerTaskOrientationValue(LineChart mChart, Context context, OrientationFragment fragment, boolean valueSettings) {
        chart = mChart;
        timer = new Timer();
        con = context;
        _fr = fragment;
        long delay = 0;
        long period = GlobalConstants.TIME_IN_MILLIS_FOR_ACCEL_UPDATE; //which will call the run() method every 250 milliseconds
        // With a zero delay the first run() can fire at once; it hands its work to the handler
        // below, so the work runs only once the fields below are assigned.
        timer.scheduleAtFixedRate(this, delay, period);

        // Bound to the Looper of the constructing thread, so the constructor must run on a thread
        // that has one. run() hands each tick and its invalidate() here.
        handler = new Handler();
        entries_X = new ArrayList<Entry>();
        entries_X = new ArrayList<Entry>();
        entries_Y = new ArrayList<Entry>();
        entries_Z = new ArrayList<Entry>();
        bStoreValues = true;
        // Resets the shared counter, which also restarts the x positions of any other live
        // instance.
        index = 0;

        dataSet_X = new LineDataSet(entries_X, "pitch °");
        dataSet_X.setColors(new int[]{R.color.colorRed}, con);
        dataSet_X.setCircleColors(new int[]{R.color.colorRed}, con);
        dataSet_X.setCircleRadius(con.getResources().getInteger(R.integer.circle_radius));
        dataSet_X.setValueTextSize(con.getResources().getInteger(R.integer.chart_value_size));
        dataSet_X.setLineWidth(con.getResources().getInteger(R.integer.chart_line_width));
        dataSet_X.setValueFormatter(new TimerTaskOrientationValue.MyValueFormatter());
        // valueSettings decides whether per-point value labels are drawn.
        dataSet_X.setDrawValues(valueSettings);

        dataSet_Y = new LineDataSet(entries_Y, "roll °");
        dataSet_Y.setColors(new int[]{R.color.colorGreen}, con);
        dataSet_Y.setCircleColors(new int[]{R.color.colorGreen}, con);
        dataSet_Y.setCircleRadius(con.getResources().getInteger(R.integer.circle_radius));
        dataSet_Y.setValueTextSize(con.getResources().getInteger(R.integer.chart_value_size));
        dataSet_Y.setLineWidth(con.getResources().getInteger(R.integer.chart_line_width));
        dataSet_Y.setValueFormatter(new TimerTaskOrientationValue.MyValueFormatter());
        dataSet_Y.setDrawValues(valueSettings);

        dataSet_Z = new LineDataSet(entries_Z, "azimuth °");
        dataSet_Z.setColors(new int[]{R.color.colorBlue}, con);
        dataSet_Z.setCircleColors(new int[]{R.color.colorBlue}, con);
        dataSet_Z.setCircleRadius(con.getResources().getInteger(R.integer.circle_radius));
        dataSet_Z.setValueTextSize(con.getResources().getInteger(R.integer.chart_value_size));
        dataSet_Z.setLineWidth(con.getResources().getInteger(R.integer.chart_line_width));
        dataSet_Z.setValueFormatter(new TimerTaskOrientationValue.MyValueFormatter());
        dataSet_Z.setDrawValues(valueSettings);

        dataSets = new ArrayList<>();
        dataSets.add(dataSet_X);
        dataSets.add(dataSet_Y);
        dataSets.add(dataSet_Z);
        data = new LineData(dataSets);

        mChart.setData(data);

        Description desc = new Description();
        // Empty text keeps the chart from drawing its default description label.
        desc.setText("");
        mChart.setDescription(desc);

        left = mChart.getAxisLeft();
        // Only the left axis carries labels.
        mChart.getAxisRight().setEnabled(false);

        XAxis xAxis = mChart.getXAxis();

        left.setTextSize(con.getResources().getInteger(R.integer.yAxis_Accel_size));
        left.setValueFormatter(new TimerTaskOrientationValue.MyYAxisValueFormatter());
        xAxis.setTextSize(con.getResources().getInteger(R.integer.xAxis_Accel_size));
    }

    /**
     * Pausing only stops sampling. The timer keeps firing and index does not advance, so resumed
     * samples continue the x numbering without a gap.
     */
    public void updateStoreValues(boolean bStore) {
        bStoreValues = bStore;
    }

    @Override
    public void run() {
        // While paused the chart is not refreshed, so it keeps showing the last window.
        if (!bStoreValues)
            return;
        // The Timer thread only sets the pace: each tick is handed to the UI thread, which draws
        // the chart, so the lists, the data and the chart are only changed there.
        if (Looper.myLooper() != handler.getLooper()) {
            handler.post(this);
            return;
        }
        if (_fr != null) {
            try {
                // x is in seconds, so index 5 gives 5*250/1000f = 1.25.
                entries_X.add(new Entry(TimerTaskOrientationValue.index * GlobalConstants.TIME_IN_MILLIS_FOR_ACCEL_UPDATE / 1000f, _fr.getGyroX()));
                entries_Y.add(new Entry(TimerTaskOrientationValue.index * GlobalConstants.TIME_IN_MILLIS_FOR_ACCEL_UPDATE / 1000f, _fr.getGyroY()));
                entries_Z.add(new Entry(TimerTaskOrientationValue.index * GlobalConstants.TIME_IN_MILLIS_FOR_ACCEL_UPDATE / 1000f, _fr.getGyroZ()));
                TimerTaskOrientationValue.index++;
                // Keeps a 20-sample window, 5 seconds at 250 ms. All three lists are trimmed
                // together so their entries stay aligned by position.
                while (entries_X.size() > GlobalConstants.MAX_VALUES_ACCELEROMETER_CHART) {
                    entries_X.remove(0);
                    entries_Y.remove(0);
                    entries_Z.remove(0);
                }
            } catch (NullPointerException e) {
                // skip this sample
            }
        }
        if (dataSet_X != null)
            dataSet_X.notifyDataSetChanged();
        if (dataSet_Y != null)
            dataSet_Y.notifyDataSetChanged();
        if (dataSet_Z != null)
            dataSet_Z.notifyDataSetChanged();
        if (data != null)
            data.notifyDataChanged();
        // An empty set is cleared rather than set, so the chart shows its no-data state.
        if (entries_X.isEmpty())
            chart.clear();
        else
            chart.setData(data);
        handler.post(new Runnable() {
            @Override
            public void run() {
                chart.invalidate();
            }
        });
    }

    /**
     * Labels the axis as whole numbers with grouping, e.g. 12345.6 becomes "12,346".
     */
    private class MyYAxisValueFormatter implements IAxisValueFormatter {

        private DecimalFormat mFormat;

        public MyYAxisValueFormatter() {
            mFormat = new DecimalFormat("###,###,##0");
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // "value" represents the position of the label on the axis (x or y)
            return mFormat.format(value);
        }

    }

    /**
     * The same whole-number format, applied to the per-point value labels.
     */
    private class MyValueFormatter implements IValueFormatter{

        private DecimalFormat mFormat;

        public MyValueFormatter() {
            mFormat = new DecimalFormat("###,###,##0");
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return mFormat.format(value);
        }
    }
}
