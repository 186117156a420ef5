/*
 * Shows a list of news items fetched from a remote endpoint and lets the host activity open one.
 * Each onResume, refresh or retry goes through loadNews, which posts the app's package name with
 * HttpPostInfosTask. The task reports its status through onTaskProgressUpdate and its reply
 * through onTaskCompleted, which rebuilds dataList, the list the adapter shares. Tapping a row
 * notifies the host activity and stores that item's title, description and image in default
 * SharedPreferences.
 */
package fr.gallevex.app826.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import fr.gallevex.app826.R;
import fr.gallevex.app826.adapter.NewsAdapter;
import fr.gallevex.app826.interfaces.ClickListener;
import fr.gallevex.app826.interfaces.OnFragmentCalling;
import fr.gallevex.app826.interfaces.OnTaskCompleted;
import fr.gallevex.app826.interfaces.RecyclerTouchListener;
import fr.gallevex.app826.models.HttpPostInfosTask;
import fr.gallevex.app826.models.News;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFragment extends Fragment  implements OnTaskCompleted
{
  RecyclerView     newsList;
  OnFragmentCalling sActivity;
  NewsAdapter mAdapter;
  List<News> dataList = new ArrayList<>();
  SharedPreferences prefs;
  ProgressBar loadingBar;
  TextView loadingText;
  Button tryagain;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Without this, onCreateOptionsMenu is never called and the refresh item never appears.
    setHasOptionsMenu(true);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
  {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.news_menu, menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
      case R.id.menu_refresh:
        // Refresh re-runs the whole fetch, but the result from super is still returned, so the
        // item is not reported as consumed here.
        loadNews();
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                           final Bundle savedInstanceState)
  {
    final View view = inflater.inflate(R.layout.fragment_news, container, false);
    newsList = view.findViewById(R.id.newslist);
    loadingBar = view.findViewById(R.id.loadingBar);
    loadingText = view.findViewById(R.id.loadingText);
    tryagain = view.findViewById(R.id.tryagain);

    // The adapter is given dataList itself, so onTaskCompleted can clear and refill that list and
    // then only call notifyDataSetChanged.
    mAdapter = new NewsAdapter(getContext(), dataList);
    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
    newsList.setLayoutManager(mLayoutManager);
    newsList.setItemAnimator(new DefaultItemAnimator());
    newsList.setAdapter(mAdapter);

    newsList.addOnItemTouchListener(new RecyclerTouchListener(getContext(), newsList,
        new ClickListener()
        {
          @Override
          public void onClick(View view, final int position)
          {
            // position indexes dataList, the same list the adapter displays.
            News n = dataList.get(position);
            // The host activity is called before the preferences below are written, so anything it
            // reads synchronously during this call still sees the previously tapped item's values.
            sActivity.fragmentCalls("3", String.valueOf(n.getId()));

            // Stored under fixed keys, so each tap overwrites the values of the last one.
            prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            SharedPreferences.Editor edit = prefs.edit() ;
            edit.putString("titreNews",n.getTitre());
            edit.putString("descrNews", n.getDescription());
            edit.putString("imageNews", n.getImage());
            edit.apply();
          }

          @Override
          public void onLongClick(View view, int position) { }
        }));


    tryagain.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        loadNews();
      }
    });
    return view;
  }


  private void loadNews()
  {
    // Only the bar and the list are switched here; loadingText and tryagain left visible by an
    // earlier failure stay shown until a progress update with status 1 hides them.
    loadingBar.setVisibility(View.VISIBLE);
    newsList.setVisibility(View.GONE);
    Map<String,String> values = new HashMap<>();
    // The package name is the only value posted.
    values.put("package", getActivity().getPackageName());
    new HttpPostInfosTask(this, values).execute("https://apps.example/libs/getActus.php");

  }

  @Override
  public void onAttach(final Context context)
  {
    super.onAttach(context);
    // Throws ClassCastException if the host activity does not implement OnFragmentCalling, and
    // every later fragmentCalls call relies on this cast.
    sActivity = (OnFragmentCalling)context;
  }

  @Override
  public void onResume()
  {
    super.onResume();
    sActivity.fragmentCalls("0","5");
    // Fetching here reloads the list each time the fragment returns to the foreground, not only on
    // first display.
    loadNews();
  }

  @Override
  public void onTaskCompleted(final String result)
  {
    try
    {
      // The reply must be a JSON array. Each element is read as a string and parsed again, so both
      // nested objects and JSON-encoded strings work. For example,
      // [{"id":3,"titre_act":"A","text_act":"B","img_act":"c.jpg"}] yields one News with id 3.
      JSONArray aActus = new JSONArray(result);
      dataList.clear();
      for (int i = 0; i < aActus.length(); i++ )
      {
        JSONObject actu = new JSONObject(aActus.getString(i));

        News n = new News();
        n.setId(actu.getInt("id"));
        n.setTitre(actu.getString("titre_act"));
        String text = actu.getString("text_act").replaceAll("\\u0092", "\'");
        n.setDescription(text);
        n.setImage(actu.getString("img_act"));
        dataList.add(n);
      }

      mAdapter.notifyDataSetChanged();

      loadingBar.setVisibility(View.GONE);
      newsList.setVisibility(View.VISIBLE);

    } catch (JSONException e)
    {
      // On a parse failure the list stays hidden and the retry button shows. Entries parsed before
      // the error stay in dataList, and the adapter is told of them.
      e.printStackTrace();
      Log.v("zzz", e.getMessage());
      mAdapter.notifyDataSetChanged();
      // Status 5 is not 0, 1, 3 or 4, so it takes the last branch of onTaskProgressUpdate and
      // shows the no-connection text and the retry button.
      onTaskProgressUpdate(5);
    }
  }

  @Override
  public void onTaskCompleted(String result, String source)
  {}

  @Override
  public void onTaskProgressUpdate(Integer statusCode)
  {
    Log.v("zzzz", statusCode + "");
    // Statuses 3 and 4 give the same display as any other non-zero status except 1. Status 1 shows
    // only the spinner, and 0 changes nothing.
    if (statusCode == 4 || statusCode == 3)
    {
      loadingBar.setVisibility(View.INVISIBLE);
      loadingText.setVisibility(View.VISIBLE);
      loadingText.setText(getString(R.string.no_connexion));
      tryagain.setVisibility(View.VISIBLE);

    } else if (statusCode == 1)
    {
      loadingBar.setVisibility(View.VISIBLE);
      loadingText.setVisibility(View.INVISIBLE);
      tryagain.setVisibility(View.INVISIBLE);
    }else if(statusCode != 0)
    {
      loadingBar.setVisibility(View.INVISIBLE);
      loadingText.setVisibility(View.VISIBLE);
      loadingText.setText(getString(R.string.no_connexion));
      tryagain.setVisibility(View.VISIBLE);
    }

  }
}
