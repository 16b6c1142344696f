/*
 * Keeps a static set of crash callbacks and one process-wide default uncaught-exception handler.
 * register installs that handler on first use and adds the callback. On a crash, the handler logs
 * the thread, then passes the crash time in seconds to each callback. Afterwards it hands the
 * crash to whatever default handler was in place before installation.
 */
package com.networkbench.agent.impl.crash;

import android.util.Log;

import com.networkbench.agent.impl.logging.AgentLogger;
import com.networkbench.agent.impl.logging.AgentLoggerFactory;

import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

public class CrashReporter
{
  private static final String TAG = "Gm" + CrashReporter.class.getSimpleName();
  /**
   * Being a set, registering the same callback twice keeps one entry; the order in which callbacks
   * run is not defined.
   */
  private static HashSet<CrashCallback> handlers = new HashSet<CrashCallback>();
  /**
   * Captured at installation and called after the callbacks.
   */
  private static Thread.UncaughtExceptionHandler previousHandler = null;
  private static final AgentLogger logger = AgentLoggerFactory.getLogger();

  public static void register(CrashCallback callback)
  {
    installHandler();
    // A null callback still installs the handler.
    if (callback != null)
      handlers.add(callback);
  }

  private static String describeThread(Thread thread)
  {
    StringBuilder builder = new StringBuilder();
    builder.append(thread.getClass().getName()).append("[");
    builder.append("name=").append(thread.getName()).append(", ");
    builder.append("id=").append(thread.getId()).append(", ");
    builder.append("pid=").append(android.os.Process.myPid());
    return builder.toString() + "]";
  }

  private static void installHandler()
  {
    Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
    // Without this check a second install would store our own handler as previousHandler, and it
    // would then call itself on every crash.
    if ((currentHandler != null) && ((currentHandler instanceof CrashHandler)))
    {
      Log.d(TAG, "The UEM crash handler is already registered");
      return;
    }
    previousHandler = currentHandler;
    Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());
    Log.d(TAG, "Registered UEM crash handler");
  }

  static class CrashHandler
    implements Thread.UncaughtExceptionHandler
  {
    private static CrashHandler INSTANCE = new CrashHandler();

    private CrashHandler()
    {
    }

    static CrashHandler getInstance()
    {
      return INSTANCE;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable)
    {
      long now = System.currentTimeMillis();
      try
      {
        String description = CrashReporter.describeThread(thread);
        Log.d(CrashReporter.TAG, "Uncaught exception occurred for " + description);
        if (!CrashReporter.handlers.isEmpty())
        {
          Iterator<CrashCallback> iterator = CrashReporter.handlers.iterator();
          while (iterator.hasNext())
          {
            CrashCallback callback = iterator.next();
            try
            {
              // Whole seconds, truncated: 1500 ms becomes 1.
              callback.onCrash(thread, throwable, TimeUnit.SECONDS.convert(now, TimeUnit.MILLISECONDS));
            }
            catch (Throwable callbackError)
            {
              // Caught per callback so one failing callback does not stop the ones after it.
              Log.e(CrashReporter.TAG, "Failed to process an uncaught exception by " + callback.toString(), callbackError);
            }
          }
        }
        // pass the crash on to the handler that was installed before
        if (CrashReporter.previousHandler != null)
        {
          CrashReporter.previousHandler.uncaughtException(thread, throwable);
          return;
        }
      }
      catch (Throwable processingError)
      {
        // A failure before the chaining step means the previous handler is not called for this
        // crash.
        Log.e(CrashReporter.TAG, "Failed to process a crash.", processingError);
      }
    }
  }
}
