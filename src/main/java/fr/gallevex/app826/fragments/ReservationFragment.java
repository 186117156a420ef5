/*
 * Implements a contact form that checks name, email and phone locally and then posts them with
 * HttpPostInfosTask. The button handler runs every check, builds the value map only when none
 * failed, and starts the task. onTaskCompleted reads the reply's "send" field and either shows the
 * confirmation card and clears the form or shows an error toast. Progress updates and spinner
 * selection callbacks are accepted but do nothing.
 */
package fr.gallevex.app826.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import fr.gallevex.app826.R;
import fr.gallevex.app826.interfaces.OnFragmentCalling;
import fr.gallevex.app826.interfaces.OnTaskCompleted;
import fr.gallevex.app826.models.HttpPostInfosTask;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ReservationFragment extends Fragment implements OnTaskCompleted, AdapterView.OnItemSelectedListener {
  OnFragmentCalling sActivity;

  TextInputLayout npWrapper;
  TextInputLayout mailWrapper;
  TextInputLayout telWrapper;
  TextInputLayout infosWrapper;
  EditText resa_np;
  EditText resa_mail;
  EditText resa_tel;
  EditText resa_infos;
  CardView resa_ok;
  ScrollView mScrollView;

  @Override
  public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                           final Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.fragment_reservation, container, false);

    TextView text = view.findViewById(R.id.textResa);
    // The string resource is rendered as HTML, so tags in it show as formatting rather than text.
    text.setText(Html.fromHtml(getString(R.string.resa_texte)));

    npWrapper = view.findViewById(R.id.npWrapper);
    mailWrapper = view.findViewById(R.id.mailWrapper);
    telWrapper = view.findViewById(R.id.telWrapper);
    infosWrapper = view.findViewById(R.id.infosWrapper);
    npWrapper.setHint(getString(R.string.hint_np));
    mailWrapper.setHint(getString(R.string.hint_mail));
    telWrapper.setHint(getString(R.string.hint_tel));
    infosWrapper.setHint(getString(R.string.hint_infos));

    mScrollView = view.findViewById(R.id.mScrollView);
    resa_np = view.findViewById(R.id.resa_np);
    resa_mail = view.findViewById(R.id.resa_mail);
    resa_tel = view.findViewById(R.id.resa_tel);
    resa_infos = view.findViewById(R.id.resa_infos);
    resa_ok = view.findViewById(R.id.resa_ok);
    Button resa_btn = view.findViewById(R.id.resa_btn);
    resa_btn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        // The keyboard is closed before validation, whether or not the form then passes.
        hideKeyboard();
        // Set to 1 by any failed check. Every check runs regardless, so all invalid fields show
        // their errors together.
        int erreur = 0;
        //Vérification champs obligatoires.

        if (npWrapper.getEditText().getText().toString().length() < 3) {
          npWrapper.setError("Nom incomplet.");
          erreur = 1;
        } else npWrapper.setErrorEnabled(false);

        String myemail = mailWrapper.getEditText().getText().toString();
        // Email is optional: an empty field passes, and otherwise validateEmail must match.
        if (validateEmail(myemail) || myemail.length() == 0) {
          mailWrapper.setErrorEnabled(false);
        } else {
          mailWrapper.setError("Email incorrect.");
          erreur = 1;
        }
        // Only the length is checked, at least 10 characters of any kind, so "0612345678" passes
        // and "06123456" fails.
        if (telWrapper.getEditText().getText().toString().length() < 10) {
          telWrapper.setError("Téléphone incorrect.");
          erreur = 1;
        } else telWrapper.setErrorEnabled(false);

        // Nothing is sent when a check failed, and the errors stay shown until the next tap.
        if (erreur == 0) {
          npWrapper.setErrorEnabled(false);
          mailWrapper.setErrorEnabled(false);
          telWrapper.setErrorEnabled(false);

          Map<String, String> values = new HashMap<>();
          values.put("np", resa_np.getText().toString());
          values.put("email", resa_mail.getText().toString());
          values.put("tel", resa_tel.getText().toString());
          // A fixed label is sent under "nbp" instead of user input.
          values.put("nbp", "Demande d'information");
          values.put("infos", resa_infos.getText().toString());
          // The app name and contact address come from string resources, not from the form.
          values.put("appname", getString(R.string.app_name));
          values.put("emailapp", getString(R.string.contact_mail));

          // The reply arrives in onTaskCompleted(String). No progress is shown while waiting,
          // because onTaskProgressUpdate is empty.
          new HttpPostInfosTask(ReservationFragment.this, values).execute("https://apps.example/libs/infos_email.php");
        }
      }
    });
    return view;
  }

  @Override
  public void onAttach(final Context context) {
    super.onAttach(context);
    // Throws ClassCastException if the host activity does not implement OnFragmentCalling.
    sActivity = (OnFragmentCalling) context;
  }

  @Override
  public void onResume() {
    super.onResume();
    sActivity.fragmentCalls("0", "3");
  }

  @Override
  public void onTaskCompleted(final String result) {
    Log.v("zed", "result:" + result);
    try {
      JSONObject jObject = new JSONObject(result);
      // A reply that is not JSON, or has no integer "send" field, shows the error toast too.
      int send = jObject.getInt("send");

      // Only exactly 1 counts as success. Any other integer shows the error toast and keeps the
      // typed values.
      if (send == 1) {
        resa_ok.setVisibility(View.VISIBLE);
        mScrollView.fullScroll(ScrollView.FOCUS_UP);
        resa_np.setText("");
        resa_mail.setText("");
        resa_tel.setText("");
        resa_infos.setText("");
      } else {
        Toast.makeText(getContext(), R.string.mail_erreur, Toast.LENGTH_LONG).show();
      }
    } catch (JSONException e) {
      e.printStackTrace();
      Log.v("zed", e.getMessage());
      Toast.makeText(getContext(), R.string.mail_erreur, Toast.LENGTH_LONG).show();
    }
  }

  @Override
  public void onTaskCompleted(String result, String source) {
  }

  @Override
  public void onTaskProgressUpdate(Integer statusCode) {

  }

  private void hideKeyboard() {
    // With no focused view there is no window token to use, so the keyboard is left as it is.
    View view = getActivity().getCurrentFocus();
    if (view != null) {
      InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }

  public boolean validateEmail(String email) {
    final String EMAIL_PATTERN = "^[a-zA-Z0-9#_~!$&'()*+,;=:.\"(),:;<>@\\[\\]\\\\]+@"
      + "[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*$";
    // The pattern is compiled again on every call.
    final Pattern pattern = Pattern.compile(EMAIL_PATTERN);

    return pattern.matcher(email).matches();
  }

  @Override
  public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

  }

  @Override
  public void onNothingSelected(AdapterView<?> adapterView) {

  }
}
