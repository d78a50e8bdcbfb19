/*
 * Collects a name, email, phone number and message and posts them to the feedback URL. The submit
 * handler checks the connection, then Validation.feedback, and calls getFeedbackApiCall only when
 * both pass. That method shows a progress dialog and queues a Volley POST whose form fields come
 * from the inputs. When the server's success value is "1" it clears the form; other outcomes
 * dismiss the dialog and show a failure toast. Cancel pops the back stack.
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

import org.json.JSONObject;

public class FeedbackFragment extends Fragment {



    /**
     * Input fields read by the validator and again when Volley asks for the request parameters.
     */
    private EditText et_Name,et_MobileNo,et_EmailId,et_Message;
    private Button bt_Submit, bt_Cancel;

    @SuppressWarnings("unused")
    public static FeedbackFragment newInstance() {
        Bundle args = new Bundle();
        FeedbackFragment fragment = new FeedbackFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_feedback, container, false);

        et_Name = (EditText) rootView.findViewById(R.id.et_Name);
        et_EmailId = (EditText) rootView.findViewById(R.id.et_EmailId);
        et_MobileNo = (EditText) rootView.findViewById(R.id.et_MobileNo);
        et_Message = (EditText) rootView.findViewById(R.id.et_Message);
        bt_Submit = (Button) rootView.findViewById(R.id.bt_Submit);
        bt_Cancel = (Button) rootView.findViewById(R.id.bt_Cancel);
        MainActivity.ll_TextAndContentFormatting.setVisibility(View.GONE);
        MainActivity.searchItem.setVisible(false);

        bt_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops only when an entry exists; with an empty back stack Cancel does nothing.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                }
            }
        });
        bt_Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(InternetConnectionDetector.isConnectingToInternet(getActivity(), true))
                {
                    // Validation.feedback takes name, message, email and phone in that order,
                    // unlike the field order on screen; a false result stops the request.
                    if(Validation.feedback(getContext(),et_Name.getText().toString(),et_Message.getText().toString(),et_EmailId.getText().toString(),et_MobileNo.getText().toString()))
                    {
                        getFeedbackApiCall();

                    }
                }
            }
        });


        return rootView;
    }

    private void getFeedbackApiCall() {
        // The dialog is shown before queueing, and each of the three outcome paths below dismisses
        // it.
        final android.app.AlertDialog dialog = new SpotsDialog(getActivity(), "Loading...!!!!!");
        dialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Constants.URL_GET_FEEDBACK, new Response.Listener<String>() {

            @Override
            public void onResponse(String response_String) {
                try {
                    JSONObject jsonObject = new JSONObject(response_String);
                    // matches requires the whole "success" value to equal "1". Only then are the
                    // fields cleared. Any other value leaves the form as typed and tells the user
                    // it was not sent; the dialog is dismissed either way.
                    if(jsonObject.getString("success").matches("1"))
                    {
                        Toast.makeText(getActivity(),"Congratulation...!!!!! Feedfack Submited Successfully..",Toast.LENGTH_SHORT).show();
                        et_Name.getText().clear();
                        et_EmailId.getText().clear();
                        et_Message.getText().clear();
                        et_MobileNo.getText().clear();
                        dialog.dismiss();

                    }
                    else
                    {
                        dialog.dismiss();
                        Toast.makeText(getActivity(),"Could not send your feedback, please try again",Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    // Catches the JSONException thrown when the body is not a JSON object or has
                    // no "success" key; that too is a failed submission.
                    e.printStackTrace();
                    dialog.dismiss();
                    Toast.makeText(getActivity(),"Could not send your feedback, please try again",Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Toast.makeText(getActivity(),"Could not send your feedback, please try again",Toast.LENGTH_SHORT).show();

                NetworkResponse response = error.networkResponse;
                if (response != null && response.statusCode == 400) {

                }

            }
        }){
            // Volley calls this when it builds the POST body, so the values are whatever the
            // fields hold at that moment, sent as the form fields name, email, phone_no and
            // feedback.
            @Override
            protected Map<String, String> getParams() {

                // Posting parameters to  url.
                Map<String, String> params = new HashMap<>();
                params.put("name", et_Name.getText().toString());
                params.put("email", et_EmailId.getText().toString());
                params.put("phone_no", et_MobileNo.getText().toString());
                params.put("feedback", et_Message.getText().toString());
                return params;
            }
        };

        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(strReq, "feedback");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen by name on each resume.
        MyApplication.getInstance().trackScreenView("FeedbackFragment");
    }
}
