/*
 * A RelativeLayout that inflates its own layout and switches between a loading panel and a
 * no-network panel below a title bar. Each constructor stores the context and calls initView.
 * initView inflates the layout, binds the fields, sets the app name as the title, hides the back
 * button and shows the loading panel. Callers then switch panels with setNoNetWorkView and
 * setLoadingView, and can change the title or set a handler for the back button.
 */
package com.torleren.gomecard.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torleren.gomecard.R;

public class NoNetworkView extends RelativeLayout {

    @Bind(R.id.toolbar_title)
    TextView toolbar_title;
    @Bind(R.id.back)
    ImageView back;

    @Bind(R.id.no_network_layout)
    View no_network_layout;

    @Bind(R.id.loading_layout)
    View loading_layout;

    private Context mContext;

    public NoNetworkView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public NoNetworkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public NoNetworkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    public void setTitle(String title) {
        if (toolbar_title != null) toolbar_title.setText(title);
    }

    public void setbackListener(OnClickListener click) {
        if (back != null) back.setOnClickListener(click);
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated children are added to this view instead of being
        // returned as a separate tree.
        inflater.inflate(R.layout.no_network_view, this, true);
        // Binding has to follow inflation, because the ids are looked up among the children that
        // were just added.
        ButterKnife.bind(this, this);
        toolbar_title.setText(mContext.getResources().getText(R.string.app_name));
        // The back button starts hidden, and setbackListener only sets its click handler without
        // making it visible.
        back.setVisibility(GONE);
        setLoadingView();
    }


    /**
     * This method and setLoadingView always show exactly one of the two panels and hide the other.
     */
    public void setNoNetWorkView() {
        no_network_layout.setVisibility(VISIBLE);
        loading_layout.setVisibility(GONE);
    }

    public void setLoadingView() {
        no_network_layout.setVisibility(GONE);
        loading_layout.setVisibility(VISIBLE);
    }
}
