/*
 * Loads an egg gift resource off the main thread, then attaches it to a small gift that a listener
 * supplies and shows it beside that gift: as a shared video player view for .mp4 paths, or as an
 * image target added to the gift view group. dealWithGiftMessage starts a LoadGiftResourceTask,
 * and its onPostExecute lists the egg, asks mListener for the host gift, hooks a position
 * listener, computes a spot with updateGiftEggPosition and adds the egg. mEggsList and
 * mCurrentEggGiftSize are shared by the add, dismiss, play-completion and clear paths, and clear
 * resets both. mListener must be set before messages arrive, or eggs are listed but never shown.
 */
package com.teldafen.mobile.meipai.gift.animation.decoder.sub;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.teldafen.mobile.meipai.gift.animation.callback.OnGiftPositionChangedListener;
import com.teldafen.mobile.meipai.gift.animation.decoder.AbstractAnimateDecoder;
import com.teldafen.mobile.meipai.gift.animation.gifttarget.GiftImageTarget;
import com.teldafen.mobile.meipai.gift.animation.gifttarget.GiftTarget;
import com.teldafen.mobile.meipai.gift.animation.model.GiftMessage;
import com.teldafen.mobile.meipai.gift.animation.model.GiftRule;
import com.teldafen.mobile.meipai.gift.animation.utils.DeviceUtils;
import com.teldafen.mobile.meipai.gift.animation.utils.DipUtils;
import com.yy.mobile.util.ScreenUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.transvodplayer.PlayerListener;
import com.yy.transvodplayer.VideoPlayerView;

import java.util.ArrayList;

public class LiveEggAnimateDecoder extends AbstractAnimateDecoder {

    private static String TAG = "LiveEggAnimateDecoder";

    /**
     * doInBackground runs on a worker thread and onPostExecute on the UI thread, so the two fields
     * carry the loaded message and target from one step to the next.
     */
    private class LoadGiftResourceTask extends AsyncTask<GiftMessage, Void, Boolean> {

        private GiftMessage giftEgg;
        private GiftTarget targetEgg;

        @Override
        protected Boolean doInBackground(GiftMessage... params) {
            // Only the first parameter is used; a null message leaves targetEgg null, so
            // onPostExecute does nothing.
            giftEgg = params[0];
            if (null != giftEgg) {
                String giftLocalPath = giftEgg.getGiftLocalPath();

                // An .mp4 egg gets a bare target that only holds the message; its video is started
                // later by addMp4GiftTargetToGroup.
                if (giftLocalPath.endsWith(".mp4")){
                    targetEgg = new GiftImageTarget();
                    targetEgg.setGiftMessage(giftEgg);
                }else {
                    targetEgg = loadGiftImageTarget(giftEgg);
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean isFinished) {
            if (null != targetEgg) {
                // The egg is listed even when it is never shown (no host, host dismissed, no
                // position), so clear still recycles it.
                mEggsList.add(targetEgg);
            }
            if (null != giftEgg && null != targetEgg) {
                GiftTarget littleGiftTarget = null;
                if (mListener != null) {
                    littleGiftTarget = mListener.findEggTargetAttachOn(giftEgg);
                }
                // The egg is placed only while its host gift exists and is still on screen.
                if (null != littleGiftTarget && !littleGiftTarget.isImageTargetDismiss()) {
                    littleGiftTarget.setEggTarget(targetEgg);
                    // Later moves of the host are passed to OnLittleGiftPositionChangedImpl, which
                    // moves the egg with it.
                    littleGiftTarget.setGiftPositionChangedListener(new OnLittleGiftPositionChangedImpl());
                    // -1 is not positive, so updateGiftEggPosition falls back to the host's
                    // current left and top.
                    final float[] position = updateGiftEggPosition(littleGiftTarget, targetEgg, -1, -1);
                    if (null != position) {
                        if (targetEgg.getGiftMessage().getGiftLocalPath().endsWith(".mp4")) {
                            addMp4GiftTargetToGroup(targetEgg,position[0], position[1]);
                        }else {
                            // Only image eggs get the dismiss listener, which is what decrements
                            // mCurrentEggGiftSize.
                            targetEgg.setGiftImageDismissListener(mEggGiftDismissListener);
                            addGiftTargetToGroup(targetEgg, position[0], position[1]);
                        }
                    }
                }
            }
        }
    }

    public LiveEggAnimateDecoder(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    protected float getGiftViewHeight() {
        return (mHeight - marginTop - marginBottom);
    }

    @Override
    public boolean dealWithGiftMessage(GiftMessage giftMessage) {
        // The thread pool executor lets several loads run at once instead of one after another.
        new LoadGiftResourceTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, giftMessage);
        return true;
    }

    public void addGiftTargetToGroup(GiftTarget target, float left, float top) {
        // Incremented before the index is computed, so the first egg gets index 0 and the second
        // gets EGG_VIEW_PARTS.
        mCurrentEggGiftSize++;
        int indexPos = EGG_VIEW_PARTS * (mCurrentEggGiftSize - 1);
        target.addTo(mContext, mGiftViewGroup, left, top, indexPos, mWidth, GiftTarget.GiftFrom.LIVE_EGG);
        requestAutoInvalidate();
    }

    /**
     * Layout of the single player view, fixed at 300 by 200 dip when the view is created.
     */
    private ViewGroup.LayoutParams mPlayerLP = null;
    public void addMp4GiftTargetToGroup(final GiftTarget target, float left, float top) {
        String url = target.getGiftMessage().getGiftLocalPath();
        MLog.debug(TAG,"[zhk][addMp4GiftTargetToGroup]"+url);

        // One player view is created lazily and then reused. Later calls move it and start the
        // new URL.
        if (mVideoPlayerView == null){
            mVideoPlayerView = new VideoPlayerView(mContext);
            mPlayerLP = new ViewGroup.LayoutParams(ScreenUtil.getInstance().dip2px(300),ScreenUtil.getInstance().dip2px(200));
            mGiftViewGroup.addView(mVideoPlayerView, mPlayerLP);
        }
        // Set on every play, so the end of play dismisses the egg that is playing now. The egg
        // count holds image eggs only, so it is left as it is.
        mVideoPlayerView.setListener(new PlayerListener() {
            @Override
            public void onPlayCompletion() {
                mEggsList.remove(target);
                recycleGiftTarget(target);
            }
        });
        // Coordinates are cast to int, so fractional pixels are dropped.
        mVideoPlayerView.setLeft((int) left);
        mVideoPlayerView.setTop((int) top);
        mVideoPlayerView.play(url,0);
    }

    @Override
    public void addGestureGiftToGroup(GiftTarget target) {
        //Do nothing
    }

    @Override
    public void clear() {
        for (int i = 0; i < mEggsList.size(); i++) {
            GiftTarget eggTarget = mEggsList.get(i);
            recycleGiftTarget(eggTarget);
        }

        // The player is released and detached so the next mp4 egg builds a new one.
        if (mVideoPlayerView != null){
            mVideoPlayerView.release();
            mGiftViewGroup.removeView(mVideoPlayerView);
            mVideoPlayerView = null;
        }

        // Reset together with the list so index computation in addGiftTargetToGroup starts from 0
        // again.
        mCurrentEggGiftSize = 0;
        mEggsList.clear();
    }

    @Override
    public int desireGiftMessageType() {
        // Message type this decoder asks to receive.
        return -11;
    }

    private class OnLittleGiftPositionChangedImpl implements OnGiftPositionChangedListener {

        @Override
        public void onChanged(@NonNull GiftTarget giftTarget, @Nullable GiftTarget eggTarget, float left, float top) {
            // left and top are the host's new position, so the egg follows the host vertically.
            final float[] position = updateGiftEggPosition(giftTarget, eggTarget, left, top);
            if (null != position && null != eggTarget) {
                eggTarget.setGiftImagePosition(position[0], position[1]);
                eggTarget.translateGiftImageY(eggTarget.getGiftImageTop());
            }
        }
    }

    public float[] updateGiftEggPosition(GiftTarget giftTarget, GiftTarget eggTarget, float left, float top) {
        if (null != giftTarget && !giftTarget.isImageTargetDismiss()) {
            if (null != eggTarget) {
                final int eggImageWidth = eggTarget.getGiftImageWidth();
                final int eggImageHeight = eggTarget.getGiftImageHeight();
                //实体小礼物中心点
                float[] imageCenterPosition = null;
                GiftRule eggRule = eggTarget.getGiftRule();
                if (null != eggRule) {
                    imageCenterPosition = eggRule.center_position;
                }
                final int[] imageEggCenterPosition = new int[2];
                final float[] littleGiftLeftTopPosition = new float[2];
                if (null != imageCenterPosition && 2 == imageCenterPosition.length) {
                    //转换后的中心点
                    imageEggCenterPosition[0] = (int) (imageCenterPosition[0] * eggImageWidth);
                    imageEggCenterPosition[1] = (int) (imageCenterPosition[1] * eggImageHeight);
                } else {
                    //中心点
                    imageEggCenterPosition[0] = eggImageWidth >> 1;
                    imageEggCenterPosition[1] = eggImageHeight >> 1;
                }

                //第一次获取到的礼物信息
                littleGiftLeftTopPosition[0] = (left > 0) ? left : giftTarget.getGiftImageLeft();
                littleGiftLeftTopPosition[1] = (top > 0) ? top : giftTarget.getGiftImageTop();

                // x ignores the host's left: the egg's center is put 230 dip from the left edge.
                float x = DipUtils.dip2px(230) - imageEggCenterPosition[0];

                // An egg at most 2 dip narrower than the screen, or wider, is pinned to the left
                // edge instead.
                if (eggImageWidth + DipUtils.dip2px(2) >= DeviceUtils.getScreenWidth()) {
                    x = 0;
                }
                // Aligns the egg center with the host's vertical center: host top 400, host height
                // 100, egg center 48 gives 400 + 50 - 48 = 402.
                float y = littleGiftLeftTopPosition[1] + (giftTarget.getGiftImageHeight() >> 1) - imageEggCenterPosition[1];

                return new float[]{x, y};
            }
        }
        // null when there is no host, the host is dismissed, or there is no egg; callers then skip
        // placing it.
        return null;
    }

    /**
     * Every egg target created since the last clear, shown or not.
     */
    public final ArrayList<GiftTarget> mEggsList = new ArrayList<GiftTarget>();

    /**
     * Number of image eggs added and not yet dismissed; mp4 eggs are never counted.
     */
    public int mCurrentEggGiftSize = 0;

    public int getCurrentEggGiftSize() {
        return mCurrentEggGiftSize;
    }

    public ILiveGiftEggAttachListener mListener;
    /**
     * Stride between view indexes of successive image eggs.
     */
    public static int EGG_VIEW_PARTS = 1;

    public void setLiveEggAttachListener(ILiveGiftEggAttachListener listener) {
        mListener = listener;
    }

    /**
     * Supplies the small gift an egg message belongs to; returning null means the egg is not
     * shown.
     */
    public interface ILiveGiftEggAttachListener {
        GiftTarget findEggTargetAttachOn(GiftMessage giftMessage);
    }

    public GiftTarget.GiftImageDismissListener mEggGiftDismissListener = new GiftTarget.GiftImageDismissListener() {
        @Override
        public void onGiftDismiss(GiftTarget target) {
            // Undoes the list entry and the count increment made when the image egg was added.
            mEggsList.remove(target);
            mCurrentEggGiftSize--;
            recycleGiftTarget(target);
        }
    };
}
