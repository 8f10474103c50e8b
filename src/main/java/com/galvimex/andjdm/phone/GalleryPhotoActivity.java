/*
 * Runs a full-screen, swipeable photo gallery. It reads a photo list and a start position from the
 * launching intent's extras, shows the photos in a ViewPager, and keeps a caption, a credit line
 * and an "n/total" counter matched to the page on screen. Page changes go through onPageSelected,
 * which is also called once from the first settled scroll event. Tapping a photo shows or hides
 * the caption block and the counter with slide animations. The data-request and fragment callbacks
 * required by its base types do nothing.
 */
package com.galvimex.andjdm.phone;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.galvimex.andjdm.R;
import com.galvimex.andjdm.abstracts.NetcoDataFragment;
import com.galvimex.andjdm.abstracts.NetcoDataUpActivity;
import com.galvimex.andjdm.bo.News;
import com.galvimex.andjdm.bo.Photo;
import com.galvimex.andjdm.bo.Section;
import com.galvimex.andjdm.data.DataService;
import com.galvimex.andjdm.pageradapters.GalleryPhotoPagerAdapter;

import java.util.ArrayList;
import java.util.Locale;

public class GalleryPhotoActivity extends NetcoDataUpActivity implements NetcoDataFragment.Callbacks, ViewPager.OnPageChangeListener, OnPhotoTapListener {
    private Section mSection;
    private News mNews;

    private int mPhotoCurrentPosition = 0;

    private ArrayList<Photo> mGallery;
    private TextView mDescription;
    private TextView mCreditLine;
    private View mDescriptionContainer;
    private TextView mCurrentPhoto;
    private boolean first = true;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_photo);

        Bundle extras = getIntent().getExtras();

        // Without a gallery extra there is nothing to show, so the screen closes at once and no
        // views or pager are set up.
        if (extras == null || !extras.containsKey("gallery")) {
            finish();
        } else {
            mSection = extras.getParcelable("section");
            mNews = extras.getParcelable("news");
            mGallery = (ArrayList<Photo>) extras.getSerializable("gallery");
            mDescription = (TextView) findViewById(R.id.activity_gallery_photo_description);
            mCreditLine = (TextView) findViewById(R.id.activity_gallery_photo_creditline);
            mDescriptionContainer = findViewById(R.id.description_container);
            mCurrentPhoto = (TextView) findViewById(R.id.activity_gallery_current_photo_number);
            // The counter is GONE for a null or single-photo gallery, and onPhotoTap keeps a GONE
            // counter hidden for good.
            mCurrentPhoto.setVisibility(mGallery != null && mGallery.size() > 1 ? View.VISIBLE : View.GONE);

            // getInt yields 0 when "photo_position" is absent, so the gallery then opens on the
            // first photo.
            mPhotoCurrentPosition = extras.getInt("photo_position");

            ViewPager pager = (ViewPager) findViewById(R.id.activity_gallery_photo_view_pager);
            GalleryPhotoPagerAdapter adapter = new GalleryPhotoPagerAdapter(mGallery, this);
            // The adapter also acts as the page transformer; false keeps the normal drawing order
            // of pages.
            pager.setPageTransformer(false, adapter);
            pager.setAdapter(adapter);
            pager.addOnPageChangeListener(this);
            // The first settled scroll in onPageScrolled also fills the labels, so the caption and
            // counter are set even if this call raises no selection event.
            pager.setCurrentItem(mPhotoCurrentPosition);
        }
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE worker, Bundle data) {
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE worker, Bundle bundle) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The first settled scroll event stands in for the initial page selection
        if (first && positionOffset == 0 && positionOffsetPixels == 0) {
            onPageSelected(position);
            // Clearing the flag limits this fallback to a single call; later pages arrive through
            // onPageSelected itself.
            first = false;
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The description is parsed as HTML markup, while the credit is shown as plain text.
        mDescription.setText(Html.fromHtml(mGallery.get(position).getDescription()));
        mCreditLine.setText(mGallery.get(position).credit);
        mPhotoCurrentPosition = position;
        setCurrentPhotoPosition();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void setCurrentPhotoPosition() {
        // The counter is 1-based: position 2 in a 5-photo gallery shows "3/5".
        mCurrentPhoto.setText(String.format(Locale.getDefault(), "%s/%s", mPhotoCurrentPosition + 1, mGallery.size()));
    }

    @Override
    public void onPhotoTap(ImageView view, float x, float y) {
        // The target state is visible when the caption is currently invisible or gone, so a tap
        // reverses the current state.
        boolean visible = mDescriptionContainer.getVisibility() != View.VISIBLE;
        // A gone counter stays gone; otherwise it toggles between visible and invisible
        int currentVisibility;
        if (mCurrentPhoto.getVisibility() == View.VISIBLE) {
            currentVisibility = View.INVISIBLE;
        } else if (mCurrentPhoto.getVisibility() == View.GONE) {
            currentVisibility = View.GONE;
        } else {
            currentVisibility = View.VISIBLE;
        }
        // The caption slides up when shown and down when hidden; the counter uses the matching
        // y-axis in and out animations.
        int animDescResId = visible ? R.anim.translate_bottom_to_top : R.anim.translate_top_to_bottom;
        int animCurrentResId = visible ? R.anim.translate_in_y : R.anim.translate_out_y;
        Animation mDescriptionAnim = AnimationUtils.loadAnimation(this, animDescResId);
        Animation mCurrentPhotoAnim = AnimationUtils.loadAnimation(this, animCurrentResId);
        // A hidden caption is set INVISIBLE, so the next tap reads it as not visible and shows it
        // again.
        mDescriptionContainer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        mDescriptionContainer.startAnimation(mDescriptionAnim);
        mCurrentPhoto.setVisibility(currentVisibility);
        // No animation is started on a counter that stays gone.
        if (currentVisibility != View.GONE)
            mCurrentPhoto.startAnimation(mCurrentPhotoAnim);
    }

    @Override
    public void onFragmentResumed(Fragment frag) {
    }
}
