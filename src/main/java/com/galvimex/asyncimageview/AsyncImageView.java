package com.galvimex.asyncimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

public class AsyncImageView extends ImageView {

    private boolean mPaused = false;
    private boolean mIsLoaded = false;

    private int mDefaultResId = 0;

    private Drawable mDefaultDrawable;

    private String mUrl;

    private Transformation mTransformation;

    private OnImageLoadedListener mOnImageLoadedListener;

    public AsyncImageView(Context context) {
        this(context, null);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Both the url and the default drawable are read from the attributes, so the default
        // drawable is stored before a url set in XML starts loading.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AsyncImageView);

        Drawable defaultDrawable = a.getDrawable(R.styleable.AsyncImageView_defaultSrc);
        if (defaultDrawable != null) {
            mDefaultDrawable = defaultDrawable;
            setImageDrawable(defaultDrawable);
        }

        String url = a.getString(R.styleable.AsyncImageView_url);
        if (!TextUtils.isEmpty(url)) {
            setUrl(url);
        }

        a.recycle();
    }

    /**
     * Load an image url into the AsyncImageView
     * @param url of image
     * @return true if url may been display, false if its display the default image
     */
    public boolean setUrl(String url) {
        // A ratio of -1 only fills the parameter, since the two-argument form never reads it.
        return setUrl(url, -1);
    }

    /**
     * Load an image url into the AsyncImageView
     * @param url of image
     * @param aspectRatio width/height ratio, not used by this implementation
     * @return true if url may been display, false if its display the default image
     *
     */
    public boolean setUrl(String url, float aspectRatio) {

        // we should set new url
        this.mUrl = url;

        // paused or no url: show the default image instead
        if (mPaused || TextUtils.isEmpty(url)) {
            // The default resource wins over the default drawable, and with neither set the view
            // is cleared.
            if (mDefaultResId != 0) {
                setImageResource(mDefaultResId);
            } else if (mDefaultDrawable != null) {
                setImageDrawable(mDefaultDrawable);
            } else {
                setImageDrawable(null);
            }
            return false;
        }

        // The flag stays false until Picasso reports success or error for this request.
        mIsLoaded = false;

        // Load async image with callback
        RequestCreator requestCreator = Picasso.with(getContext()).load(mUrl);
        if (mTransformation != null) {
            requestCreator = requestCreator.transform(mTransformation);
        }

        addCustomParams(requestCreator).into(this, new Callback() {
            // The url is captured when the request starts, so the listener receives the url of
            // this request even after setUrl has been called again.
            final String finalUrl = mUrl;

            @Override
            public void onSuccess() {
                mIsLoaded = true;

                if (mOnImageLoadedListener != null) {
                    mOnImageLoadedListener.onImageLoaded(AsyncImageView.this, finalUrl, true);
                }
            }

            @Override
            public void onError() {
                // An error also counts as loaded; the listener receives false and the default
                // image replaces the failed one.
                mIsLoaded = true;

                if (mOnImageLoadedListener != null) {
                    mOnImageLoadedListener.onImageLoaded(AsyncImageView.this, finalUrl, false);
                }

                if (mDefaultResId != 0) {
                    setImageResource(mDefaultResId);
                }
                else if (mDefaultDrawable != null) {
                    setImageDrawable(mDefaultDrawable);
                }
                else {
                    setImageDrawable(null);
                }
            }
        });

        return true;
    }

    public void setOnImageLoadedListener(OnImageLoadedListener listener) {
        this.mOnImageLoadedListener = listener;
    }

    /**
     * An hook for add custom parameter to a Picasso request
     * @param requestCreator the request being built
     * @return the request to load into this view
     */
    protected RequestCreator addCustomParams (RequestCreator requestCreator) {
        // Subclasses return the builder with their options added; the default adds nothing.
        return requestCreator;
    }

    /**
     * Add a transformation to the loaded image
     */
    public void setTransformation(Transformation transformation) {
        // A null transformation is ignored, so once a transformation is set it cannot be cleared
        // this way.
        if (transformation != null) {
            mTransformation = transformation;
        }

    }

    public void setPaused(boolean paused) {
        mPaused = paused;

        if (!paused) {
            // Resuming reloads the stored url; a null url falls back to the default image.
            setUrl(mUrl);
        }
    }

    public void reset() {
        Picasso.with(getContext()).cancelRequest(this);
        setImageBitmap(null);

        // Clearing the url makes later setPaused(false) calls show the default image.
        mUrl = null;
    }

    public void setDefaultImageResource(int resId) {
        mDefaultResId = resId;
        setImageResource(resId);
    }

    public void setDefaultImageDrawable(Drawable drawable) {
        mDefaultDrawable = drawable;
        setImageDrawable(drawable);
    }

    public String getUrl() {
        return mUrl;
    }
}
