/*
 * Binds the feedback layout, wires the back and send buttons, and lets sendFeedback validate the
 * text and the connection before handing the form to VolleyRequestHelper. The server's answer
 * decides the outcome: success shows a thanks toast and closes the screen, and failure keeps the
 * screen open with an error toast.
 */
package com.selmevel.relaxingnaturesounds.ui.feedback;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.utils.Alert;
import com.selmevel.relaxingnaturesounds.utils.Constants;
import com.selmevel.relaxingnaturesounds.utils.InternetConnectivity;
import com.selmevel.relaxingnaturesounds.utils.MyUtils;
import com.selmevel.relaxingnaturesounds.utils.VolleyRequestHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Lets the user write feedback and posts it, with the device model and OS version, to the API.
 * The system property "api.base.url" replaces Constants.BASE_URL when set.
 */
public class FeedbackActivity extends AppCompatActivity {

    @BindView(R.id.imageView_feedback_back)
    ImageView imageView_feedback_back;
    @BindView(R.id.editText_feedback_message)
    EditText editText_feedback_message;
    @BindView(R.id.button_feedback_send)
    Button button_feedback_send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Must run before the listeners are set, because the bound view fields are null until
        // then.
        ButterKnife.bind(this);

        imageView_feedback_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        button_feedback_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendFeedback();
            }
        });
    }

    /**
     * An empty message or a missing connection is refused with a toast. The screen closes only
     * after the server has answered.
     */
    private void sendFeedback() {
        // Trimming makes a message of only spaces count as empty, and the trimmed text is what
        // gets sent.
        String message = editText_feedback_message.getText().toString().trim();
        if (message.isEmpty()) {
            Alert.showError(this, "Please write your feedback");
            return;
        }
        if (!new InternetConnectivity(this).isNetworkAvailable()) {
            Alert.showError(this, getString(R.string.no_internet_connection));
            return;
        }

        // These keys are the form field names the POST body carries.
        Map<String, String> params = new HashMap<String, String>();
        params.put("feedback", message);
        params.put("deviceModel", MyUtils.deviceModel);
        params.put("deviceOSVersion", MyUtils.deviceOSVersion);

        // The parts are joined with no separator, so each constant must carry its own slashes.
        // When the property is unset, the default BASE_URL is used.
        String url = System.getProperty("api.base.url", Constants.BASE_URL) + Constants.CUSTOMER_BASE_URL + Constants.POST_FEEDBACK;
        // The request runs asynchronously, and its callbacks arrive on the main thread, so they
        // may show toasts and finish the activity.
        new VolleyRequestHelper(this).sendPostRequestWithParam(url, params, new VolleyRequestHelper.ResponseListener() {
            @Override
            public void onResponse(String response) {
                Alert.show(FeedbackActivity.this, "Thank you for your feedback");
                finish();
            }

            @Override
            public void onError(VolleyError error) {
                // The screen stays open with the text kept, so the user can send again.
                Alert.showError(FeedbackActivity.this, "Feedback could not be sent, please try again");
            }
        });
    }
}
