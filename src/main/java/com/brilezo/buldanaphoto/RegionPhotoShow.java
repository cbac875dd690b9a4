/*
 * Shows one photo at full size with its branch, user name, time and comment, all read from the
 * launching intent's extras. The image URL comes from the "link" extra and is handed with the
 * shared AppController image loader to NetworkImageNew.
 */
package com.brilezo.buldanaphoto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.brilezo.buldanaphoto.service.AppController;
import com.brilezo.buldanaphoto.service.NetworkImageNew;

public class RegionPhotoShow extends Activity {
    NetworkImageNew ivImageview;
    TextView tvBranch, tvBranchT, tvUser, tvUserT, tvTime, tvTimeT, tvLocation, tvLocationT, tvComment, tvCommentT;
    /**
     * Taken from the AppController singleton when the activity object is built, so that singleton
     * must already be available then.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region_photo_view);
        ivImageview = (NetworkImageNew)findViewById(R.id.iv_region_photo_view_large);
        tvBranchT = (TextView)findViewById(R.id.tv_region_photo_view_branchT);
        tvBranch = (TextView)findViewById(R.id.tv_region_photo_view_branch);
        tvUserT = (TextView)findViewById(R.id.tv_region_photo_view_usernameT);
        tvUser = (TextView)findViewById(R.id.tv_region_photo_view_username);
        tvTimeT = (TextView)findViewById(R.id.tv_region_photo_view_timeT);
        tvTime = (TextView)findViewById(R.id.tv_region_photo_view_time);
        tvLocationT = (TextView)findViewById(R.id.tv_region_photo_view_locationT);
        tvLocation = (TextView)findViewById(R.id.tv_region_photo_view_location);
        tvCommentT = (TextView)findViewById(R.id.tv_region_photo_view_textT);
        tvComment = (TextView)findViewById(R.id.tv_region_photo_view_text);
        Intent iGet = getIntent();
        Bundle bGet = iGet.getExtras();
        // Without extras nothing is set and the views keep their layout contents; a missing key
        // yields a null string, which setText shows as empty text.
        if(bGet!=null){
            String imglink = bGet.getString("link");
            String brnchname = bGet.getString("branchname");
            String username = bGet.getString("username");
            String textphoto = bGet.getString("phototext");
            String phototime = bGet.getString("phototime");
            ivImageview.setImageUrl(imglink, imageLoader);
            // The caption views get fixed labels here, while the value views beside them receive
            // the extras.
            tvBranchT.setText("Branch Name:");
            tvUserT.setText("Username: ");
            tvTimeT.setText("Time: ");
            tvCommentT.setText("Comment: ");
            tvBranch.setText(brnchname);
            tvUser.setText(username);
            tvTime.setText(phototime);
            tvComment.setText(textphoto);
        }
    }
}
