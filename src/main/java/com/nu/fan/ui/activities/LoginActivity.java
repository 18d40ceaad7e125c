/*
 * Signs the user in through Facebook or LinkedIn, then registers the resulting profile with the
 * app's backend. Each provider's profile is reduced to an id, email, first and last name, gender,
 * profile URL and picture URL, and passed to LoginPost. LoginPost posts these and checks the
 * server's incompleteProfile flag. If the profile is complete, it saves uid, pic, name and batch
 * to the "User" preferences and opens DashboardActivity; otherwise it opens SignupActivity with
 * the returned profile data. onActivityResult sends each provider's result back to the SDK that
 * started the sign-in.
 */
package com.nu.fan.ui.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.gson.Gson;
import com.linkedin.platform.APIHelper;
import com.linkedin.platform.LISessionManager;
import com.linkedin.platform.errors.LIApiError;
import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.ApiListener;
import com.linkedin.platform.listeners.ApiResponse;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;
import com.nu.fan.NUFanClubApplication;
import com.nu.fan.R;
import com.nu.fan.constants.Constants;
import com.nu.fan.dto.ProfileData;
import com.nu.fan.network.interfaces.NetworkManagerInterface;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {

    /**
     * Receives Facebook login results through onActivityResult. onCreate creates it twice, and the
     * login button is registered with the second instance, which is the one kept here.
     */
    CallbackManager mFacebookCallbackManager;
    /**
     * Filled by the Facebook Graph callback; any key missing from the response leaves its field at
     * its earlier value, which starts as null.
     */
    String gender, userId, name, email, birthday;
    URL imageURL;
    String profileURL;
    private static final String host = "api.linkedin.com";
    /**
     * LinkedIn profile request that selects exactly the fields showResult reads, including the
     * original-size picture URLs.
     */
    private static final String url = "https://" + host
            + "/v1/people/~:(id,public-profile-url,first-name,last-name,email-address,formatted-name,picture-urls::(original))";

    private ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialised before the callback manager is created and before the layout
        // containing the Facebook LoginButton is inflated. The logOut call that follows clears any
        // earlier Facebook session, so every launch starts signed out.
        FacebookSdk.sdkInitialize(getApplicationContext());
        mFacebookCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().logOut();
        setContentView(R.layout.activity_login);

        LoginButton fbLoginBtn = (LoginButton) findViewById(R.id.fbloginbtn);
        LinearLayout linkLoginBtn = (LinearLayout) findViewById(R.id.signin_with_linkedin_button);
        linkLoginBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // LinkedIn sign-in starts only when a connection is up. On success it fetches the
                // profile; on failure, or with no connection, it only shows a toast.
                if (isNetworkAvailable()) {
                    LISessionManager.getInstance(getApplicationContext()).init(LoginActivity.this, buildScope(),
                            new AuthListener() {

                                @Override
                                public void onAuthSuccess() {
                                    Toast.makeText(getApplicationContext(),
                                            "Login successful", Toast.LENGTH_LONG).show();
                                    linkededinApiHelper();
                                }

                                @Override
                                public void onAuthError(LIAuthError error) {Toast.makeText(getApplicationContext(),"Login failed ",Toast.LENGTH_LONG).show();
                                }

                            }, true);
                } else
                    Toast.makeText(getApplicationContext(), "NO INTERNET CONNECTION", Toast.LENGTH_SHORT).show();

            }

        });

        fbLoginBtn.setReadPermissions(Arrays.asList("public_profile", "email", "user_birthday", "user_friends"));

        mFacebookCallbackManager = CallbackManager.Factory.create();

        fbLoginBtn.registerCallback(mFacebookCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // After a Facebook login, asks the Graph API for the user's own profile with the
                // fields set below. The request runs asynchronously, and its callback fills the
                // fields and then calls LoginPost.
                GraphRequest graphRequest = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {

                    @Override
                    public void onCompleted(JSONObject jsonObject, GraphResponse response) {
                        Log.v("LoginActivity", response.toString());

                        // Each field is read in its own try block, so a missing key such as
                        // birthday skips only that field.
                        try {
                            name = jsonObject.getString("name");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            birthday = jsonObject.getString("birthday");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            userId = jsonObject.getString("id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            gender = jsonObject.getString("gender");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            email = jsonObject.getString("email");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            imageURL = new URL("https://graph.facebook.com/" + userId + "/picture?type=large");
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                        profileURL = "https://www.facebook.com/" + userId;
                        // Splits the name on single spaces and uses the first two words. For
                        // example, "Ann Lee" gives "Ann" and "Lee", while "Ann Marie Lee" gives
                        // "Ann" and "Marie", and "Lee" is not sent.
                        String[] arrSplit = name.split(" ");
                        // Single-word names have no last name part
                        LoginPost(userId, email, arrSplit[0], arrSplit.length > 1 ? arrSplit[1] : "", gender, profileURL, imageURL.toString());

                    }
                });
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,email,gender,birthday");
                graphRequest.setParameters(parameters);
                graphRequest.executeAsync();
            }

            @Override
            public void onCancel() {Log.v("LoginActivity", "cancel");}

            @Override
            public void onError(FacebookException exception) {Log.v("LoginActivity", exception.toString());}

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);
        // Results with request code 3672 go to the LinkedIn session manager, and every other code
        // goes to the Facebook callback manager.
        if (requestCode == 3672) {
            LISessionManager.getInstance(getApplicationContext()).onActivityResult(this, requestCode, responseCode,
                    data);
        } else
            mFacebookCallbackManager.onActivityResult(requestCode, responseCode, data);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and reports that it is connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    // Build the list of member permissions our LinkedIn session requires
    private static Scope buildScope() {
        return Scope.build(Scope.R_BASICPROFILE, Scope.R_EMAILADDRESS);
    }

    /**
     * GETs the LinkedIn profile URL with the current session and passes the JSON body to
     * showResult. Exceptions from showResult are printed, and API errors are only logged with an
     * empty tag and message.
     */
    public void linkededinApiHelper() {
        APIHelper apiHelper = APIHelper.getInstance(getApplicationContext());
        apiHelper.getRequest(this, url, new ApiListener() {
            @Override
            public void onApiSuccess(ApiResponse result) {
                try {
                    showResult(result.getResponseDataAsJson());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onApiError(LIApiError error) {
                Log.d("", "");
            }

        });
    }

    /**
     * Reads the LinkedIn profile fields and uses the first entry of pictureUrls.values as the
     * image. Any missing field throws, and the exception is caught, so LoginPost is not called.
     * Gender is sent as the fixed string "male".
     */
    public void showResult(JSONObject userObj) {
        try {
            String name = userObj.get("formattedName").toString();
            JSONObject pictureUrls = userObj.getJSONObject("pictureUrls");
            JSONArray values = pictureUrls.getJSONArray("values");
            String linkImage = values.getString(0);
            String email = userObj.getString("emailAddress");
            String id = userObj.getString("id");
            String profileUrl = userObj.getString("publicProfileUrl");
            String first_name = userObj.getString("firstName");
            String last_name = userObj.getString("lastName");

            LoginPost(id, email, first_name, last_name, "male", profileUrl, linkImage);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the profile as form parameters to the login endpoint. The "name" parameter is first
     * and last name joined by a space, so "Ann" with an empty last name gives "Ann ".
     */
    private void LoginPost(String userId, String email, String first_name, String last_name, String gender,
                           String profileURL, String imageURL) {
        try {
            Map<String, String> postParams = new HashMap<String, String>();
            postParams.put("email", email);
            postParams.put("firstName", first_name);
            postParams.put("lastName", last_name);
            postParams.put("gender", gender);
            postParams.put("id", userId);
            postParams.put("profileUrl", profileURL);
            postParams.put("name", first_name + " " + last_name);
            postParams.put("pic", imageURL);

            NUFanClubApplication.mNetManager.networkSubmitRequest(new NetworkManagerInterface() {
                @Override
                public void onSuccess(Object object) {
                    try {
                        JSONObject loginProfileObject = new JSONObject(object.toString()); //convert String to JsonObject
                        // getString turns a JSON boolean into text, so the check against "false"
                        // works for false or "false". Any other value, including a missing key
                        // (which throws), does not lead to the dashboard.
                        String incompleteProfile = loginProfileObject.getString("incompleteProfile");

                        Object data = loginProfileObject.get("data");
                        // The "data" object is turned back into a string and parsed by Gson into
                        // ProfileData.
                        ProfileData profileData = new Gson().fromJson(data.toString(), ProfileData.class);

                        if (incompleteProfile.equals("false")) {
                            SharedPreferences sharedpreferences = getSharedPreferences("User", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedpreferences.edit();
                            editor.putString("uid", profileData.getUid());
                            editor.putString("pic", profileData.getPic());
                            editor.putString("name", profileData.getName());
                            editor.putString("batch",profileData.getBatch());
                            // commit writes synchronously, so the values are stored before
                            // DashboardActivity starts.
                            editor.commit();

                            Intent intent = new Intent(LoginActivity.this, DashboardActivity.class);
                            startActivity(intent);
                            // Finishing removes the login screen, so Back from the next screen
                            // does not return here.
                            finish();
                        } else {
                            Intent intent = new Intent(LoginActivity.this, SignupActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("uid", profileData.getUid());
                            // The raw "data" JSON string is passed on so that SignupActivity can
                            // rebuild the profile from it.
                            bundle.putString("data", data.toString());
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        }

                        Log.d("", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Something went wrong...", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(String object) {
                    // Network failures only show a toast, and the user stays on the login screen.
                    Toast.makeText(getApplicationContext(), "Something went wrong...", Toast.LENGTH_LONG).show();
                }
            }, Constants.LOGIN_POST_URL, "POST", null, postParams, null, null);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
