/*
 * Turns an uncaught throwable and its thread into readable crash details. The constructor logs
 * device and thread information, then records the throwable's string form as the message and the
 * top stack frame as the default location. Stack frames are read from the direct cause when there
 * is one, otherwise from the throwable itself. getLocation can search again for the first frame
 * whose class has a given prefix, and buildReport renders either a frame-limited trace or the
 * whole cause chain.
 */
package com.networkbench.agent.impl.crash;

import android.os.Build;
import android.util.Log;

public class CrashInfo
{
  private static final String TAG = "Gm" + CrashInfo.class.getSimpleName();
  private String message = null;
  private String crashMethod = null;
  /**
   * Stays -1 until a frame is chosen, so with no usable frames getLocation returns "null:-1".
   */
  private int lineNumber = -1;
  private Thread thread;
  private Throwable throwable;

  public CrashInfo(Thread thread, Throwable throwable)
  {
    this.thread = thread;
    this.throwable = throwable;
    // init runs last in the constructor, so the message and default location are ready before any
    // getter is called.
    init();
  }

  private String describeThrowable(Throwable throwable)
  {
    if (throwable == null)
      return null;
    return throwable.toString();
  }

  private void setCrashLocation(StackTraceElement element)
  {
    this.lineNumber = element.getLineNumber();
    this.crashMethod = (element.getClassName() + "." + element.getMethodName());
  }

  /**
   * The text starts with the message line and then holds at most count frames, each prefixed "at
   * "; with count 10 and a 4-frame trace it gives 4 frame lines.
   */
  private StringBuilder buildStackTrace(int count)
  {
    StringBuilder builder = new StringBuilder(getMessage() + "\n");
    Throwable cause = this.throwable.getCause();
    Throwable source = cause;
    if (cause == null)
      source = this.throwable;
    StackTraceElement[] stackTrace = source.getStackTrace();
    if (count > stackTrace.length)
      count = stackTrace.length;
    int i = 0;
    while (i < count)
    {
      builder.append("at " + stackTrace[i] + "\n");
      i += 1;
    }
    return builder;
  }

  // Picks the first frame, or the first frame of a class starting with the prefix
  private void findCrashLocation(String prefix)
  {
    if (this.throwable == null)
      return;
    Throwable cause = this.throwable.getCause();
    Throwable source = cause;
    if (cause == null)
      source = this.throwable;
    StackTraceElement[] stackTrace = source.getStackTrace();
    if ((stackTrace == null) || (stackTrace.length <= 0))
      return;
    try
    {
      int i = 0;
      while (i < stackTrace.length)
      {
        StackTraceElement element = stackTrace[i];
        if (prefix == null)
        {
          setCrashLocation(element);
          break;
        }
        if (element.getClassName().startsWith(prefix))
        {
          setCrashLocation(element);
          break;
        }
        i += 1;
      }
      // Also true when nothing matched the prefix and no earlier location was set, or when the
      // chosen frame has no line number (getLineNumber is then negative); the top frame is used
      // instead.
      if ((prefix != null) && (this.lineNumber < 0))
        setCrashLocation(stackTrace[0]);
      return;
    }
    catch (Exception e)
    {
      Log.w(TAG, "Failed to determined the crash method ... " + e.toString());
    }
  }

  private static String buildDeviceInfo(String separator)
  {
    // Each value is followed by the separator, so with ", " the result is "Carrier: <brand>,
    // Model: <model>, Firmware: <release>, " and ends in the separator.
    return String.format("Carrier: %sModel: %sFirmware: %s", new Object[] { Build.BRAND + separator, Build.MODEL + separator, Build.VERSION.RELEASE + separator });
  }

  private void init()
  {
    Log.d(TAG, getDeviceInfo());
    // Logs the class name of the crashing thread together with the throwable's stack trace.
    Log.d(TAG, this.thread.getClass().getName(), this.throwable);
    this.message = describeThrowable(this.throwable);
    // A null prefix makes the top frame the default location.
    findCrashLocation(null);
  }

  private static String getDeviceInfo()
  {
    return buildDeviceInfo(", ");
  }

  public String getMessage()
  {
    return this.message;
  }

  /**
   * A non-null prefix repeats the search and may overwrite the stored location, which later calls
   * then see; the result has the form "Class.method:line".
   */
  public String getLocation(String prefix)
  {
    if (prefix != null)
      findCrashLocation(prefix);
    return this.crashMethod + ":" + this.lineNumber;
  }

  /**
   * With count above zero the trace is cut to count frames. Otherwise every level of the cause
   * chain is printed, starting at the direct cause when there is one, so the outer throwable's own
   * frames appear only when it has no cause.
   */
  public StringBuilder buildReport(int count)
  {
    if (count > 0)
      return buildStackTrace(count);
    StringBuilder builder = new StringBuilder(getMessage() + "\n");
    Throwable cause = this.throwable.getCause();
    Throwable current = cause;
    if (cause == null)
      current = this.throwable;
    while (current != null)
    {
      builder.append("Caused by: " + current.toString() + "\n");
      StackTraceElement[] stackTrace = current.getStackTrace();
      int i = 0;
      while (i < stackTrace.length)
      {
        builder.append("  at " + stackTrace[i] + "\n");
        i += 1;
      }
      current = current.getCause();
    }
    return builder;
  }

  public String getDefaultLocation()
  {
    return getLocation(null);
  }
}
