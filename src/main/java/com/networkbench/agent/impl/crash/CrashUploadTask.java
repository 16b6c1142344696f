/*
 * Runnable that sends a JSON array, as a string, to a URL as mobile diagnostics data through
 * DataSender. It does the send on whichever thread runs it. Each of the five listed send failures
 * is printed and swallowed, so run returns normally and the thread ends quietly.
 */
package com.networkbench.agent.impl.crash;

import android.content.Context;

import com.networkbench.agent.impl.exceptions.ConnectionException;
import com.networkbench.agent.impl.exceptions.ResponseException;
import com.networkbench.agent.impl.exceptions.ServerException;
import com.networkbench.agent.impl.exceptions.RequestException;
import com.networkbench.agent.impl.util.DataSender;

import java.io.InterruptedIOException;

import org.json.JSONArray;

class CrashUploadTask  implements Runnable
{
  final CrashRecorder recorder;
  final Context context;
  final String url;
  final JSONArray array;

  CrashUploadTask(CrashRecorder crashRecorder , Context context , String  url, JSONArray array)
  {
	  recorder = crashRecorder;
	  this.context = context;
	  this.url = url;
	  this.array = array;
  }

  @Override
  public void run()
  {
    try
    {
      DataSender.getInstance(this.context).send(this.context, DataSender.DataType.mobileDiagnosticsData, this.url, this.array.toString());
      return;
    }
    catch (InterruptedIOException e)
    {
      e.printStackTrace();
      return;
    }
    catch (RequestException e)
    {
      e.printStackTrace();
      return;
    }
    catch (ResponseException e)
    {
      e.printStackTrace();
      return;
    }
    catch (ServerException e)
    {
      e.printStackTrace();
      return;
    }
    catch (ConnectionException e)
    {
      e.printStackTrace();
    }
  }
}
