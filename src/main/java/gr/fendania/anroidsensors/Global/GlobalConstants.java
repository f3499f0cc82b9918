/*
 * Holds shared integer constants: one sensor code for each value from 0 to 14, plus the point
 * limit and tick period that the chart timer tasks use when sampling.
 */
package gr.fendania.anroidsensors.Global;

public class GlobalConstants {

  /**
   * Sensor codes run from 0 to 14 with no gaps or repeats.
   */
  public static final int iBATTERY_SENSOR = 0;
  public static final int iLIGHT_SENSOR = 1;
  public static final int iWIFI_SENSOR = 2;
  public static final int iACCELEROMETER_SENSOR = 3;
  public static final int iGYROSCOPE_SENSOR = 4;
  public static final int iGPS_SENSOR = 5;
  public static final int iPRESSURE_SENSOR = 6;
  public static final int iPROXIMITY_SENSOR = 7;
  public static final int iLINER_ACCELEROMETER_SENSOR = 8;
  public static final int iMAGNETIC_FIELD_SENSOR = 9;
  public static final int iGRAVITY_SENSOR = 10;
  public static final int iROTATION_VECTOR_SENSOR = 11;
  public static final int iAMBIENT_TEMPERATURE_SENSOR = 12;
  public static final int iORIENTATION_SENSOR = 13;
  public static final int iSTEP_COUNTER_SENSOR = 14;
  /**
   * Each chart line keeps at most 20 points, and the timer tasks drop the oldest point once a tick
   * goes past this.
   */
  public static final int MAX_VALUES_ACCELEROMETER_CHART = 20;
  /**
   * The timer period in milliseconds is also the x step, so sample index 4 plots at 4 * 250 /
   * 1000f = 1.0 seconds.
   */
  public static final int TIME_IN_MILLIS_FOR_ACCEL_UPDATE = 250;
}
