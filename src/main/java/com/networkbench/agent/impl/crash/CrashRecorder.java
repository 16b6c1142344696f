/*
 * Also holds CrashRecord, a Properties keyed by reason, source line, timestamp, session id and
 * event time. A CrashRecord can be stored as a file in the app cache directory whose name is a
 * fixed prefix plus its timestamp, and read back from there. It decides whether a crash repeats an
 * earlier one by matching reason and source line and by checking whether the two timestamps lie
 * less than a week apart. When an older match is found, checkPreviousCrash copies its timestamp
 * and ids into the current record.
 */
package com.networkbench.agent.impl.crash;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;

import com.networkbench.agent.impl.AgentImpl;
import com.networkbench.agent.impl.logging.AgentLogger;
import com.networkbench.agent.impl.logging.AgentLoggerFactory;
import com.networkbench.agent.impl.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Crash callback that turns each crash into one JSON record. The record is uploaded on a new
 * thread, and waited for, when an upload URL is set.
 */
public class CrashRecorder
  implements CrashCallback
{
  private static final String TAG = "Gm" + CrashRecorder.class.getSimpleName();
  private static final AgentLogger logger = AgentLoggerFactory.getLogger();
  private String sessionId;

  /**
   * Synchronized so crashes on several threads build and send their uploads one at a time.
   */
  private synchronized void saveCrash(Thread thread, Throwable throwable, long timestamp)
    throws JSONException
  {
    CrashInfo crashInfo = new CrashInfo(thread, throwable);
    Context context = AgentImpl.getInstance().getContext();
    JSONArray array = new JSONArray();
    JSONObject crashObject = new JSONObject();
    crashObject.put("timestamp", timestamp);
    crashObject.put("message", crashInfo.getMessage());
    // A count of 0 selects the full cause-chain report rather than a frame-limited trace.
    crashObject.put("log", crashInfo.buildReport(0).toString());
    crashObject.put("level", 3);
    crashObject.put("appstart", AgentImpl.getInstance().getAppStart());
    array.put(crashObject);
    String url = AgentImpl.getInstance().getUploadUrl();
    // upload on a separate thread, waited for: the previous handler then ends the process
    if (!StringUtil.isEmpty(url))
    {
      Thread upload = new Thread(new CrashUploadTask(this, context, url, array));
      upload.start();
      try
      {
        upload.join();
      }
      catch (InterruptedException e)
      {
        // Sets the interrupt flag again so callers can still see it; the upload thread may still
        // be running at this point.
        Thread.currentThread().interrupt();
      }
    }
  }

  @Override
  public void onCrash(Thread thread, Throwable throwable, long timestamp)
  {
    // Only JSONException is caught here; any other exception passes up to the caller, which is the
    // crash handler that invoked onCrash.
    try
    {
      saveCrash(thread, throwable, timestamp);
      return;
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }

  public void setSessionId(String sessionId)
  {
    this.sessionId = sessionId;
  }

  /**
   * The keys are bare names; PREFIX is used only in file names in the cache directory, never in
   * property keys.
   */
  class CrashRecord extends Properties
  {
    private static final long serialVersionUID = 1L;
    private static final String PREFIX = "crashInstance.";
    private static final String REASON = "reason";
    private static final String SOURCE_LINE = "sourceLine";
    private static final String EVENT_TIME = "eventTime";
    private static final String TIMESTAMP = "timestamp";
    private static final String SESSION_ID = "sessionID";

    CrashRecord(String reason, String sourceLine, long timestamp)
    {
      setProperty(REASON, reason);
      setProperty(SOURCE_LINE, sourceLine);
      setProperty(TIMESTAMP, String.valueOf(timestamp));
    }
    
    /**
     * Used by load to create an empty record that the file's contents then fill.
     */
    private CrashRecord(){
    	
    };

    /**
     * A missing or non-numeric value yields 0 instead of an exception, so a record with no
     * timestamp counts as time 0.
     */
    private long getLong(String key)
    {
      long value = 0L;
      try
      {
        value = Long.parseLong(getProperty(key));
      }
      catch (Exception e)
      {
      }
      return value;
    }

    /**
     * Returns null when the file cannot be opened or parsed; try-with-resources closes the stream
     * in both cases.
     */
    private CrashRecord load(File file)
    {
      CrashRecord record;
      try (FileInputStream in = new FileInputStream(file))
      {
        record = new CrashRecord();
        record.load(in);
      }
      catch (Exception e)
      {
        record = null;
      }
      return record;
    }

    // true when the two times are at least one week apart
    private boolean isExpired(long first, long second)
    {
      // Taking the absolute value makes the argument order irrelevant; the result is compared with
      // DateUtils.WEEK_IN_MILLIS.
      long difference = first - second;
      if (difference < 0L)
        difference = -difference;
      return difference >= DateUtils.WEEK_IN_MILLIS;
    }

    private File getCacheDirectory()
    {
      // Returns null when AgentImpl holds no context.
      Context context = AgentImpl.getInstance().getContext();
      if (context != null)
        return context.getCacheDir();
      return null;
    }

    private long getTimestamp()
    {
      return getLong(TIMESTAMP);
    }

    /**
     * The file name is PREFIX plus the timestamp, so two records with equal timestamps share one
     * file and the later save replaces the earlier one. Any failure is logged and returns false.
     */
    private boolean save()
    {
      File cacheDir = getCacheDirectory();
      boolean saved;
      try (FileOutputStream out = new FileOutputStream(cacheDir.getAbsolutePath() + File.separator + PREFIX + getProperty(TIMESTAMP)))
      {
        store(out, null);
        saved = true;
      }
      catch (Exception e)
      {
        Log.d(CrashRecorder.TAG, "Failed to save crash file", e);
        saved = false;
      }
      return saved;
    }

    /**
     * Only the first file that loads and matches is acted on. If it is a week or more away in
     * time, it is deleted and true is returned, also when the delete fails. If it is closer, its
     * values are copied into this record and false is returned. No files or no match also returns
     * true.
     */
    boolean checkPreviousCrash()
    {
      File[] files = getCacheDirectory().listFiles(new FilenameFilter()
      {
        public boolean accept(File dir, String name)
        {
          return name.startsWith(PREFIX);
        }
      });
      int k;
      if ((files != null) && (files.length > 0))
      {
        int count = files.length;
        k=0;
        
        while (k<count)
        {
          final File file = files[k];
          Log.d(CrashRecorder.TAG, "checking " + file.getAbsolutePath());
          CrashRecord record = load(file);
          if ((record != null) && (matches(record)))
          {
            if (isExpired(getTimestamp(), record.getTimestamp()))
            {
              if (file.delete())
                break;
              Log.d(CrashRecorder.TAG, "Failed to delete " + file.getAbsolutePath());
              return true;
            }
            setProperty(TIMESTAMP, record.getProperty(TIMESTAMP));
            setProperty(SESSION_ID, record.getProperty(SESSION_ID));
            setProperty(EVENT_TIME, record.getProperty(EVENT_TIME));
            return false;
          }
          k+=1;
        }
      }
      return true;
    }

    boolean isDuplicate(CrashRecord other)
    {
      // True only when reason and source line match and the timestamps are less than a week apart.
      return (matches(other)) && (!isExpired(getTimestamp(), other.getTimestamp()));
    }

    // a property missing here matches any value
    boolean matches(CrashRecord other)
    {
      // Only reason and source line are compared; a null other record never matches.
      boolean matched = false;
      if (other != null)
      {
        String reason = getProperty(REASON);
        if ((reason == null) || (reason.equals(other.getProperty(REASON))))
        {
          String sourceLine = getProperty(SOURCE_LINE);
          if ((sourceLine == null) || (sourceLine.equals(other.getProperty(SOURCE_LINE))))
            matched = true;
        }
      }
      return matched;
    }
  }
}
