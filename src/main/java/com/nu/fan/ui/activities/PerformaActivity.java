/*
 * Collects a user's office, workplace, designation and site URL and posts them with the user's
 * uid. The uid, name and picture come from the launching intent. Only uid goes into the request,
 * but all three are saved to the "User" preferences once the server replies with JSON. The
 * dashboard then opens and this screen finishes. Submitting needs office and designation filled in
 * and a network connection; a missing field gets no feedback, while no connection or a failed
 * request shows a toast.
 */
package com.nu.fan.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.nu.fan.NUFanClubApplication;
import com.nu.fan.R;
import com.nu.fan.constants.Constants;
import com.nu.fan.network.interfaces.NetworkManagerInterface;
import com.nu.fan.network.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PerformaActivity extends Activity {

    private Button btSubmit;
    private EditText etOffice, etWorkplace, etDesignation, etSiteURL;
    /**
     * Read once in onCreate from the intent extras; each is null if the launcher did not supply
     * it.
     */
    private String uid, name, pic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_performa);
        etOffice = (EditText) findViewById(R.id.et_office);
        etWorkplace = (EditText) findViewById(R.id.et_workplace);
        etDesignation = (EditText) findViewById(R.id.et_designation);
        etSiteURL = (EditText) findViewById(R.id.et_site_url);
        btSubmit = (Button) findViewById(R.id.bt_submit);

        uid = getIntent().getStringExtra("uid");
        name = getIntent().getStringExtra("name");
        pic = getIntent().getStringExtra("pic");

        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A form that fails isValid is ignored silently; only the network check is
                // reported to the user.
                if (isValid()) {
                    if (NetworkUtils.isNetworkAvailable(PerformaActivity.this)) {
                        performSubmission();
                    } else {
                        Toast.makeText(PerformaActivity.this, "Internet not available", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    private void performSubmission() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("uid", uid);
            params.put("office", etOffice.getText().toString());
            params.put("designation", etDesignation.getText().toString());
            params.put("siteurl", etSiteURL.getText().toString());
            // The workplace field goes to the server under the key workphone.
            params.put("workphone", etWorkplace.getText().toString());

            NUFanClubApplication.mNetManager.networkSubmitRequest(new NetworkManagerInterface() {
                @Override
                public void onSuccess(Object networkResponse) {
                    try {
                        // Only proceeds when the response parses as JSON
                        new JSONObject(networkResponse.toString());
                        // Preferences are written only when the response parses as JSON. Otherwise
                        // the user stays on this screen, is told so, and nothing is saved.
                        SharedPreferences sharedPreferences = getSharedPreferences("User", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("uid", uid);
                        editor.putString("pic", pic);
                        editor.putString("name", name);
                        // commit writes synchronously, so the values are stored before the
                        // dashboard activity is started.
                        editor.commit();
                        Intent intent1 = new Intent(PerformaActivity.this, DashboardActivity.class);
                        startActivity(intent1);
                        // Finishing removes the form from the back stack, so Back from the
                        // dashboard does not return here.
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Something went wrong...", Toast.LENGTH_LONG).show();
                    }

                }

                @Override
                public void onFailure(String response) {
                    // A transport failure leaves the form filled in, so the user can submit again.
                    Toast.makeText(getApplicationContext(), "Something went wrong...", Toast.LENGTH_LONG).show();
                }

            }, Constants.PERFORMA_POST_URL, "POST", null, params, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only office and designation are required; workplace and site URL may be blank. A field
     * holding only spaces counts as filled because the text is not trimmed.
     */
    private boolean isValid() {
        return !(etOffice.getText().toString().equals("")) && !(etDesignation.getText().toString().equals(""));
    }
}
