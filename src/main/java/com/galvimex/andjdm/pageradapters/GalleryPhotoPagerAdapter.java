/*
 * Fills a swipeable pager with one zoomable photo page per gallery item, loading each photo's
 * big-gallery URL with Picasso. Every page gets its own PhotoViewAttacher, which is given the
 * shared tap listener and refreshed once the image has loaded. The same class also serves as the
 * pager's page transformer. It holds the image of each page at or right of centre in place while
 * the outgoing page slides over it.
 */
package com.galvimex.andjdm.pageradapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.galvimex.andjdm.R;
import com.galvimex.andjdm.bo.Photo;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * A gallery pager adapter containing the photos and allowing horizontal picture swipe
 */
public class GalleryPhotoPagerAdapter extends PagerAdapter implements ViewPager.PageTransformer {
    /**
     * May be null; getCount then reports zero pages.
     */
    private ArrayList<Photo> mGallery;
    private OnPhotoTapListener mPagerClickListener;
    /**
     * Only the attacher of the page inflated last is kept here; each load updates the attacher
     * of the image it was loaded for.
     */
    private PhotoViewAttacher mAttacher;

    public GalleryPhotoPagerAdapter(ArrayList<Photo> gallery, OnPhotoTapListener pagerClickListener) {
        mGallery = gallery;
        mPagerClickListener = pagerClickListener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_gallery_photo, container, false);
        PhotoView image = (PhotoView) view.findViewById(R.id.item_gallery_photo_image);
        // Kept in a final local so the load callback refreshes the attacher of this page even
        // after mAttacher is reassigned by a later page.
        final PhotoViewAttacher attacher = new PhotoViewAttacher(image);
        mAttacher = attacher;
        Picasso.with(image.getContext()).load(mGallery.get(position).getPhotoUrlBigGallery(view.getContext())).into(image, new Callback() {
            @Override
            public void onSuccess() {
                attacher.update();
            }

            @Override
            public void onError() {

            }
        });
        // At this point mAttacher still refers to this page's attacher, so the listener lands on
        // the page being built.
        mAttacher.setOnPhotoTapListener(mPagerClickListener);
        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        if (mGallery == null) {
            return 0;
        }
        return mGallery.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their root view, the same object instantiateItem returns.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void transformPage(View page, float position) {
        View imageView = page.findViewById(R.id.item_gallery_photo_image);
        if (imageView != null) {
            // Pages on the left move normally; for pages on the right the image is shifted back by
            // the page's own offset, for example position 0.5 with width 1000 gives translationX
            // -500, so the image stays still on screen.
            if (position < 0) {
                imageView.setTranslationX(0);
            } else {
                imageView.setTranslationX((-position) * imageView.getWidth());
            }
        }
    }
}
