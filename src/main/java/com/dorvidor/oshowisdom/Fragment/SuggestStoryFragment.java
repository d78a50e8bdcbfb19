/*
 * Shows a form for suggesting a story and sends it to the server. Cancel pops the back stack.
 * Submit first checks connectivity and field validation, then posts the five fields with Volley
 * while a spinner dialog is shown. The response callbacks dismiss the dialog and report the
 * result, and the form is cleared only on success. onResume reports a screen view, and
 * onCreateView hides static toolbar elements owned by MainActivity.
 */
package com.dorvidor.oshowisdom.Fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorvidor.oshowisdom.Activity.MainActivity;
import com.dorvidor.oshowisdom.Common.Constants;
import com.dorvidor.oshowisdom.Common.InternetConnectionDetector;
import com.dorvidor.oshowisdom.Common.MyApplication;
import com.dorvidor.oshowisdom.Common.Validation;
import com.dorvidor.oshowisdom.R;

import dmax.dialog.SpotsDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestStoryFragment extends Fragment {
    private EditText et_Name, et_EmailId, et_Message, et_MobileNo, et_StoryName;
    private Button bt_Submit, bt_Cancel;

    public static SuggestStoryFragment newInstance() {
        Bundle args = new Bundle();
        SuggestStoryFragment fragment = new SuggestStoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // get Tracker.
        MyApplication.getInstance().trackScreenView("SuggestStoryFragment");


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_suggest_story, container, false);

        et_Name = (EditText) rootView.findViewById(R.id.et_Name);
        et_EmailId = (EditText) rootView.findViewById(R.id.et_EmailId);
        et_Message = (EditText) rootView.findViewById(R.id.et_Message);
        et_MobileNo = (EditText) rootView.findViewById(R.id.et_MobileNo);
        et_StoryName = (EditText) rootView.findViewById(R.id.et_StoryName);

        bt_Submit = (Button) rootView.findViewById(R.id.bt_Submit);
        bt_Cancel = (Button) rootView.findViewById(R.id.bt_Cancel);

        // These MainActivity statics are hidden each time this view is created and stay hidden
        // until other code shows them again.
        MainActivity.ll_TextAndContentFormatting.setVisibility(View.GONE);
        MainActivity.searchItem.setVisible(false);

        bt_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With an empty back stack, Cancel does nothing.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                }
            }
        });
        bt_Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is sent only if both the connectivity check and Validation.suggest
                // return true; otherwise nothing is posted.
                if (InternetConnectionDetector.isConnectingToInternet(getActivity(), true)) {
                    if (Validation.suggest(getContext(), et_Name.getText().toString(), et_EmailId.getText().toString(), et_Message.getText().toString(), et_MobileNo.getText().toString(),et_StoryName.getText().toString())) {
                        getSuggetionApiCall();


                    }
                }
            }
        });
        return rootView;
    }

    private void getSuggetionApiCall() {

        // The dialog is final so that the callbacks below can dismiss it. The success, failure,
        // parse-error and network-error paths each dismiss it.
        final AlertDialog dialog = new SpotsDialog(getActivity(), "Loading...!!!!!");
        dialog.show();
        // Volley posts to URL_GET_SUGGETION with a body built from getParams, and delivers the
        // result to one of the two listeners on the main thread.
        StringRequest strReq = new StringRequest(Request.Method.POST, Constants.URL_GET_SUGGETION, new Response.Listener<String>() {

            @Override

            public void onResponse(String response) {

                try {
                    // A response that is not JSON, or has no "success" key, throws JSONException
                    // and ends up in the catch below.
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a "success" value of exactly "1" clears the form; other values leave
                    // the fields filled and tell the user the story was not sent.
                    if (jsonObject.getString("success").matches("1")) {
                        dialog.dismiss();
                        Toast.makeText(getActivity(), "Congratulation...!!!!! Story Submited Successfully..", Toast.LENGTH_SHORT).show();
                        et_Name.getText().clear();
                        et_EmailId.getText().clear();
                        et_Message.getText().clear();
                        et_MobileNo.getText().clear();
                        et_StoryName.getText().clear();
                    } else {
                        dialog.dismiss();
                        Toast.makeText(getActivity(), "Could not send your story, please try again", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A malformed reply is shown to the user as a failed submission, with the same
                    // message as a rejected one.
                    e.printStackTrace();
                    dialog.dismiss();
                    Toast.makeText(getActivity(), "Could not send your story, please try again", Toast.LENGTH_SHORT).show();
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts, connection failures and non-2xx statuses all arrive here and get the
                // same failure message.
                dialog.dismiss();
                Toast.makeText(getActivity(), "Could not send your story, please try again", Toast.LENGTH_SHORT).show();

                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.statusCode == 400) {

                }

            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                // The fields are read when Volley builds the request body, so it sends their text
                // at that moment. The keys name, email, phone_no, story and story_name are what
                // the server receives, form-encoded.
                Map<String, String> params = new HashMap<String, String>();
                params.put("name", et_Name.getText().toString());
                params.put("email", et_EmailId.getText().toString());
                params.put("phone_no", et_MobileNo.getText().toString());
                params.put("story", et_Message.getText().toString());
                params.put("story_name", et_StoryName.getText().toString());
                return params;
            }
        };
        // The request goes through the application-wide queue with the tag "suggeststory", which
        // can be used to cancel it by tag.
        MyApplication.getInstance().addToRequestQueue(strReq, "suggeststory");
    }

}
