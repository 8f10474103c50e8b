/*
 * Starts the app by requesting the start info and then the sections, whatever the start info's
 * outcome. Once the sections request ends, whether it succeeded or not, openNext picks the next
 * screen from what NetcoApplication holds. With no sections it shows the connection dialog;
 * otherwise it opens the first step not yet completed (tutorial, then section choice, then home)
 * and finishes. A return of the network starts the whole chain again.
 */
package com.galvimex.andjdm.phone;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.galvimex.andjdm.NetcoApplication;
import com.galvimex.andjdm.abstracts.NetcoCustomFontActivity;
import com.galvimex.andjdm.bo.ClientEditorials;
import com.galvimex.andjdm.bo.Section;
import com.galvimex.andjdm.data.DataService;
import com.galvimex.andjdm.helpers.AppHelper;
import com.galvimex.andjdm.helpers.IntentActionHelper;
import com.galvimex.andjdm.helpers.SharedPreferencesHelper;

import java.util.ArrayList;

/**
 * Launcher: loads the start info and the sections (their workers keep them in NetcoApplication),
 * then opens the tutorial, the section choice or Home with the client sections. Without an answer
 * nor a cached one it shows the init error with a retry.
 */
public class SplashActivity extends NetcoCustomFontActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A bare progress bar is the whole layout while the requests run.
        setContentView(new ProgressBar(this));
        loadRequest(DataService.WORKER_TYPE.GET_START_INFO, new Bundle());
    }

    @Override
    protected void onNetworkResumed() {
        // Starts again from the start info, so a retry runs both requests once more.
        loadRequest(DataService.WORKER_TYPE.GET_START_INFO, new Bundle());
    }

    @Override
    protected DataService.WORKER_TYPE getWorkerTypeByOrdinal(final int ordinal) {
        // Turns an ordinal back into a worker type by its index in values(), so the enum order
        // must match the one the ordinal came from.
        return DataService.WORKER_TYPE.values()[ordinal];
    }

    @Override
    public void onRequestFinishedSuccess(final DataService.WORKER_TYPE type, final Bundle data) {
        switch (type) {
            case GET_START_INFO:
                // Sections are always requested after the start info ends, never alongside it.
                loadRequest(DataService.WORKER_TYPE.GET_SECTIONS, new Bundle());
                break;
            case GET_SECTIONS:
                openNext();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestFinishedError(final DataService.WORKER_TYPE type, final Bundle data) {
        if (type == DataService.WORKER_TYPE.GET_START_INFO) {
            // Offline the sections still load from the cache, with the bundled init.
            loadRequest(DataService.WORKER_TYPE.GET_SECTIONS, new Bundle());
        } else if (type == DataService.WORKER_TYPE.GET_SECTIONS) {
            // A failed sections load still moves on, because openNext decides from the sections
            // held in memory, which may be empty.
            openNext();
        }
    }

    private void openNext() {
        // The path depends on the sections held by NetcoApplication, not on the result bundle.
        if (NetcoApplication.getSections().isEmpty()) {
            showConnectionAlertDialog();
        } else if (!SharedPreferencesHelper.isTutorialCompleted(this)) {
            startActivity(new Intent(this, TutorialActivity.class));
            finish();
        } else if (!SharedPreferencesHelper.isSelectSectionsCompleted(this)) {
            startActivity(IntentActionHelper.getSelectSectionsIntent(this));
            finish();
        } else {
            // Home loads the user's sections itself.
            startActivity(IntentActionHelper.getHomeActivityIntentWithClientSections(this, getClientSections()));
            finish();
        }
    }

    /**
     * The editorial sections, in the editorials' order, with their size and ads.
     */
    private ArrayList<Section> getClientSections() {
        // Each editorial id is looked up among the loaded sections and skipped when none is found,
        // so the list can be shorter than the editorials, or empty.
        final ArrayList<Section> clientSections = new ArrayList<>();
        final ClientEditorials editorials = NetcoApplication.getClientEditorials(this);
        if (editorials != null) {
            for (ClientEditorials.EditorialSection editorial : editorials.getSections()) {
                final Section found = AppHelper.getSectionById(editorial.getId(this));
                if (found != null) {
                    final Section section = new Section(found);
                    section.removeChilds();
                    section.setSize(editorial.getSize());
                    section.setAdPositions(editorial.getAdPositions(isTablet()));
                    section.setShowFullPageAd(editorial.showFullPageAd());
                    clientSections.add(section);
                }
            }
        }
        return clientSections;
    }
}
