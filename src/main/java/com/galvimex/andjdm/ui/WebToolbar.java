/*
 * Provides a browser-style toolbar with close, back, forward and refresh buttons and a title. Each
 * constructor inflates the same layout, looks up the five child views and registers this view as
 * the click handler of the four buttons. onClick maps the clicked id to one callback of the
 * OnButtonClickListener. The owner drives the toolbar's state through setTitle and the back and
 * forward enable setters.
 */
package com.galvimex.andjdm.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.andjdm.R;

public class WebToolbar extends FrameLayout implements View.OnClickListener {

    private ImageView close;
    private ImageView arrowBack;
    private ImageView arrowForward;
    private TextView title;
    private ImageView refresh;
    /**
     * Null until setOnButtonClickListener is called. While it is null, every button click is
     * dropped.
     */
    private OnButtonClickListener onButtonClickListener;

    public WebToolbar(Context context) {
        super(context);
        inflate(getContext(), R.layout.view_web_toolbar, this);
        close = (ImageView) findViewById(R.id.close);
        arrowBack = (ImageView) findViewById(R.id.arrow_back);
        arrowForward = (ImageView) findViewById(R.id.arrow_forward);
        title = (TextView) findViewById(R.id.title);
        refresh = (ImageView) findViewById(R.id.refresh);
        close.setOnClickListener(this);
        arrowBack.setOnClickListener(this);
        arrowForward.setOnClickListener(this);
        refresh.setOnClickListener(this);
    }

    public WebToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.view_web_toolbar, this);
        close = (ImageView) findViewById(R.id.close);
        arrowBack = (ImageView) findViewById(R.id.arrow_back);
        arrowForward = (ImageView) findViewById(R.id.arrow_forward);
        title = (TextView) findViewById(R.id.title);
        refresh = (ImageView) findViewById(R.id.refresh);
        close.setOnClickListener(this);
        arrowBack.setOnClickListener(this);
        arrowForward.setOnClickListener(this);
        refresh.setOnClickListener(this);
    }

    public WebToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.view_web_toolbar, this);
        close = (ImageView) findViewById(R.id.close);
        arrowBack = (ImageView) findViewById(R.id.arrow_back);
        arrowForward = (ImageView) findViewById(R.id.arrow_forward);
        title = (TextView) findViewById(R.id.title);
        refresh = (ImageView) findViewById(R.id.refresh);
        close.setOnClickListener(this);
        arrowBack.setOnClickListener(this);
        arrowForward.setOnClickListener(this);
        refresh.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (onButtonClickListener != null) {
            switch (v.getId()) {
                case R.id.close:
                    onButtonClickListener.onCloseClicked();
                    break;

                // Back and forward pass the click on only while they are enabled, so
                // setBackPossibility and setForwardPossibility gate these callbacks. Close and
                // refresh always pass through.
                case R.id.arrow_back:
                    if (arrowBack.isEnabled()) {
                        onButtonClickListener.onBackClicked();
                    }
                    break;

                case R.id.arrow_forward:
                    if (arrowForward.isEnabled()) {
                        onButtonClickListener.onForwardClicked();
                    }
                    break;

                case R.id.refresh:
                    onButtonClickListener.onRefreshClicked();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The title view has no click listener and only displays the text given here.
     */
    public void setTitle(CharSequence sequence) {
        title.setText(sequence);
    }

    /**
     * Enables or disables the back arrow. onClick checks this flag before calling onBackClicked.
     */
    public void setBackPossibility(boolean can) {
        arrowBack.setEnabled(can);
    }

    /**
     * The same for the forward arrow and onForwardClicked.
     */
    public void setForwardPossibility(boolean can) {
        arrowForward.setEnabled(can);
    }

    /**
     * A new listener takes effect from the next click, and passing null silences the toolbar.
     */
    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    /**
     * Callbacks the toolbar's host implements, one per button. onClick calls each of them with no
     * arguments.
     */
    public interface OnButtonClickListener {
        public void onCloseClicked();

        public void onBackClicked();

        public void onForwardClicked();

        public void onRefreshClicked();
    }
}
