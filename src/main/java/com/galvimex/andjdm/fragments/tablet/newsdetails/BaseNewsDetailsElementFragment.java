/*
 * Base for the tablet news-detail panes: it inflates the layout its subclass names, then, once the
 * view exists, reads the News and Section from the fragment arguments and fetches the connectivity
 * service. Subclasses call super.onViewCreated first, so mNews, mSection and mConnectivityManager
 * are set before they read them.
 */
package com.galvimex.andjdm.fragments.tablet.newsdetails;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.galvimex.andjdm.bo.News;
import com.galvimex.andjdm.bo.Section;

public abstract class BaseNewsDetailsElementFragment extends Fragment {

    protected final static String NEWS = "news";
    protected final static String SECTION = "section";

    protected Toast mToast;

    protected News mNews;
    protected Section mSection;
    protected ConnectivityManager mConnectivityManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The model is read before the connectivity lookup, so a missing argument fails fast when
        // the view is created rather than on a later tap.
        instantiateModel();
        mConnectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Reads the arguments only while mNews is still null, so a model already set is kept. Missing
     * arguments or a missing news key throw. A missing section only leaves mSection null.
     */
    protected void instantiateModel() {
        if (mNews == null) {
            Bundle arguments = getArguments();
            if (arguments == null || !arguments.containsKey(NEWS)) {
                throw new IllegalStateException("MainPhotoFragment can't be started without news in bundle. Use MainPhotoFragment.newInstance instead of the public constructor.");
            }
            mSection = arguments.getParcelable(SECTION);
            mNews = arguments.getParcelable(NEWS);
        }
    }

    protected abstract int getLayoutResId();

}
