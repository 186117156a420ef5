/*
 * Sends a JSON POST on a background thread to the first URL given to execute and hands the
 * response body to an OnTaskCompleted receiver. The chosen constructor fixes the receiver, an
 * optional string map turned into a JSONObject body, and an optional source tag. While running,
 * the task reports numeric status codes through onTaskProgressUpdate. When it finishes, a
 * non-empty body goes to the one- or two-argument onTaskCompleted, depending on whether a source
 * tag was set.
 */
package fr.gallevex.app826.models;

import android.os.AsyncTask;
import android.util.Log;

import fr.gallevex.app826.interfaces.OnTaskCompleted;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

public class HttpPostInfosTask extends AsyncTask<String, Integer, String> {

    /**
     * Receiver of both progress codes and results; every constructor sets it.
     */
    private OnTaskCompleted mActivity = null;

    /**
     * Returned alongside the result; left empty, it selects the one-argument callback.
     */
    private String source = "";

    // Class constructor
    public HttpPostInfosTask(OnTaskCompleted activity, Map<String, String> postDatas) {
        // Set the calling class
        mActivity = activity;
        // Initialize the source
        source = "";

        // Push the map's data to a JSONObject
        if (postDatas != null)
            postData = new JSONObject(postDatas);
    }

    /**
     * No map is taken here, so postData stays null and the POST goes out with no body written.
     */
    public HttpPostInfosTask(OnTaskCompleted responder, String classname) {
        mActivity = responder;
        source = classname;
    }

    public HttpPostInfosTask(OnTaskCompleted responder, Map<String, String> postDatas, String classname) {
        mActivity = responder;
        source = classname;

        // Push the map's data to a JSONObject
        if (postDatas != null)
            postData = new JSONObject(postDatas);
    }


    /**
     * Built from the constructor's map; null when no map was given, which skips the write below.
     */
    JSONObject postData;

    // Perform actions of the HttpPostInfosTask
    @Override
    protected String doInBackground(String... urls) {
        // Warn the progressbar...
        this.publishProgress(1);

        // Starts empty so that every failure path returns "" and onPostExecute then skips the
        // result callback.
        String result = "";

        // try to call the URL
        try {
            // Extract the URL from the parameters
            URL url = new URL(urls[0]);
            Log.v("zed", "url==>" + url);

            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

            // Configure connection
            connection.setDoInput(true);
            // Output must be enabled before getOutputStream is called below.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestMethod("POST");

            // Manage POST datas
            if (postData != null) {
                // The body is written before getResponseCode, which is what sends the request; the
                // writer uses the platform default charset.
                OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream());
                wr.write(postData.toString());
                wr.flush();
                wr.close();
                Log.v("zed", "pop>>>" + postData.toString());

            }

            //get response
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream responseStream = new
                        BufferedInputStream(connection.getInputStream());

                try {
                    BufferedReader responseStreamReader =
                            new BufferedReader(new InputStreamReader(responseStream));
                    String line = "";
                    StringBuilder stringBuilder = new StringBuilder();
                    // readLine drops line terminators, so a multi-line body is joined without
                    // newlines.
                    while ((line = responseStreamReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    responseStream.close();

                    result = stringBuilder.toString();
                    // Code 0 marks a fully read body; 2, 3, 4 and 5 below mark a read error, a
                    // non-200 status, an I/O failure and any other exception.
                    this.publishProgress(0);
                } catch (Exception conv) {
                    this.publishProgress(2);
                    Log.e("zed", "Error converting result " + conv.toString());
                } finally {
                    responseStream.close();
                }
            } else {
                this.publishProgress(3);
                Log.v("zed", "Status code is not 200");
            }
            connection.disconnect();

        } catch (IOException ioex) {
            Log.v("zed", String.valueOf(ioex.getLocalizedMessage()));
            this.publishProgress(4);
        } catch (Exception ex) {
            Log.v("zed", String.valueOf(ex.getLocalizedMessage()));
            this.publishProgress(5);
        }
        // Every failure leaves result empty, so its own code is followed by 7: a 404 publishes 1,
        // 3, 7, and a 200 with an empty body publishes 1, 0, 7.
        if (result.length() == 0) {
            this.publishProgress(7);
        }
        return result;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Runs on the UI thread once per publishProgress call; each call passes a single code, so
        // only values[0] is forwarded.
        mActivity.onTaskProgressUpdate(values[0]);
    }


    // What to do when the method doInBackground() return a value
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Null or empty results are not delivered, so the receiver learns of a failure only
        // through the progress codes.
        if (result != null && result.length() > 0) {
            if (source.equals(""))
                mActivity.onTaskCompleted(result);
            else
                mActivity.onTaskCompleted(result, source);
        }
    }
}
