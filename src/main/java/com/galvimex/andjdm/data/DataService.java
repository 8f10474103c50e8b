package com.galvimex.andjdm.data;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.foxykeep.datadroid.interfaces.Worker;
import com.foxykeep.datadroid.service.WorkerService;
import com.galvimex.andjdm.workers.CacheUpdateFavoriteNewsIdsWorker;
import com.galvimex.andjdm.workers.DeleteAllFavoriteNewsWorker;
import com.galvimex.andjdm.workers.DeleteFavoriteNewsWorker;
import com.galvimex.andjdm.workers.GetCustomizedAndFavoriteSections;
import com.galvimex.andjdm.workers.GetFavoriteSectionsWorker;
import com.galvimex.andjdm.workers.GetInitWorker;
import com.galvimex.andjdm.workers.GetLocalFavoriteNewsWorker;
import com.galvimex.andjdm.workers.GetNewsByIdWorker;
import com.galvimex.andjdm.workers.GetNewsByReferenceWorker;
import com.galvimex.andjdm.workers.GetRadioScheduleWorker;
import com.galvimex.andjdm.workers.GetSectionNewsWorker;
import com.galvimex.andjdm.workers.GetSectionsWorker;
import com.galvimex.andjdm.workers.GetSixColumnsWorker;
import com.galvimex.andjdm.workers.GetStartInfoWorker;
import com.galvimex.andjdm.workers.SaveFavoriteNewsWorker;
import com.galvimex.andjdm.workers.SaveFavoriteSectionsWorker;
import com.galvimex.andjdm.workers.UpdatePersonalizedSectionsWorker;
import com.galvimex.andjdm.workers.pipeline.GetEditorialSectionsWorker;
import com.galvimex.andjdm.workers.pipeline.GetExtrasWorker;
import com.galvimex.andjdm.workers.user.AddUserFavoriteWorker;
import com.galvimex.andjdm.workers.user.DeleteUserFavoriteWorker;
import com.galvimex.andjdm.workers.user.GetSSOUserInfoWorker;
import com.galvimex.andjdm.workers.user.GetUserFavoritesWorker;
import com.galvimex.andjdm.workers.user.GetUserSectionsWorker;
import com.galvimex.andpush.workers.GetNotificationDetailGSM;
import com.galvimex.andpush.workers.GetTagsAlertsNSApi;
import com.galvimex.andpush.workers.UpdateTagsAlertsNSApi;

/**
 * The DataService is an extension of {@link WorkerService}. It overrides {@link WorkerService#handleIntent(Intent, boolean)} to create the Worker and
 * pass it to the {@link WorkerService#sendSuccess(Intent, Worker)} method.
 */
public class DataService extends WorkerService {

    /**
     * The log tag.
     */
    private static final String LOG_TAG = DataService.class.getSimpleName();

    @Override
    protected void handleIntent(Intent intent, boolean isRedelivery) {
        // The extra carries the ordinal of a WORKER_TYPE, so it must lie between 0 and
        // values().length - 1. A missing extra gives -1, which is out of range for the array
        // lookup below.
        int workerTypeInt = intent.getIntExtra("com.foxykeep.datadroid.extras.workerType", -1);
        // This lookup sits outside the try blocks, so an out-of-range ordinal is not reported
        // through sendFailure.
        WORKER_TYPE workerType = WORKER_TYPE.values()[workerTypeInt];

        // Cached types go through sendSuccessWithCache; all others go through sendSuccess. Worker
        // creation is the same on both paths.
        if (workerType.saveInCache) {
            try {
                // Each worker class needs a public constructor taking a single Context. Reflection
                // failures, and exceptions thrown by the constructor, land in the catch below.
                Worker workerInstance = workerType.worker.getConstructor(Context.class).newInstance(DataService.this);
                sendSuccessWithCache(intent, workerInstance);
            } catch (Exception e) {
                Log.e(LOG_TAG, "Error creating worker", e);
                // The failure is sent with no bundle, so the caller gets no detail beyond the
                // failure itself.
                sendFailure(intent, null);
            }
        } else {
            try {
                Worker workerInstance = workerType.worker.getConstructor(Context.class).newInstance(DataService.this);
                sendSuccess(intent, workerInstance);
            } catch (Exception e) {
                Log.e(LOG_TAG, "Error creating worker", e);
                sendFailure(intent, null);
            }
        }
    }

    /**
     * An enum listing all the available WorkerTypes. Each type is associated with it's corresponding Worker class. We also define whether or not the Worker will rely on cache to save the data.
     * The ordinal of each type is the value passed in the intent.
     */
    public static enum WORKER_TYPE {
        /**
         * Callers send the ordinal, so inserting, removing or reordering entries changes what
         * every existing caller's number means. New types belong at the end.
         */
        GET_NOTIFICATION_DETAILS(GetNotificationDetailGSM.class, false),
        GET_CUSTOMIZING_AND_FAVORITE_SECTIONS(GetCustomizedAndFavoriteSections.class, true),
        GET_LOCAL_FAVORITE_SECTIONS(GetFavoriteSectionsWorker.class, false),
        GET_INIT(GetInitWorker.class, true),
        GET_SSO_USER_INFO(GetSSOUserInfoWorker.class, false),
        GET_NEWS(GetSectionNewsWorker.class, false),
        GET_NEWS_BY_ID(GetNewsByIdWorker.class, false),
        GET_NEWS_BY_REFERENCE_ID(GetNewsByReferenceWorker.class, false),
        SAVE_FAVORITE_SECTIONS(SaveFavoriteSectionsWorker.class, false),
        GET_TAGS_ALERTS(GetTagsAlertsNSApi.class, false),
        SET_TAG_ALERTS(UpdateTagsAlertsNSApi.class, false),
        /**
         * Shares its worker class with SET_TAG_ALERTS. Only the distinct ordinal lets callers tell
         * the two requests apart.
         */
        SET_TAG_ALERTS_FIRST_TIME(UpdateTagsAlertsNSApi.class, false),
        /**
         * Shares GetTagsAlertsNSApi with GET_TAGS_ALERTS, for the same reason.
         */
        GET_TAGS_ALERTS_FIRST_TIME(GetTagsAlertsNSApi.class, false),
        SAVE_FAVORITE_NEWS(SaveFavoriteNewsWorker.class, false),
        DELETE_FAVORITE_NEWS(DeleteFavoriteNewsWorker.class, false),
        DELETE_ALL_FAVORITE_NEWS(DeleteAllFavoriteNewsWorker.class, false),
        GET_SECTIONS(GetSectionsWorker.class, true),
        GET_SIX_COLUMNS(GetSixColumnsWorker.class, false),
        GET_USER_FAVORITE_SECTIONS(GetUserSectionsWorker.class, false),
        GET_USER_FAVORITE_NEWS(GetUserFavoritesWorker.class, false),
        ADD_USER_FAVORITE_NEWS(AddUserFavoriteWorker.class, false),
        DELETE_USER_FAVORITE_NEWS(DeleteUserFavoriteWorker.class, false),
        GET_LOCAL_FAVORITES(GetLocalFavoriteNewsWorker.class, false),
        UPDATE_PERSONALIZED_SECTIONS(UpdatePersonalizedSectionsWorker.class, false),
        CACHE_UPDATE_FAVORITE_NEWS_IDS(CacheUpdateFavoriteNewsIdsWorker.class, false),
        GET_EDITORIAL_SECTIONS(GetEditorialSectionsWorker.class, false),
        GET_EXTRAS(GetExtrasWorker.class, false),
        GET_START_INFO(GetStartInfoWorker.class, false),
        GET_RADIO_SCHEDULE(GetRadioScheduleWorker.class, true);

        // The Worker to be used
        private Class<? extends Worker> worker;
        // Should we use the cache to get the Bundle
        private boolean saveInCache;

        /**
         * A private constructor taking both the corresponding {@link Worker} and the cache parameter allowing this worker type to use only memory (best speed) or also save data on the disk (best persistence).
         *
         * @param worker The worker.
         * @param saveInCache If the worker should save the bundle in the cache.
         */
        private WORKER_TYPE(Class<? extends Worker> worker, boolean saveInCache) {
            // Both fields are set only here, so a type's worker and cache flag are fixed for the
            // life of the process.
            this.worker = worker;
            this.saveInCache = saveInCache;
        }
    }
}
