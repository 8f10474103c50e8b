package com.galvimex.andjdm.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import com.galvimex.andjdm.NetcoApplication;
import com.galvimex.andjdm.R;
import com.galvimex.andjdm.bo.Section;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the Bundles sent with push tag subscribe, unsubscribe and restore requests.
 */
public final class PushManagerHelper {

    private PushManagerHelper() {

    }

    /**
     * Creates bundle for subscribing to push notifications for specific section.
     * @param context a context
     * @param section a section to (un)subscribe for
     * @param subscribe true if we want to subscribe to notifications or false otherwise
     * @return the bundle, or null if section is null
     */
    public static Bundle getPushBundle(final Context context,
                                       final Section section,
                                       final boolean subscribe) {
        if (section != null) {
            final Bundle bundle = new Bundle();
            final List<String> allTags = new ArrayList<>();
            // push_id wins when set; otherwise the section's own id is used as the tag value.
            final String sectionId = TextUtils.isEmpty(section.push_id) ? section.id : section.push_id;
            // For the section whose id equals aLaUnePushId, that value is used instead of push_id.
            // When init data or aLaUnePushId is missing, sectionId is used.
            allTags.add(context.getString(R.string.push_section,
                    NetcoApplication.getInit(context) != null
                            && NetcoApplication.getInit(context).aLaUnePushId != null
                            && NetcoApplication.getInit(context).aLaUnePushId.equals(section.id) ?
                            NetcoApplication.getInit(context).aLaUnePushId : sectionId));
            // Only one of TAGS_ADD or TAGS_REMOVE is ever put, depending on subscribe.
            if (subscribe) {
                bundle.putStringArrayList("TAGS_ADD", new ArrayList<>(allTags));
            } else {
                bundle.putStringArrayList("TAGS_REMOVE", new ArrayList<>(allTags));
            }
            bundle.putParcelable("section", section);
            bundle.putString("KEY", context.getString(R.string.nsapi_secret));
            return bundle;
        } else {
            return null;
        }
    }

    public static Bundle getTagsBundle(final Resources resources) {
        Bundle bundle = new Bundle();
        bundle.putString("KEY", resources.getString(R.string.nsapi_secret));
        return bundle;

    }

    /**
     * An empty list still yields a Bundle with an empty TAGS_ADD list and the key.
     */
    public static Bundle getRestorePushBundle(Context context, ArrayList<String> sections_updated) {
        final Bundle bundle = new Bundle();
        final List<String> allTags = new ArrayList<>();
        for (String push_id : sections_updated) {
            allTags.add(context.getString(R.string.push_section, push_id));
        }
        bundle.putStringArrayList("TAGS_ADD", new ArrayList<>(allTags));
        bundle.putString("KEY", context.getString(R.string.nsapi_secret));
        return bundle;
    }
}
