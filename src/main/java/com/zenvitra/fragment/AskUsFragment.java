/*
 * Lets the signed-in user send a subject and a message to the server, and reports the outcome in a
 * toast. The send button checks the subject first, then the message, and calls feedBack only when
 * both are non-blank and the device is online. feedBack posts both fields with the user id and
 * clears the form when a response arrives. On a request error it shows a toast and keeps what was
 * typed.
 */
package com.zenvitra.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenvitra.NotificationActivity;
import com.zenvitra.R;
import com.zenvitra.model.FeedBackModel;
import com.zenvitra.utils.AppController;
import com.zenvitra.utils.Constant;
import com.zenvitra.utils.Global;
import com.zenvitra.utils.JSonUtils;

import java.util.HashMap;
import java.util.Map;

public class AskUsFragment extends Fragment {

    EditText edtTextFeedback, edtTextSubject;
    Button btnFeedback;
    FeedBackModel feedBackModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resizes the window for the soft keyboard so the keyboard does not cover the input fields
        // or the send button.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    }

    /**
     * initialization of views
     * @param view
     */
    private void Initializations(View view) {
        btnFeedback = (Button) view.findViewById(R.id.btn_send);
        edtTextFeedback = (EditText) view.findViewById(R.id.edtTextFeedback);
        edtTextSubject = (EditText) view.findViewById(R.id.edtTextSubject);
        TextView txt_title = (TextView) view.findViewById(R.id.title);
        txt_title.setTypeface(Global.semibold_typeface);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ask_us, container, false);


        Initializations(rootView);
        btnFeedback.setTypeface(Global.semibold_typeface);


        btnFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each validator shows its own toast. Checking the subject first means at most one
                // message appears per tap.
                if (!(validateSubject()))
                    return;

                if (!(validateFeedBack()))
                    return;

                if (Global.isInternetConnected()) {
                    feedBack();
                }
                else {
                    Toast.makeText(getActivity(), R.string.neterror, Toast.LENGTH_SHORT).show();
                }
            }
        });

        return rootView;
    }


    /**
     * send feedback from user to server
     */
    private void feedBack() {

        // Connectivity is checked again here; offline, this method does nothing and shows no
        // toast.
        if (Global.isInternetConnected()) {


            StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.ADD_FEEDBACK,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            feedBackModel= JSonUtils.feedBackModel(response);
                            try {
                                // A success toast needs the word in the raw response and also a
                                // parsed model whose result contains it. The text shown comes from
                                // the model's error field.
                                if (response.toLowerCase().contains("success")) {



                                    if (feedBackModel != null) {
                                        if (feedBackModel.result.toLowerCase().contains("success")) {

                                            Toast.makeText(NotificationActivity.getInstance(), feedBackModel.error, Toast.LENGTH_SHORT).show();

                                        }
                                    }


                                } else if (response.toLowerCase().contains("fail")) {


                                    // The failure toast stays longer and also shows the model's
                                    // error text.
                                    Toast.makeText(NotificationActivity.getInstance(), feedBackModel.error, Toast.LENGTH_LONG).show();

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            // The form is cleared after every response, including a failure, so a
                            // rejected message must be typed again. Only the error listener leaves
                            // the fields as they are.
                            edtTextFeedback.setText("");
                            edtTextSubject.setText("");


                        }

                    }

                    , new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or server errors end here with a fixed message, and the fields are
                    // not cleared.
                    Toast.makeText(NotificationActivity.getInstance(), "Feedback error.", Toast.LENGTH_SHORT).show();

                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // The field values are read when Volley builds the body. Since only the
                    // response handler clears them, the typed text is still there at that point.
                    params.put("description", edtTextFeedback.getText().toString());
                    params.put("subject", edtTextSubject.getText().toString());
                    params.put("userid", Global.getUserId(getActivity()));

                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("Content-Type", "application/x-www-form-urlencoded");
                    return params;
                }
            };

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(stringRequest);
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();

    }


    /**
     * Subject Validations
     *
     * @return true / false
     */
    private boolean validateSubject() {
        // Text made only of whitespace counts as empty, because it is trimmed before the check.
        if (edtTextSubject.getText().toString().trim().isEmpty()) {
            Toast.makeText(getActivity(), R.string.validate_subject, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Feedback Validations
     *
     * @return true / false
     */
    private boolean validateFeedBack() {
        // Same trimmed check for the message body, with its own toast text.
        if (edtTextFeedback.getText().toString().trim().isEmpty()) {
            Toast.makeText(getActivity(), R.string.validate_feedback, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }


}
