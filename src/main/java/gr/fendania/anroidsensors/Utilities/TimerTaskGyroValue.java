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

import gr.fendania.anroidsensors.Fragments.GyroscopeFragment;
import gr.fendania.anroidsensors.Global.GlobalConstants;
import gr.fendania.anroidsensors.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Samples the fragment's gyroscope X, Y and Z values at each Timer tick, on the UI thread, and
 * redraws a three-line chart. It shares the accelerometer timing, point limit and axis sizes.
 */
public class TimerTaskGyroValue extends TimerTask {

  /**
   * This is static, so all instances share one sample counter, and each constructor resets it to
   * 0.
   */
  private static long index = 0;
  LineChart chart;
  LineDataSet dataSet_X;
  LineDataSet dataSet_Y;
  LineDataSet dataSet_Z;
  List<ILineDataSet> dataSets;
  LineData data;
  List<Entry> entries_X;
  List<Entry> entries_Y;
  List<Entry> entries_Z;
  YAxis left;
  Handler handler;
  Timer timer;
  Context con;
  GyroscopeFragment _fr;
  boolean bStoreValues;

  public TimerTaskGyroValue(LineChart chart, Context context, GyroscopeFragment fragment, boolean bDrawValues) {

    this.chart = chart;
    this.timer = new Timer();
    this.con = context;
    this._fr = fragment;
    /*
	This will set the task to run every
	250 milliseconds
	*/
    timer.scheduleAtFixedRate(this, 0, GlobalConstants.TIME_IN_MILLIS_FOR_ACCEL_UPDATE);
    // new Handler() binds to the calling thread's Looper, so the constructor must run on the UI
    // thread, because run() hands each tick and its redraw to it.
    this.handler = new Handler();

    // The timer above fires with delay 0, but run() hands its work to this thread, so the work
    // runs only once these lists and data sets exist.
    entries_X = new ArrayList<Entry>();
    entries_Y = new ArrayList<Entry>();
    entries_Z = new ArrayList<Entry>();

    this.bStoreValues = true;

    index = 0;

    dataSet_X = new LineDataSet(entries_X, "x - rad/s");
    dataSet_X.setColors(new int[]{R.color.colorRed}, context);
    dataSet_X.setCircleColors(new int[]{R.color.colorRed}, context);
    dataSet_X.setCircleRadius(context.getResources().getInteger(R.integer.circle_radius));
    dataSet_X.setValueTextSize(context.getResources().getInteger(R.integer.chart_value_size));
    dataSet_X.setLineWidth(context.getResources().getInteger(R.integer.chart_line_width));
    dataSet_X.setValueFormatter(new MyValueFormatter());
    dataSet_X.setDrawValues(bDrawValues);

    dataSet_Y = new LineDataSet(entries_Y, "y - rad/s");
    dataSet_Y.setColors(new int[]{R.color.colorGreen}, context);
    dataSet_Y.setCircleColors(new int[]{R.color.colorGreen}, context);
    dataSet_Y.setCircleRadius(context.getResources().getInteger(R.integer.circle_radius));
    dataSet_Y.setValueTextSize(context.getResources().getInteger(R.integer.chart_value_size));
    dataSet_Y.setLineWidth(context.getResources().getInteger(R.integer.chart_line_width));
    dataSet_Y.setValueFormatter(new MyValueFormatter());
    dataSet_Y.setDrawValues(bDrawValues);

    dataSet_Z = new LineDataSet(entries_Z, "z - rad/s");
    dataSet_Z.setColors(new int[]{R.color.colorBlue}, context);
    dataSet_Z.setCircleColors(new int[]{R.color.colorBlue}, context);
    dataSet_Z.setCircleRadius(context.getResources().getInteger(R.integer.circle_radius));
    dataSet_Z.setValueTextSize(context.getResources().getInteger(R.integer.chart_value_size));
    dataSet_Z.setLineWidth(context.getResources().getInteger(R.integer.chart_line_width));
    dataSet_Z.setValueFormatter(new MyValueFormatter());
    dataSet_Z.setDrawValues(bDrawValues);

    // create a data object with the datasets
    dataSets = new ArrayList<ILineDataSet>();
    dataSets.add(dataSet_X);
    dataSets.add(dataSet_Y);
    dataSets.add(dataSet_Z); // add the datasets

    data = new LineData(dataSets);

    // set data
    chart.setData(data);

    Description description = new Description();
    description.setText("");
    chart.setDescription(description);

    left = chart.getAxisLeft();
    left.setAxisMaximum(fragment.getMaxValue());
    left.setAxisMinimum(-fragment.getMaxValue());
    YAxis rightAxis = chart.getAxisRight();
    rightAxis.setEnabled(false);
    XAxis xAxis = chart.getXAxis();
    left.setTextSize(context.getResources().getInteger(R.integer.yAxis_Accel_size));
    left.setValueFormatter(new MyYAxisValueFormatter());
    xAxis.setTextSize(context.getResources().getInteger(R.integer.xAxis_Accel_size));
  }

  /**
   * Pauses or resumes sampling. While false, run() adds no points, leaves the counter alone and
   * skips the redraw, though the timer keeps firing.
   */
  public void updateStoreValues(boolean bStore){
    this.bStoreValues = bStore;
  }

  @Override
  public void run() {
    if (!bStoreValues){
      return;
    }
    // The Timer thread only sets the pace: each tick is handed to the UI thread, which draws
    // the chart, so the lists, the data and the chart are only changed there.
    if (Looper.myLooper() != handler.getLooper()) {
      handler.post(this);
      return;
    }
    // it can happen that here _fr is null
    if (_fr != null) {
      try {
        // x is in seconds, so index 1 gives 0.25 (1 * 250 / 1000f).
        entries_X.add(new Entry(index * GlobalConstants.TIME_IN_MILLIS_FOR_ACCEL_UPDATE / 1000f, _fr.getGyroX()));
        entries_Y.add(new Entry(index * GlobalConstants.TIME_IN_MILLIS_FOR_ACCEL_UPDATE / 1000f, _fr.getGyroY()));
        entries_Z.add(new Entry(index * GlobalConstants.TIME_IN_MILLIS_FOR_ACCEL_UPDATE / 1000f, _fr.getGyroZ()));
        index++;

        // Keep only the latest 20 points. The three lists grow together, so trimming by X's size
        // keeps them the same length.
        while (entries_X.size() > GlobalConstants.MAX_VALUES_ACCELEROMETER_CHART) {
          entries_X.remove(0);
          entries_Y.remove(0);
          entries_Z.remove(0);
        }
      } catch (NullPointerException np) {
        // skip this sample
      }
    }
    if (left != null) {
      // A maximum of 0 means no range was known at construction, so it is retried from the
      // fragment on each tick.
      if (left.getAxisMaximum() == 0) {
        left.setAxisMaximum(_fr.getMaxValue());
        left.setAxisMinimum(-_fr.getMaxValue());
      }
    }


    if (dataSet_X != null) {
      dataSet_X.notifyDataSetChanged(); // let the data know a dataSet changed
    }
    if (dataSet_Y != null) {
      dataSet_Y.notifyDataSetChanged(); // let the data know a dataSet changed
    }
    if (dataSet_Z != null) {
      dataSet_Z.notifyDataSetChanged(); // let the data know a dataSet changed
    }
    if (data != null) {
      data.notifyDataChanged(); // let the data know a dataSet changed
    }
    // With no samples the chart is cleared; otherwise the updated data is attached again.
    if (entries_X.isEmpty()) {
      chart.clear();
    } else {
      chart.setData(data);
    }
    // tells the chart to display the new data in the chart
    handler.post(new Runnable() {

      @Override
      public void run() {
        // Redraws the chart once this tick's changes are done.
        chart.invalidate(); // refresh
      }
    });
  }

  private class MyYAxisValueFormatter implements IAxisValueFormatter {

    private DecimalFormat mFormat;

    public MyYAxisValueFormatter() {
      // Rounds to whole numbers with default-locale grouping, so 0.4 rad/s shows as "0" and 12345
      // as "12,345".
      mFormat = new DecimalFormat("###,###,##0");
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
      return mFormat.format(value);
    }
  }

  private class MyValueFormatter implements IValueFormatter {

    private DecimalFormat mFormat;

    public MyValueFormatter() {
      // Point labels keep two decimals, since gyroscope readings are mostly below 1 rad/s. They
      // are drawn only when bDrawValues is true.
      mFormat = new DecimalFormat("###,###,##0.00");
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex,
        ViewPortHandler viewPortHandler) {
      return mFormat.format(value);
    }
  }
}
