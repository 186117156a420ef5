/*
 * Shows a list of menu articles parsed from the "menu_items" string in default SharedPreferences,
 * with no network call. onCreateView binds the adapter to dataList, and onViewCreated parses the
 * stored JSON into that list and notifies the adapter. onResume only reports to the host activity,
 * so the list is rebuilt when the view is recreated, not on every resume.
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
import android.view.View;
import android.view.ViewGroup;

import fr.gallevex.app826.R;
import fr.gallevex.app826.adapter.GallerieAdapter;
import fr.gallevex.app826.interfaces.OnFragmentCalling;
import fr.gallevex.app826.models.Articles;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NosmenusFragment extends Fragment
{
  RecyclerView nosmenusList;
  OnFragmentCalling sActivity;
  GallerieAdapter mAdapter;
  List<Articles> dataList = new ArrayList<>();
  SharedPreferences prefs;

  @Override
  public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                           final Bundle savedInstanceState)
  {
    final View view = inflater.inflate(R.layout.fragment_nosmenus, container, false);
    nosmenusList = view.findViewById(R.id.nosmenusList);
    // dataList is shared with the adapter, so filling it in onViewCreated needs only
    // notifyDataSetChanged.
    mAdapter = new GallerieAdapter(getContext(), dataList);
    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
    nosmenusList.setLayoutManager(mLayoutManager);
    nosmenusList.setItemAnimator(new DefaultItemAnimator());
    nosmenusList.setAdapter(mAdapter);

    return view;
  }

  @Override
  public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
    // With nothing stored, the default empty string fails to parse, the catch below runs and the
    // list stays empty.
    String json = prefs.getString("menu_items", "");
    Log.v("kml_json", "" + json);

    try
    {
      JSONObject jsonObject = new JSONObject(json);

      dataList.clear();
      // Keys must run from "0" to length-1, and a missing key makes get throw. Items parsed before
      // that stay in dataList, but the adapter is not notified of them. For example,
      // {"0":{...},"1":{...}} yields two articles in that order.
      for (int i = 0; i < jsonObject.length(); i++ )
      {
        Articles a = new Articles();
        // Each entry must be a JSON object with string fields article, sous_titre, prix and
        // image_art. A missing field throws JSONException. A value that is not an object throws
        // ClassCastException, which the catch below does not handle.
        a.setTitre_article(((JSONObject) jsonObject.get("" + i)).getString("article"));
        a.setStitre_article(((JSONObject) jsonObject.get("" + i)).getString("sous_titre"));
        a.setPrix_article(((JSONObject) jsonObject.get("" + i)).getString("prix"));
        a.setImage_article(((JSONObject) jsonObject.get("" + i)).getString("image_art"));
        dataList.add(a);
      }

      mAdapter.notifyDataSetChanged();

    } catch (JSONException e)
    {
      e.printStackTrace();
      Log.v("kml_json", e.getMessage());
    }
  }

  @Override
  public void onAttach(final Context context)
  {
    super.onAttach(context);
    // Throws ClassCastException if the host activity does not implement OnFragmentCalling.
    sActivity = (OnFragmentCalling)context;
  }

  @Override
  public void onResume()
  {
    super.onResume();
    sActivity.fragmentCalls("0","2");
  }
}
