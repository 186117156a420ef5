/*
 * Shows a loading screen, and on each resume posts the app's package name to a server through
 * HttpPostInfosTask. From the JSON reply it stores the card and menu titles and item lists in the
 * default SharedPreferences, where MainActivity reads them. Progress flags from the task switch
 * the view between loading and a no-connection state with a retry button. A parsed, non-empty
 * reply opens MainActivity and closes this screen.
 */
package fr.gallevex.app826;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import fr.gallevex.app826.interfaces.OnTaskCompleted;
import fr.gallevex.app826.models.HttpPostInfosTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity implements OnTaskCompleted {

    private ProgressBar loadingBar;
    private TextView loadingText;
    private Button tryagain;
    /**
     * The request currently running, kept so onPause can cancel it.
     */
    private HttpPostInfosTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar is removed and fullscreen set before setContentView, since window features
        // must be requested before the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        loadingBar = findViewById(R.id.loadingBar);
        loadingText = findViewById(R.id.loadingText);
        tryagain = findViewById(R.id.tryagain);

        tryagain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls onResume directly, which builds and runs a new task, so each tap re-sends
                // the request.
                onResume();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The request is re-sent on every resume, the one of a pause being cancelled. The package
        // name tells the server which app's data to return.
        Map<String, String> AddedParameters = new HashMap<String, String>();
        AddedParameters.put("package", getApplicationContext().getPackageName());
        task = new HttpPostInfosTask(this, AddedParameters);
        task.execute("https://api.example/libs/getDataAndroid.php");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels the request started in onResume. The next resume starts a fresh one.
        task.cancel(true);
    }


    @Override
    public void onTaskCompleted(String result, String source) {
    }

    @Override
    public void onTaskCompleted(String result) {
        Log.v("zed", result);
        try {
            JSONObject jObject = new JSONObject(result);

            // The response is expected to use keys "0".."n-1", each an object holding "Evenements"
            // or "Photos". A missing key throws JSONException, so entries already stored stay
            // saved, the main screen does not open and the retry button shows.
            for (int i = 0; i < jObject.length(); i++) {
                // An "Evenements" entry fills carte_titre and carte_items, and a "Photos" entry
                // fills menu_titre and menu_items. An entry holding neither is skipped. The items
                // are stored as JSON text.
                if (((JSONObject) jObject.get(i + "")).has("Evenements")) {
                    JSONObject info = (JSONObject) ((JSONObject) jObject.get(i + "")).get("Evenements");
                    String titre_menu = info.getString("titre_menu");
                    String items = info.getJSONObject("items").toString();
                    SharedPreferences dataStored = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = dataStored.edit();
                    editor.putString("carte_titre", titre_menu);
                    editor.putString("carte_items", items);
                    // apply updates the in-memory preferences at once, so MainActivity reads the
                    // new titles even if the disk write has not finished.
                    editor.apply();

                } else if (((JSONObject) jObject.get(i + "")).has("Photos")) {
                    JSONObject info = (JSONObject) ((JSONObject) jObject.get(i + "")).get("Photos");
                    String titre_menu = info.getString("titre_menu");
                    String items = info.getJSONObject("items").toString();
                    SharedPreferences dataStored = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = dataStored.edit();
                    editor.putString("menu_titre", titre_menu);
                    editor.putString("menu_items", items);
                    editor.apply();

                }
            }
            // An empty object stores nothing, opens nothing and leaves the current view as it is.
            if (jObject.length() > 0) {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
                // Called after startActivity and finish, so the switch to MainActivity fades
                // instead of using the default animation.
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Log.v("zed", e.getMessage());
            // Flag 5 falls into the last branch of onTaskProgressUpdate, which shows the
            // no-connection text and the retry button.
            onTaskProgressUpdate(5);
        }

    }

    @Override
    public void onTaskProgressUpdate(Integer flag) {
        Log.v("redr", flag + "");
        // Flag 1 shows the loading state and flag 0 leaves the views unchanged. Every other flag,
        // 3, 4 or any other value, shows the no-connection state with retry.
        if (flag == 4 || flag == 3) {
            loadingBar.setVisibility(View.INVISIBLE);
            loadingText.setText(getString(R.string.no_connexion));
            tryagain.setVisibility(View.VISIBLE);
        } else if (flag == 1) {
            loadingBar.setVisibility(View.VISIBLE);
            loadingText.setText(getString(R.string.loading));
            tryagain.setVisibility(View.INVISIBLE);
        } else if (flag == 0) {

        } else {
            loadingBar.setVisibility(View.INVISIBLE);
            loadingText.setText(getString(R.string.no_connexion));
            tryagain.setVisibility(View.VISIBLE);
        }
    }
}
