/*
 * Fetches URLs through one static AsyncHttpClient and reports each outcome with a short Toast.
 * Text downloads show the status code and body. Image downloads go through ImageResponseHandler,
 * which writes the bytes under a fixed name in an AndroidImage folder, on external storage when it
 * is mounted and otherwise in the cache directory. That cache path is a static field overwritten
 * by each constructor call, so the most recently constructed Downloader decides the fallback
 * folder for every handler created afterwards.
 */
package com.talvevo.video;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;

public class Downloader
{
  private static final String FOLDER_NAME = "/AndroidImage";
  /**
   * Static, so every Downloader instance sends its requests through this same client.
   */
  public static AsyncHttpClient mHttpc = new AsyncHttpClient();
  private static String mSdRootPath;
  public static String TAG = "Downloader";
  private Context mycontext;
  private static String mDataRootPath = null;

  static
  {
    mSdRootPath = Environment.getExternalStorageDirectory().getPath();
  }

  public Downloader(Context context)
  {
    this.mycontext = context;
    // Assigns a static field, so constructing another Downloader with a different context changes
    // the fallback path for all instances.
    mDataRootPath = context.getCacheDir().getPath();
  }

  private String getStorageDirectory()
  {
    // "mounted" is the value of Environment.MEDIA_MOUNTED; any other state, such as removed or
    // read-only, falls back to the cache directory.
    if (Environment.getExternalStorageState().equals("mounted"))
      return mSdRootPath + "/AndroidImage";
    return mDataRootPath + "/AndroidImage";
  }

  public void downloadImage(String uri)
  {
    mHttpc.get(uri, new ImageResponseHandler());
  }

  public void downloadText(String uri)
  {
    mHttpc.get(uri, null, new AsyncHttpResponseHandler()
    {
      public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
      {
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(Downloader.this.mycontext, "失败: statusCode: " + statusCode, 0).show();
      }

      public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
      {
        // The body bytes are decoded with the platform default charset.
        Toast.makeText(Downloader.this.mycontext, "成功: statusCode: " + statusCode + ", body: " + new String(responseBody), 0).show();
      }
    });
  }

  public class ImageResponseHandler extends BinaryHttpResponseHandler
  {
    /**
     * Resolved once, when the handler is created, so a storage state change while the request is
     * running does not move the target folder.
     */
    private String mSavePath = Downloader.this.getStorageDirectory();

    public ImageResponseHandler()
    {
    }

    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
    {
      Toast.makeText(Downloader.this.mycontext, "失败: statusCode: " + statusCode, 0).show();
    }

    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
    {
      try
      {
        // The mkdirs result is ignored; if the folder cannot be created, the stream below throws
        // FileNotFoundException and the failure toast is shown.
        new File(this.mSavePath).mkdirs();
        // The file name is fixed, so each successful download overwrites the previously saved
        // image.
        FileOutputStream outStream = new FileOutputStream(new File(this.mSavePath, "Img271728976.jpg"));
        outStream.write(responseBody);
        outStream.close();
      }
      catch (FileNotFoundException e)
      {
        e.printStackTrace();
        Toast.makeText(Downloader.this.mycontext, "失败: statusCode: " + statusCode, 0).show();
        return;
      }
      catch (IOException e)
      {
        e.printStackTrace();
        Toast.makeText(Downloader.this.mycontext, "失败: statusCode: " + statusCode, 0).show();
        return;
      }
      // Runs only if the write succeeded, because the handlers above return early.
      Toast.makeText(Downloader.this.mycontext, "成功: statusCode: " + statusCode + ", body: " + new String(responseBody), 0).show();
    }
  }
}
