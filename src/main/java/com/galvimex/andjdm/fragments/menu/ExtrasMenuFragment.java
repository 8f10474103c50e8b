/*
 * Shows a list of extra menu links, taken from the application's menu extras, in a vertical
 * RecyclerView, and opens the tapped link's URL in a web page activity. onViewCreated finds the
 * list, fills its adapter and sets the click listener, then calls updateVisibility.
 * updateVisibility hides the whole fragment view unless SSOHelper reports a logged-in user. A
 * parent can call updateVisibility again when the login state changes; the call does nothing
 * before the view exists.
 */
package com.galvimex.andjdm.fragments.menu;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andjdm.NetcoApplication;
import com.galvimex.andjdm.R;
import com.galvimex.andjdm.bo.MenuExtras;
import com.galvimex.andjdm.helpers.IntentActionHelper;
import com.galvimex.andjdm.helpers.SSOHelper;
import com.galvimex.andjdm.ui.VerticalSpaceItemDecoration;
import com.galvimex.utils.recycler.BaseRecyclerAdapter;
import com.galvimex.utils.recycler.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ExtrasMenuFragment extends Fragment {

    private TextView myExtrasTextView;
    private RecyclerView extrasRecycler;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu_extras, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        myExtrasTextView = view.findViewById(R.id.my_extras);
        extrasRecycler = view.findViewById(R.id.extras_recycler);
        // Nested scrolling is turned off so the list does not run its own nested scroll inside a
        // scrolling parent.
        extrasRecycler.setNestedScrollingEnabled(false);
        extrasRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        extrasRecycler.addItemDecoration(new VerticalSpaceItemDecoration(getContext().getResources().getDimensionPixelOffset(R.dimen.menu_space_between_sections)));
        // Starts as an empty list and is replaced only when getMenuExtras returns non-null, so a
        // missing extras object gives an empty menu instead of a crash here.
        List<MenuExtras.Extra> extras = new ArrayList<>();
        if (NetcoApplication.getMenuExtras(getContext()) != null) {
            extras = NetcoApplication.getMenuExtras(getContext()).getExtras();
        }
        final ExtrasAdapter adapter = new ExtrasAdapter(getContext(), extras);
        extrasRecycler.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                final MenuExtras.Extra extra = adapter.getItemAt(position);
                // A null item from getItemAt is skipped, so that tap starts no activity.
                if (extra != null) {
                    getContext().startActivity(IntentActionHelper.getWebPageActivityIntent(getContext(), extra.getUrl(), false));
                }
            }
        });
        // Runs after the view is built because updateVisibility does nothing while getView() is
        // null.
        updateVisibility();
    }

    /**
     * Shows or hides the fragment's root view from the current SSO login state. It is a no-op
     * before onViewCreated or after the view is gone, so callers may invoke it at any time.
     */
    public void updateVisibility() {
        if (getView() != null) {
            if (SSOHelper.isLoggedIn(getContext())) {
                getView().setVisibility(View.VISIBLE);
            } else {
                getView().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds each Extra to an item_menu_extra row that shows only the extra's title; the URL is
     * read by the fragment's click listener.
     */
    protected static class ExtrasAdapter extends BaseRecyclerAdapter<MenuExtras.Extra, ExtrasAdapter.ExtraHolder> {

        public ExtrasAdapter(Context context, List<MenuExtras.Extra> data) {
            super(context, data);
        }

        @Override
        protected void onBindViewHolder(ExtraHolder holder, MenuExtras.Extra item, int position, int itemType) {
            holder.setText(item.getTitle());
        }

        @Override
        protected ExtraHolder getViewHolderInstance(View v, int itemType) {
            return new ExtraHolder(v, null);
        }

        @Override
        protected int getLayoutId(int itemType) {
            return R.layout.item_menu_extra;
        }

        @Override
        public void onItemClick(View v, int position) {
            return;
        }

        /**
         * Holds the title TextView, found once when the holder is built, so each bind only sets
         * its text.
         */
        protected class ExtraHolder extends BaseViewHolder {
            private TextView textView;

            public ExtraHolder(View itemView, OnItemClickListener onItemClickListener) {
                super(itemView, onItemClickListener);
                textView = itemView.findViewById(R.id.item_menu_extra_title);
            }

            public void setText(String text) {
                textView.setText(text);
            }
        }
    }
}
