/*
 * Shows a member's profile for the uid passed in the intent. onCreate only binds the views and the
 * posts click. Each onResume fetches the profile again, so the screen is refilled whenever it
 * returns to the foreground. The JSON reply is parsed with Gson into memberProfile, which fills
 * the text views and supplies the picture URL for roundImagePlacer. Tapping posts opens the
 * member's feed with the same uid and closes this screen.
 */
package com.nu.fan.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.nu.fan.NUFanClubApplication;
import com.nu.fan.R;
import com.nu.fan.constants.Constants;
import com.nu.fan.dto.MemberProfile;
import com.nu.fan.network.interfaces.NetworkManagerInterface;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

public class ProfileActivity extends AppCompatActivity {
    private RoundedImageView image;
    private TextView email, batch;
    private TextView name;
    private MemberProfile memberProfile;
    private ProgressBar mProgressView;
    /**
     * Appended to the profile URL and forwarded to the feed screen; null if the extra is absent.
     */
    private String uid;
    TextView about;
    TextView posts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        about = (TextView)findViewById(R.id.description);
        posts = (TextView)findViewById(R.id.posts);
        image = (RoundedImageView) findViewById(R.id.grid_image_rounded);
        name = (TextView) findViewById(R.id.grid_text_name);
        batch = (TextView) findViewById(R.id.grid_text_batch);
        email = (TextView) findViewById(R.id.email);
        uid = getIntent().getStringExtra("uid");

        clickListners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initWebRequestFeeds();
    }

    private void clickListners(){
        posts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfileActivity.this, ProfileFeedsActivity.class);
                intent.putExtra("uid", uid);
                startActivity(intent);
                // Because this screen finishes, Back from the feed screen does not return to the
                // profile.
                finish();

            }
        });
    }

    /**
     * Requests USER_PROFILE + uid with no parameters. A failure shows the connection error string
     * and leaves any earlier values on screen.
     */
    private void initWebRequestFeeds() {
        try {
            NUFanClubApplication.mNetManager.networkSubmitRequest(new NetworkManagerInterface() {
                @Override
                public void onSuccess(Object networkResponse) {
                    memberProfile = new Gson().fromJson(networkResponse.toString(), MemberProfile.class);
                    // A null result, as Gson returns for an empty body, leaves every view
                    // unchanged.
                    if (memberProfile != null) {
                        name.setText(memberProfile.getName());
                        batch.setText(memberProfile.getBatch());
                        // This must come after memberProfile is assigned, since the method reads
                        // the picture URL from it.
                        roundImagePlacer();
                        email.setText(memberProfile.getEmail());
                        about.setText(memberProfile.getBio());
                        // Reading the text back covers both a missing and an empty bio, because
                        // TextView shows null as empty text.
                        if(about.getText().toString().equals("")){
                            about.setText("No bio added");
                        }

                    }
                }

                @Override
                public void onFailure(String networkResponse) {
                    Toast.makeText(ProfileActivity.this, getResources().getString(R.string.error_internet), Toast.LENGTH_LONG).show();
                }
            }, Constants.USER_PROFILE + uid, "GET", null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the picture with a 30 dp corner radius and no border, showing the group drawable until
     * it arrives. fit() scales the image to the view's measured size.
     */
    private void roundImagePlacer() {
        Transformation transformation = new RoundedTransformationBuilder()
                .borderColor(Color.BLACK)
                .borderWidthDp(0)
                .cornerRadiusDp(30)
                .oval(false)
                .build();
        Picasso.with(this)
                .load(memberProfile.getPic())
                .placeholder(getResources().getDrawable(R.drawable.group))
                .fit()
                .transform(transformation)
                .into(image);
    }
}
