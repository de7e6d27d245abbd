package com.quavabex.framework.views.swipelistview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * NetworkImageView that reports the outcome of its load: onSuccess once the loaded bitmap is
 * shown, onError when the error image is shown instead (so an error image must be set for errors
 * to be reported).
 */
public class CustomNetworkImageView extends NetworkImageView {

    private CustomNetworkImageResponse mCustomResponse;
    private int mErrorImageResId;

    public CustomNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCustomResponse(CustomNetworkImageResponse customResponse) {
        mCustomResponse = customResponse;
    }

    @Override
    public void setErrorImageResId(int errorImage) {
        mErrorImageResId = errorImage;
        super.setErrorImageResId(errorImage);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        if (bm != null && mCustomResponse != null) {
            mCustomResponse.onSuccess();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (resId != 0 && resId == mErrorImageResId && mCustomResponse != null) {
            mCustomResponse.onError();
        }
    }
}
