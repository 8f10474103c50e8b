/*
 * Shows a news item's main photo with its description and credit, and opens the news main
 * element's URL in the in-app web page activity when the photo is tapped. newInstance packs the
 * arguments, the base class reads them, and then onViewCreated here binds the views.
 */
package com.galvimex.andjdm.fragments.tablet.newsdetails;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.andjdm.R;
import com.galvimex.andjdm.bo.News;
import com.galvimex.andjdm.bo.Section;
import com.galvimex.andjdm.helpers.IntentActionHelper;
import com.galvimex.andjdm.helpers.UiHelper;

public class ExternalLinkFragment extends BaseNewsDetailsElementFragment {

    private ImageView imageView;
    private TextView imageDescription;
    private TextView imageCreditLine;

    public static ExternalLinkFragment newInstance(News news, Section section) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(NEWS, news);
        bundle.putParcelable(SECTION, section);
        ExternalLinkFragment fragment = new ExternalLinkFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_news_details_external_link;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        imageView = (ImageView) view.findViewById(R.id.news_details_image);
        imageDescription = (TextView) view.findViewById(R.id.image_description);
        imageCreditLine = (TextView) view.findViewById(R.id.image_credit_line);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink();
            }
        });

        // mainPhoto is read without a check, so a news item shown in this pane must have one.
        imageDescription.setText(mNews.mainPhoto.description);

        // The text is set first, and the view is then hidden when the description is null or
        // empty, so an empty caption takes no space. The credit line stays visible even when it is
        // empty.
        if (TextUtils.isEmpty(mNews.mainPhoto.description)) {
            imageDescription.setVisibility(View.GONE);
        }

        imageCreditLine.setText(mNews.mainPhoto.credit);

        // The image comes from the news details URL, not from the main photo's own URL.
        UiHelper.loadImageWithRatio(getContext(), imageView, mNews.getNewsDetailsUrl(getContext()), true);
    }

    /**
     * Does nothing when the news has no main element, so taps are then ignored.
     */
    private void openLink() {
        if (mNews.mainElement != null) {
            String url = mNews.mainElement.getUrl();
            getActivity().startActivity(IntentActionHelper.getWebPageActivityIntent(getContext(), url));
        }
    }
}
