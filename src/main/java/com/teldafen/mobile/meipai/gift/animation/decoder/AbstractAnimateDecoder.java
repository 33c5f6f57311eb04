/*
 * Base class for decoders that each handle one gift message type and place gifts in a shared view
 * group. Subclasses report their type through desireGiftMessageType, take messages in
 * dealWithGiftMessage and free everything in clear. The base class supplies bitmap loading,
 * null-tolerant recycling and redraw requests.
 */
package com.teldafen.mobile.meipai.gift.animation.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;

import com.teldafen.mobile.meipai.gift.animation.gifttarget.GiftImageTarget;
import com.teldafen.mobile.meipai.gift.animation.gifttarget.GiftTarget;
import com.teldafen.mobile.meipai.gift.animation.model.GiftMessage;
import com.yy.transvodplayer.VideoPlayerView;

/**
 * Turns the gift messages of one type into gifts shown in a view group.
 */
public abstract class AbstractAnimateDecoder {

    protected final Context mContext;
    protected final ViewGroup mGiftViewGroup;
    protected int mWidth;
    protected int mHeight;
    protected int marginTop;
    protected int marginBottom;
    protected VideoPlayerView mVideoPlayerView;

    public AbstractAnimateDecoder(Context context, ViewGroup parent) {
        mContext = context;
        mGiftViewGroup = parent;
        // The display size in pixels is read once here; nothing in this class refreshes it later.
        mWidth = context.getResources().getDisplayMetrics().widthPixels;
        mHeight = context.getResources().getDisplayMetrics().heightPixels;
    }

    protected abstract float getGiftViewHeight();

    public abstract boolean dealWithGiftMessage(GiftMessage message);

    public abstract void addGestureGiftToGroup(GiftTarget target);

    public abstract void clear();

    public abstract int desireGiftMessageType();

    /** The image at the message's local path, or null when it does not decode. */
    protected GiftTarget loadGiftImageTarget(GiftMessage message) {
        // decodeFile gives null for a missing or non-image file, so callers get a null target.
        Bitmap bitmap = BitmapFactory.decodeFile(message.getGiftLocalPath());
        if (bitmap == null) {
            return null;
        }
        GiftImageTarget target = new GiftImageTarget(bitmap);
        target.setGiftMessage(message);
        return target;
    }

    /**
     * Accepts null, so callers can pass a target that failed to load.
     */
    protected void recycleGiftTarget(GiftTarget target) {
        if (target != null) {
            target.recycle();
        }
    }

    /**
     * Redraws the whole gift group rather than a single child view.
     */
    protected void requestAutoInvalidate() {
        mGiftViewGroup.invalidate();
    }
}
