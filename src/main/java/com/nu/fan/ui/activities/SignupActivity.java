/*
 * Collects the details a new user must add before joining: batch, campus, date of birth and roll
 * number, with spinners filled in onCreate. The profile JSON passed in the "data" extra is kept,
 * extended with those choices by prepareJson, flattened into a string map and posted to the signup
 * URL by LoginPost. A reply whose "verfied" field is "true" forwards uid, name and picture to
 * PerformaActivity; any other reply shows the server's "error" text.
 */
package com.nu.fan.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.nu.fan.NUFanClubApplication;
import com.nu.fan.R;
import com.nu.fan.constants.Constants;
import com.nu.fan.dto.ProfileData;
import com.nu.fan.dto.ScreeenItem;
import com.nu.fan.network.interfaces.NetworkManagerInterface;
import com.nu.fan.network.utils.NetworkUtils;
import com.nu.fan.ui.adapters.ScreenItemArrayAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SignupActivity extends Activity {

    private Spinner spBatch, spCampus, spDay, spMonth, spYear;
    private EditText etRollNumber;
    private Button btVerify;
    private String pic,uid,name;
    private String stringsMonth[] = {"January", "Febuary", "March", "April",
            "May", "June", "July", "August", "September", "October","November","December"};
    /**
     * Parsed "data" extra; prepareJson writes into this same object, so each tap on verify
     * overwrites the fields added by the previous tap.
     */
    private JSONObject jsonObject;
    private ProfileData profileData;
    /**
     * Built by prepareJson and read by LoginPost, so it must be filled before LoginPost runs.
     */
    private HashMap<String,String> map;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        spBatch = (Spinner) findViewById(R.id.spinner_batch);
        spCampus = (Spinner) findViewById(R.id.spinner_campus);
        spDay = (Spinner) findViewById(R.id.spinner_day);
        spMonth = (Spinner) findViewById(R.id.spinner_month);
        spYear = (Spinner) findViewById(R.id.spinner_year);
        etRollNumber = (EditText) findViewById(R.id.et_roll_number);
        btVerify = (Button) findViewById(R.id.bt_verify);
        try {
            // name and pic are read only to be forwarded to PerformaActivity; if parsing throws
            // JSONException it is logged, and any of uid, name and pic not yet read stay null.
            jsonObject = new JSONObject(getIntent().getStringExtra("data"));
            uid=getIntent().getStringExtra("uid");
            name=jsonObject.getString("name");
            pic=jsonObject.getString("pic");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayList<ScreeenItem> arrayListBatch = new ArrayList<>();
        // Batches run from 1990 up to the year before the current one; the id is the last two
        // digits, so 1998 gives id "98" with the label "1998 Batch".
        for (int iSize = 1990; iSize < Calendar.getInstance().get(Calendar.YEAR); iSize++) {
            String valueName = String.valueOf(iSize).substring(2);
            ScreeenItem screeenItem = new ScreeenItem(valueName, String.valueOf(iSize) + " Batch");
            arrayListBatch.add(screeenItem);
        }

        ScreenItemArrayAdapter screenItemArrayAdapterBatch = new ScreenItemArrayAdapter(SignupActivity.this, android.R.layout.activity_list_item, arrayListBatch);
        spBatch.setAdapter(screenItemArrayAdapterBatch);

        ArrayList<ScreeenItem> arrayListCampus = new ArrayList<>();
        arrayListCampus.add(new ScreeenItem("LHR", "Lahore"));
        arrayListCampus.add(new ScreeenItem("KHI", "Karachi"));
        arrayListCampus.add(new ScreeenItem("ISB", "Islamabad"));
        arrayListCampus.add(new ScreeenItem("PWR", "Peshawar"));
        arrayListCampus.add(new ScreeenItem("FSD", "Faisalabad"));

        ScreenItemArrayAdapter screenItemArrayAdapterCampus = new ScreenItemArrayAdapter(SignupActivity.this, android.R.layout.simple_spinner_dropdown_item, arrayListCampus);
        spCampus.setAdapter(screenItemArrayAdapterCampus);

        ArrayList<ScreeenItem> arrayListDay = new ArrayList<>();
        // Days 1 to 31 are offered for every month; the id is unpadded and the label padded, so 7
        // gives id "7" and label "07".
        for (int iSize = 1; iSize < 32; iSize++) {
            String valueName = String.valueOf(iSize);
            if(iSize < 10)
                valueName = "0" + String.valueOf(iSize);
            arrayListDay.add(new ScreeenItem(String.valueOf(iSize), valueName));
        }

        ScreenItemArrayAdapter screenItemArrayAdapterDay = new ScreenItemArrayAdapter(SignupActivity.this, android.R.layout.simple_spinner_dropdown_item, arrayListDay);
        spDay.setAdapter(screenItemArrayAdapterDay);

        ArrayList<ScreeenItem> arrayListYear = new ArrayList<>();
        // Birth years run from 1950 to the year before the current one, with the same text as id
        // and label.
        for (int iSize = 1950; iSize < Calendar.getInstance().get(Calendar.YEAR); iSize++) {
            arrayListYear.add(new ScreeenItem(String.valueOf(iSize), String.valueOf(iSize)));
        }

        ScreenItemArrayAdapter screenItemArrayAdapterYear = new ScreenItemArrayAdapter(SignupActivity.this, android.R.layout.simple_spinner_dropdown_item, arrayListYear);
        spYear.setAdapter(screenItemArrayAdapterYear);

        ArrayList<ScreeenItem> arrayListMonth = new ArrayList<>();
        for (int iSize = 1; iSize < 13; iSize++) {
            // The month id is the 1-based number as text and the label comes from stringsMonth at
            // that number minus one, so 3 gives "March".
            arrayListMonth.add(new ScreeenItem(String.valueOf(iSize), stringsMonth[iSize - 1]));
        }

        ScreenItemArrayAdapter screenItemArrayAdapterMonth = new ScreenItemArrayAdapter(SignupActivity.this, android.R.layout.simple_spinner_dropdown_item, arrayListMonth);
        spMonth.setAdapter(screenItemArrayAdapterMonth);

        btVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // prepareJson, and with it the request, runs only after the roll number passes
                // isValid.
                if(isValid())prepareJson();
            }
        });

    }

    private void prepareJson() {
        try {
            // Each spinner contributes the id of its ScreeenItem, not its label, so the server
            // gets values such as "98", "LHR" and "7" rather than the text on screen.
            jsonObject.put("batch",((ScreeenItem)spBatch.getSelectedItem()).getId());
            jsonObject.put("roll",etRollNumber.getText().toString());
            jsonObject.put("campus",((ScreeenItem)spCampus.getSelectedItem()).getId());
            jsonObject.put("year",((ScreeenItem)spYear.getSelectedItem()).getId());
            jsonObject.put("month",((ScreeenItem)spMonth.getSelectedItem()).getId());
            jsonObject.put("day",((ScreeenItem)spDay.getSelectedItem()).getId());
            jsonObject.put("uid",uid);

            // "_id" is taken out so it is not posted; remove does nothing if the key is absent.
            jsonObject.remove("_id");


            map = new HashMap<>();
            Iterator<String> keys = jsonObject.keys();

            while( keys.hasNext() ){
                String key = keys.next();
                // getString turns non-string values such as numbers, booleans and nested objects
                // into text, so every key becomes a flat form parameter.
                String value = jsonObject.getString(key);
                map.put(key,value);
            }
            // Connectivity is checked only after the map is built; offline, the map is kept but
            // nothing is sent.
            if(NetworkUtils.isNetworkAvailable(SignupActivity.this)){
                LoginPost();
            }else{
                Toast.makeText(SignupActivity.this,"Internet not available",Toast.LENGTH_LONG).show();
            }

            Log.d("","");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("RedundantIfStatement")
    private boolean isValid(){
        boolean isValid = true;

        // Only emptiness and length are checked, and only the first failing rule's message
        // appears: "" gives the first toast, "123" the second, and "1234" passes.
        if(etRollNumber.getText().toString().equals("")){
            Toast.makeText(SignupActivity.this, "Please enter the roll number to continue", Toast.LENGTH_SHORT).show();
            isValid =  false;
        }else if(etRollNumber.getText().toString().length() < 4){
            Toast.makeText(SignupActivity.this, "Please enter the complete roll number to continue", Toast.LENGTH_SHORT).show();
            isValid =  false;
        }
        return isValid;
    }

    private void LoginPost() {
        try {

            NUFanClubApplication.mNetManager.networkSubmitRequest(new NetworkManagerInterface() {
                @Override
                public void onSuccess(Object networkResponse) {
                    try {
                        JSONObject jsonObject=new JSONObject(networkResponse.toString());
                        // verified starts empty, so a reply without the key counts as not
                        // verified.
                        String verified="";
                        if(jsonObject.has("verfied"))
                        {
                            verified=jsonObject.getString("verfied");
                        }
                        if(verified.equals("true"))
                        {
                            Intent intent=new Intent(SignupActivity.this,PerformaActivity.class);
                            intent.putExtra("uid",uid);
                            intent.putExtra("name",name);
                            intent.putExtra("pic",pic);
                            startActivity(intent);
                            // finish takes signup off the back stack once verification succeeds.
                            finish();
                        }
                        else {
                            // If the reply has neither a "true" verfied value nor an "error" key,
                            // getString throws a JSONException, which is caught below and no
                            // message is shown.
                            Toast.makeText(SignupActivity.this,jsonObject.getString("error"),Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(String networkResponse) {
                    Toast.makeText(getApplicationContext(), "Something went wrong...", Toast.LENGTH_LONG).show();
                }
            }, Constants.SIGNUP_POST_URL, "POST", null, map, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
