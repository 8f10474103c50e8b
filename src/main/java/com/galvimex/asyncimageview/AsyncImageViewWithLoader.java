/*
 * Pairs an AsyncImageView with a ProgressBar inside a ViewSwitcher, inflated from a layout that an
 * attribute can replace, and switches between them as loading starts and ends. setUrl shows child
 * 0 and starts the load. When the image view reports back through onImageLoaded, child 1 is shown.
 * The default-image and pause setters pass straight through to the image view.
 */
package com.galvimex.asyncimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ViewSwitcher;

public class AsyncImageViewWithLoader extends ViewSwitcher implements OnImageLoadedListener {

    private AsyncImageView mImage;
    private ProgressBar mProgress;

    private int mLayoutId = R.layout.asyncimageviewwithloader;

    public AsyncImageViewWithLoader(Context context) {
        super(context);

        init(context);
    }

    public AsyncImageViewWithLoader(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AsyncImageViewWithLoader);
        // The given layout must hold views with the ids asyncimageview and asyncimageprogress,
        // because init looks both up and casts them.
        mLayoutId = a.getResourceId(R.styleable.AsyncImageViewWithLoader_loaderLayout, R.layout.asyncimageviewwithloader);
        a.recycle();

        init(context);

        a = context.obtainStyledAttributes(attrs, R.styleable.AsyncImageView);
        a.recycle();
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaching to this switcher makes the inflated views its children, which is what the
        // setDisplayedChild indexes refer to.
        View view = inflater.inflate(mLayoutId, this, true);

        mImage = (AsyncImageView) view.findViewById(R.id.asyncimageview);
        mImage.setOnImageLoadedListener(this);

        mProgress = (ProgressBar) view.findViewById(R.id.asyncimageprogress);
    }

    public void setUrl(String url) {
        if (mImage != null) {
            setDisplayedChild(0);
            mImage.setUrl(url);
            // An empty url makes the image view show its default with no load, so no callback will
            // come; the switch happens here instead.
            if (TextUtils.isEmpty(url)) {
                setDisplayedChild(1);
            }
        }
    }

    public void setImageResource(int resId) {
        if (mImage != null) {
            mImage.setImageResource(resId);
            // A resource is shown at once without loading, so child 1 is displayed directly.
            setDisplayedChild(1);
        }
    }

    @Override
    public void onImageLoaded(AsyncImageView image, String url, boolean success) {
        // A callback for an older url is ignored while a newer one is loading, so a late result
        // cannot hide the loader of the current request.
        if (TextUtils.isEmpty(mImage.getUrl()) || mImage.getUrl().equals(url)) {
            setDisplayedChild(1);
        }
    }

    public void setPaused(boolean paused) {
        mImage.setPaused(paused);
    }

    public void setDefaultImageResource(int resId) {
        mImage.setDefaultImageResource(resId);
    }

    public void setDefaultImageDrawable(Drawable drawable) {
        mImage.setDefaultImageDrawable(drawable);
    }

}
