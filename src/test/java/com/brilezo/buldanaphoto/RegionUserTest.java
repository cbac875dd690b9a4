/*
 * Tests for a region user: login leads to BranchList, which lists the region's branches, and
 * tapping a branch opens RegionPhotoView for it. The checks cover the branch list without a login,
 * the menus, the date search, deleting checked photos, a rotation during a delete and the photo
 * details screen. The helpers take every test through login against the server's seeded data.
 */
package com.brilezo.buldanaphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class RegionUserTest extends AppSteps {

    /** Logs in the seeded region user and waits for the branch list. */
    static BranchList branchList() throws Exception {
        BranchList branches = next(login("regionuser", "region123"), BranchList.class);
        ListView list = branches.findViewById(R.id.lstview_branchlist_listview);
        // The region has two seeded branches, so two rows mean the list has loaded.
        waitUntil(() -> list.getChildCount() == 2);
        return branches;
    }

    /** Taps a branch in the list and waits for its photo grid. */
    static RegionPhotoView branchPhotos(int row, int count) throws Exception {
        BranchList branches = branchList();
        ((ListView) branches.findViewById(R.id.lstview_branchlist_listview)).getChildAt(row).performClick();
        RegionPhotoView photos = next(branches, RegionPhotoView.class);
        GridView grid = photos.findViewById(R.id.lstview_photoview_act_listview);
        waitUntil(() -> grid.getChildCount() == count);
        return photos;
    }

    @Test
    public void branchListWithoutLoginGoesToLogin() {
        BranchList branches = open(BranchList.class, null);
        // With no saved login, the branch list sends the user to LoginActivity and finishes
        // itself.
        next(branches, LoginActivity.class);
        assertTrue(branches.isFinishing());
    }

    @Test
    public void branchListShowsTheRegionsBranchesAndItsMenu() throws Exception {
        BranchList branches = branchList();
        ListView list = branches.findViewById(R.id.lstview_branchlist_listview);
        assertEquals("Chikhli", find(list.getChildAt(0), TextView.class).getText().toString());
        assertEquals("Malkapur", find(list.getChildAt(1), TextView.class).getText().toString());
        chooseMenu(branches, "Home");
        // Home here starts a new BranchList and finishes the current one.
        BranchList again = next(branches, BranchList.class);
        assertTrue(branches.isFinishing());
        chooseMenu(again, "Logout");
        next(again, LoginActivity.class);
        assertEquals("false", pref("LOGIN"));
    }

    @Test
    public void tapOnABranchOpensItsPhotos() throws Exception {
        RegionPhotoView photos = branchPhotos(0, 3);
        // The tapped row's id and name reach the photo screen as extras.
        assertEquals("1", photos.getIntent().getStringExtra("id"));
        assertEquals("Chikhli", photos.getIntent().getStringExtra("name"));
        assertEquals("Chikhli", photos.photoList.get(0).getStrBranchname());
    }

    @Test
    public void branchPhotosDateChecksAndRangeSearch() throws Exception {
        RegionPhotoView photos = branchPhotos(0, 3);
        searchRange(photos, photos.photoList, "2026/11/12", "2026/11/30");
        // The narrower range keeps only photo 2 of the branch's three.
        assertEquals("2", ids(photos.photoList));
    }

    @Test
    public void deletesCheckedPhotos() throws Exception {
        RegionPhotoView photos = branchPhotos(1, 2);
        GridView grid = photos.findViewById(R.id.lstview_photoview_act_listview);
        ((CheckBox) grid.getChildAt(0).findViewById(R.id.chb_custom_imagview_chbbbb)).performClick();
        ((CheckBox) grid.getChildAt(1).findViewById(R.id.chb_custom_imagview_chbbbb)).performClick();
        // Checking both boxes collects the two photos' ids joined with a comma, here 4 then 5.
        assertEquals("4,5", photos.strDeleteid);
        // Dialogs shown so far are counted, so the wait can look for exactly two new ones.
        int shown = ShadowDialog.getShownDialogs().size();
        chooseMenu(photos, "Delete");
        // the delete's dialog, then the reload's, which closes once the branch's photos are back
        waitUntil(() -> ShadowDialog.getShownDialogs().size() == shown + 2 && !ShadowDialog.getLatestDialog().isShowing());
        // With both photos gone, the reload returns none, which leaves the list and the grid
        // empty.
        assertEquals(0, photos.photoList.size());
        assertEquals(0, grid.getChildCount());
    }

    @Test
    public void rotatingDuringADeleteClosesItsDialog() throws Exception {
        RegionPhotoView photos = branchPhotos(0, 3);
        // the delete's task is held back, so it is still running when the screen turns
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        chooseMenu(photos, "Delete");
        Dialog deleting = ShadowDialog.getLatestDialog();
        assertTrue(deleting.isShowing());
        // recreate acts as a rotation: the old activity is destroyed while its delete is still
        // pending.
        photos.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The destroyed screen must have dismissed its dialog rather than leave it showing.
        assertFalse(deleting.isShowing());
    }

    @Test
    public void branchPhotosMenuHomeAndLogout() throws Exception {
        RegionPhotoView photos = branchPhotos(0, 3);
        chooseMenu(photos, "Home");
        // Home from the photo screen starts BranchList; the same screen's menu is then used again
        // for Logout.
        next(photos, BranchList.class);
        chooseMenu(photos, "Logout");
        next(photos, LoginActivity.class);
        assertEquals("false", pref("LOGIN"));
    }

    @Test
    public void tapShowsPhotoDetails() throws Exception {
        RegionPhotoView photos = branchPhotos(0, 3);
        GridView grid = photos.findViewById(R.id.lstview_photoview_act_listview);
        // The third cell's image opens RegionPhotoShow for that photo.
        grid.getChildAt(2).findViewById(R.id.iv_custom_imageview_showimagTTT).performClick();
        RegionPhotoShow show = next(photos, RegionPhotoShow.class);
        // The large image must load from the server before the labels are read.
        waitForImage(show.ivImageview);
        // Each pair holds a label and its value; Username shows 2, the same value the branch
        // user's login saves as USERID.
        String[][] shown = {{"Branch Name:", "Chikhli"}, {"Username: ", "2"}, {"Time: ", "2026/12/01 11:45:00"}, {"Comment: ", "Cash counter queue"}};
        TextView[][] views = {{show.tvBranchT, show.tvBranch}, {show.tvUserT, show.tvUser}, {show.tvTimeT, show.tvTime}, {show.tvCommentT, show.tvComment}};
        for (int i = 0; i < shown.length; i++) {
            assertEquals(shown[i][0], views[i][0].getText().toString());
            assertEquals(shown[i][1], views[i][1].getText().toString());
        }
    }
}
