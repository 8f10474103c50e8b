// Stand-in for the MaterialShowcaseView library (not served here): shows coach marks one after another.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class MaterialShowcaseSequence {
    private final Activity mActivity;
    private final List<MaterialShowcaseView> mItems = new ArrayList<>();
    private ShowcaseConfig mConfig = new ShowcaseConfig();
    private String mId;

    public MaterialShowcaseSequence(Activity activity) {
        mActivity = activity;
    }

    public void setConfig(ShowcaseConfig config) {
        mConfig = config;
    }

    public void addSequenceItem(MaterialShowcaseView view) {
        mItems.add(view);
    }

    /** The sequence is remembered under this id once all its coach marks were shown. */
    public void singleUse(String id) {
        mId = id;
    }

    public boolean hasFired() {
        return MaterialShowcaseView.hasFired(mActivity, mId);
    }

    public void start() {
        if (!hasFired()) {
            next();
        }
    }

    /** Shows the next coach mark not yet shown, or marks the sequence as done. */
    void next() {
        while (!mItems.isEmpty()) {
            MaterialShowcaseView view = mItems.remove(0);
            if (!view.hasFired()) {
                view.show(mActivity, mConfig.delay, this);
                return;
            }
        }
        // The library saves a single-use sequence's position and resumes there on the next start,
        // while this stub records only that the whole sequence finished.
        MaterialShowcaseView.setFired(mActivity, mId);
    }
}
