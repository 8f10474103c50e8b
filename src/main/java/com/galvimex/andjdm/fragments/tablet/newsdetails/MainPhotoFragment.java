/*
 * Shows a news item's main photo with its caption and credit. Tapping the photo or starting a
 * pinch on it opens the full-screen gallery. On phones the caption and credit are hidden, and
 * overlay buttons for the gallery and the video appear when the news has them; on tablets this
 * code leaves the buttons as the layout defines them. Opening the gallery or the video first
 * checks for a connected network and shows a short toast when offline.
 */
package com.galvimex.andjdm.fragments.tablet.newsdetails;

import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galvimex.andjdm.R;
import com.galvimex.andjdm.bo.News;
import com.galvimex.andjdm.bo.Photo;
import com.galvimex.andjdm.bo.Section;
import com.galvimex.andjdm.helpers.ActivityHelper;
import com.galvimex.andjdm.helpers.IntentActionHelper;
import com.galvimex.andjdm.helpers.UiHelper;
import com.galvimex.widgets.ScalableImageView;

import java.util.ArrayList;

public class MainPhotoFragment extends BaseNewsDetailsElementFragment implements View.OnClickListener {

    private ScalableImageView imageView;
    private TextView imageDescription;
    private TextView imageCreditLine;
    private View mGalleryButton;
    private View mVideoButton;

    public static MainPhotoFragment newInstance(News news, Section section) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(NEWS, news);
        bundle.putParcelable(SECTION, section);
        MainPhotoFragment fragment = new MainPhotoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_news_details_main_photo;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        imageView = (ScalableImageView) view.findViewById(R.id.news_details_image);
        imageDescription = (TextView) view.findViewById(R.id.image_description);
        imageCreditLine = (TextView) view.findViewById(R.id.image_credit_line);
        // Either button may be absent from the layout, which is why setGalleryAndVideoButtons
        // checks them for null.
        mGalleryButton = view.findViewById(R.id.fragment_news_details_gallery_button);
        mVideoButton = view.findViewById(R.id.fragment_news_details_video_button);

        // Both calls need the views found above and mNews from the base class, so they run after
        // both.
        setScaleListener();
        setGalleryAndVideoButtons();

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
            }
        });

        // On phones setGalleryAndVideoButtons has already hidden the caption, so the emptiness
        // check only matters on tablets. mainPhoto must be non-null here.
        imageDescription.setText(mNews.mainPhoto.description);

        if (TextUtils.isEmpty(mNews.mainPhoto.description)) {
            imageDescription.setVisibility(View.GONE);
        }

        imageCreditLine.setText(mNews.mainPhoto.credit);

        // Uses the no-ratio image URL, unlike the external link pane.
        UiHelper.loadImageWithRatio(getContext(), imageView, mNews.getNoRatioImageUrl(getContext()), true);
    }

    /**
     * Any pinch opens the gallery. Because onScaleBegin returns false, the detector drops the
     * gesture, so onScale is never called and the photo is not zoomed here.
     */
    private void setScaleListener() {
        ScaleGestureDetector scaleGestureDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                return false;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                openGallery();
                return false;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {

            }
        });

        imageView.setScaleGestureDetector(scaleGestureDetector);
    }

    private void setGalleryAndVideoButtons() {
        if (!ActivityHelper.isTablet(getContext())) {
            // The video button needs a non-empty brightcoveId, which playVideo then reads.
            if (mNews.mainVideo != null && !TextUtils.isEmpty(mNews.mainVideo.brightcoveId) && mVideoButton != null) {
                mVideoButton.setVisibility(View.VISIBLE);
                mVideoButton.setOnClickListener(this);
            }
            if (mNews.hasGallery() && mGalleryButton != null) {
                mGalleryButton.setVisibility(View.VISIBLE);
                mGalleryButton.setOnClickListener(this);
            }
            imageDescription.setVisibility(View.GONE);
            imageCreditLine.setVisibility(View.GONE);
        }
    }

    /**
     * Handles only the two overlay buttons; the photo has its own listener.
     */
    @Override
    public void onClick(View view) {
        if (mNews == null) {
            return;
        }

        switch (view.getId()) {
            case R.id.fragment_news_details_gallery_button: {
                onGalleryClicked();
                break;
            }
            case R.id.fragment_news_details_video_button: {
                onPlayIconClicked();
                break;
            }
        }
    }

    protected void onPlayIconClicked() {
        playVideo();
    }

    protected void onGalleryClicked() {
        openGallery();
    }

    /**
     * Builds the photo list the same way as the gallery strip, but passes no position, so the
     * gallery opens at its default start. Nothing starts when there is neither a gallery nor a
     * main photo.
     */
    protected void openGallery() {
        NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            ArrayList<Photo> list = new ArrayList<>();
            if (mNews.hasGallery()) {
                list.addAll(mNews.mainElement.getGallery());
            } else if (mNews.mainPhoto != null) {
                list.add(mNews.mainPhoto);
            }
            if (list.size() > 0) {
                startActivity(IntentActionHelper.getGalleryPhotoActivityIntent(getActivity(), list, mSection, mNews));
            }
        } else {
            if (mToast != null) {
                mToast.cancel();
            }
            mToast = Toast.makeText(getActivity(), R.string.disable_in_offline, Toast.LENGTH_SHORT);
            mToast.show();
        }
    }

    /**
     * Reads mainVideo without a null check. It is only reached through the video button, which
     * shows only when mainVideo has a brightcoveId.
     */
    private void playVideo() {
        NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            Log.d("TAG", "playVideo Title=" + (mNews.mainElement != null ? mNews.mainElement.getTitle() : null));

            startActivity(IntentActionHelper.getVideoPlayerActivityIntent(
                    getActivity(), mNews.dfpPath,
                    mNews.mainVideo.brightcoveId,
                    mNews.getShareUrl(getActivity()),
                    mNews,
                    mSection,
                    mNews.mainVideo.title));
        } else {
            if (mToast != null) {
                mToast.cancel();
            }
            mToast = Toast.makeText(getActivity(), R.string.disable_in_offline, Toast.LENGTH_SHORT);
            mToast.show();
        }
    }
}
