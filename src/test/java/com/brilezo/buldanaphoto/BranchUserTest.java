/*
 * End-to-end tests for a branch user: after login, Home opens PhotoViewActivity over the user's
 * photos. The tests check the grid, the date-range search, the menu and comment editing against
 * the server's seeded data. Every test starts through ownPhotos, so each one runs the full login
 * and opens the screens again.
 */
package com.brilezo.buldanaphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.GridView;

import com.android.volley.toolbox.NetworkImageView;

import org.junit.Test;

public class BranchUserTest extends AppSteps {

    /** Logs in the seeded branch user, opens Photos from home and waits for the grid. */
    static PhotoViewActivity ownPhotos() throws Exception {
        HomeActivity home = next(login("branchuser", "branch123"), HomeActivity.class);
        home.findViewById(R.id.btn_home_photos).performClick();
        PhotoViewActivity photos = next(home, PhotoViewActivity.class);
        // Home passes no extras, so whatever the photo screen loads cannot depend on values handed
        // over by Home.
        assertNull(photos.getIntent().getExtras());
        waitUntil(() -> photos.photoList.size() > 0);
        return photos;
    }

    @Test
    public void homeOpensOwnPhotosWithTheirImages() throws Exception {
        PhotoViewActivity photos = ownPhotos();
        assertEquals("1 2 3", ids(photos.photoList));
        GridView grid = photos.findViewById(R.id.lstview_photoview_act_listview);
        // Cells are laid out after the data arrives, so the grid's child count is waited for
        // separately from photoList.
        waitUntil(() -> grid.getChildCount() == 3);
        // The middle cell's image is the one checked for a loaded server image.
        NetworkImageView image = grid.getChildAt(1).findViewById(R.id.iv_custom_imageview_showimage);
        waitForImage(image);
    }

    @Test
    public void dateChecksAndRangeSearch() throws Exception {
        PhotoViewActivity photos = ownPhotos();
        searchRange(photos, photos.photoList, "2026/11/01", "2026/12/01");
        // Only photos 2 and 3 fall in the searched range; photo 1 lies outside it.
        assertEquals("2 3", ids(photos.photoList));
    }

    @Test
    public void menuHomeAndLogout() throws Exception {
        PhotoViewActivity photos = ownPhotos();
        chooseMenu(photos, "Home");
        next(photos, HomeActivity.class);
        // Home both starts HomeActivity and finishes the photo screen.
        assertTrue(photos.isFinishing());

        // A fresh photo screen, opened directly, supplies a menu for the Logout check.
        PhotoViewActivity again = open(PhotoViewActivity.class, null);
        chooseMenu(again, "Logout");
        next(again, LoginActivity.class);
        // Logout writes "false" to LOGIN rather than removing the key, which pref would show as
        // "null".
        assertEquals("false", pref("LOGIN"));
    }

    @Test
    public void editsACommentOnTheServer() throws Exception {
        PhotoViewActivity photos = ownPhotos();
        GridView grid = photos.findViewById(R.id.lstview_photoview_act_listview);
        waitUntil(() -> grid.getChildCount() == 3);
        grid.getChildAt(0).findViewById(R.id.iv_custom_imageview_showimage).performClick();
        CommentActivity comment = next(photos, CommentActivity.class);
        // Tapping the first cell's image hands that photo's id and image link to CommentActivity.
        assertEquals("1", comment.photoid);
        assertEquals("http://photoserver.example/images/p1.png", comment.photolink);
        EditText text = comment.findViewById(R.id.edt_comment_addcomment);
        // The edit field starts with the photo's current comment.
        assertEquals(photos.photoList.get(0).getStrPhotocomment(), text.getText().toString());

        // nanoTime makes the text new on each run, so a comment left on the server by an earlier
        // run cannot pass the checks.
        String edited = "Counter repainted " + System.nanoTime();
        text.setText(edited);
        comment.findViewById(R.id.btn_comment_submit).performClick();
        waitForToast("Comment updated");
        waitUntil(comment::isFinishing);
        // After the update, the comment screen finishes and starts a new CommentActivity that
        // already shows the edited text.
        CommentActivity reopened = next(comment, CommentActivity.class);
        assertEquals(edited, ((EditText) reopened.findViewById(R.id.edt_comment_addcomment)).getText().toString());

        // A fresh load from the server proves the change was stored there and not only on the
        // screen.
        PhotoViewActivity reloaded = open(PhotoViewActivity.class, null);
        waitUntil(() -> reloaded.photoList.size() > 0);
        assertEquals(edited, reloaded.photoList.get(0).getStrPhotocomment());
    }
}
