/*
 * Shows a news item's gallery photos in a horizontal strip, each scaled to the strip's height. A
 * forward arrow, tinted in the section colour, scrolls one item ahead and hides for good once the
 * user drags the strip. Tapping a photo opens the full-screen gallery at that index, but only with
 * a connected network; offline it shows a short toast. With no main element the strip gets no
 * adapter and the arrow gets no listener.
 */
package com.galvimex.andjdm.fragments.tablet.newsdetails;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andjdm.R;
import com.galvimex.andjdm.bo.News;
import com.galvimex.andjdm.bo.Photo;
import com.galvimex.andjdm.bo.Section;
import com.galvimex.andjdm.helpers.IntentActionHelper;
import com.galvimex.andjdm.helpers.UiHelper;
import com.galvimex.andjdm.ui.PreCachingLayoutManager;
import com.galvimex.utils.recycler.BaseRecyclerAdapter;
import com.galvimex.utils.recycler.BaseViewHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class GalleryFragment extends BaseNewsDetailsElementFragment {

    private RecyclerView recyclerView;

    public static GalleryFragment newInstance(News news, Section section) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(NEWS, news);
        bundle.putParcelable(SECTION, section);
        GalleryFragment fragment = new GalleryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private static final int EXTRA_LAYOUT_SPACE_PX = 2000;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);

        final PreCachingLayoutManager layoutManager = new PreCachingLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setExtraLayoutSpace(EXTRA_LAYOUT_SPACE_PX);
        recyclerView.setLayoutManager(layoutManager);

        final ImageView arrowNext = view.findViewById(R.id.arrow_forward);
        arrowNext.setImageDrawable(UiHelper.tintDrawable(getContext(), R.drawable.ic_arrow_forward_black, mNews.sectionColor));

        if (mNews.mainElement != null) {
            // Copies the gallery into a new list, so the adapter does not share the news object's
            // list.
            List<Photo> list = new ArrayList<>();
            list.addAll(mNews.mainElement.getGallery());

            // The recycler is passed in so that each photo can be sized to the recycler's height
            // when it is bound.
            final GalleryAdapter adapter = new GalleryAdapter(getContext(), list, recyclerView);
            adapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    openGallery(position);
                }
            });
            recyclerView.setAdapter(adapter);

            arrowNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Falls back to the last partly visible item when none is fully shown, for
                    // example a photo wider than the strip. With items 0 to 2 fully visible, the
                    // arrow scrolls to 3. If the last item already shows, newPosition equals
                    // getItemCount and nothing happens.
                    int position = layoutManager.findLastCompletelyVisibleItemPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        position = layoutManager.findLastVisibleItemPosition();
                    }

                    int newPosition = position + 1;
                    if (newPosition < adapter.getItemCount()) {
                        recyclerView.smoothScrollToPosition(newPosition);
                    }
                }
            });

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // The first drag hides the arrow and unregisters this listener, so the arrow
                    // never returns for this view.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        arrowNext.setVisibility(View.GONE);
                        recyclerView.removeOnScrollListener(this);
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
        }
    }


    /**
     * Binds each Photo to an item_gallery view. That view must itself be an ImageView, because
     * PhotoHolder casts it.
     */
    private static class GalleryAdapter extends BaseRecyclerAdapter<Photo, GalleryAdapter.PhotoHolder> {

        private View recyclerView;

        public class PhotoHolder extends BaseViewHolder {
            private ImageView imageView;

            public PhotoHolder(View itemView) {
                super(itemView);

                imageView = (ImageView) itemView;
            }

            public void setImageUrl(String imageUrl) {
                imageView.setVisibility(View.VISIBLE);
                // Cancels any load still aimed at this recycled view and clears its bitmap, so the
                // previous photo neither shows nor lands late on this one.
                Picasso.with(imageView.getContext()).cancelRequest(imageView);
                imageView.setImageDrawable(null);

                // A width of 0 with the recycler's height scales the photo to that height and
                // keeps its aspect ratio.
                Picasso.with(imageView.getContext())
                        .load(imageUrl)
                        .resize(0, recyclerView.getHeight())
                        .into(imageView);
            }
        }

        public GalleryAdapter(Context context, List<Photo> photos, View recyclerView) {
            super(context, photos);
            this.recyclerView = recyclerView;
        }

        @Override
        protected void onBindViewHolder(PhotoHolder holder, Photo item, int position, int viewType) {
            holder.setImageUrl(item.getPhotoUrlBigGallery(mContext));
        }

        @Override
        protected PhotoHolder getViewHolderInstance(View itemView, int viewType) {
            return new PhotoHolder(itemView);
        }

        @Override
        protected int getLayoutId(int viewType) {
            return R.layout.item_gallery;
        }

        @Override
        public void onItemClick(View view, int position) {

        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_news_details_gallery;
    }

    /**
     * The position is the tapped index in the strip, which is built from the same gallery list.
     * With no gallery, the list falls back to the main photo. Nothing starts when both are absent.
     * Offline, a toast still showing is cancelled first, so repeated taps don't queue toasts.
     */
    protected void openGallery(int position) {
        NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            ArrayList<Photo> list = new ArrayList<>();
            if (mNews.hasGallery()) {
                list.addAll(mNews.mainElement.getGallery());
            } else if (mNews.mainPhoto != null) {
                list.add(mNews.mainPhoto);
            }
            if (list.size() > 0) {
                startActivity(IntentActionHelper.getGalleryPhotoActivityIntent(getActivity(), list, mSection, mNews, position));
            }
        } else {
            if (mToast != null) {
                mToast.cancel();
            }
            mToast = Toast.makeText(getActivity(), R.string.disable_in_offline, Toast.LENGTH_SHORT);
            mToast.show();
        }
    }
}
