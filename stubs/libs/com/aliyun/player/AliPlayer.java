// Stand-in for the Aliyun player (com.aliyun.player.AliPlayer), written for this app: plays a URL
// through android.media.MediaPlayer and reports the IPlayer states, prepared, rendering start,
// completion and (about once a second while playing) the current position.
package com.aliyun.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.source.UrlSource;

import java.io.IOException;

public class AliPlayer implements IPlayer {

    private static final long POSITION_INTERVAL_MS = 1000;

    private final Context mContext;
    private final MediaPlayer mPlayer = new MediaPlayer();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private SurfaceHolder mSurfaceHolder;
    private String mUri;
    private int mState = idle;
    private long mDuration;
    /** prepareAsync 已调用、还没回调 */
    private boolean mPreparing;
    /** 准备期间调用了 start，准备好后开始播放 */
    private boolean mStartWhenPrepared;
    private boolean mRenderingStarted;

    private OnStateChangedListener mOnStateChangedListener;
    private OnInfoListener mOnInfoListener;
    private OnPreparedListener mOnPreparedListener;
    private OnRenderingStartListener mOnRenderingStartListener;
    private OnCompletionListener mOnCompletionListener;

    private final Runnable mPositionReporter = new Runnable() {
        @Override
        public void run() {
            if (mState != started) {
                return;
            }
            if (mOnInfoListener != null) {
                mOnInfoListener.onInfo(new InfoBean(InfoCode.CurrentPosition, mPlayer.getCurrentPosition()));
            }
            mHandler.postDelayed(this, POSITION_INTERVAL_MS);
        }
    };

    AliPlayer(Context context) {
        mContext = context;
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPreparing = false;
                mDuration = mp.getDuration();
                setState(prepared);
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared();
                }
                if (mStartWhenPrepared) {
                    mStartWhenPrepared = false;
                    start();
                }
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mHandler.removeCallbacks(mPositionReporter);
                setState(completion);
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion();
                }
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mPreparing = false;
                mStartWhenPrepared = false;
                mHandler.removeCallbacks(mPositionReporter);
                setState(error);
                return true;
            }
        });
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        mOnStateChangedListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnRenderingStartListener(OnRenderingStartListener listener) {
        mOnRenderingStartListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    /** holder 为 null 时只播放声音，不显示画面 */
    public void setDisplay(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        mPlayer.setDisplay(holder);
    }

    /** Surface 变化后把画面重新绑定到当前的 Surface 上 */
    public void redraw() {
        mPlayer.setDisplay(mSurfaceHolder);
    }

    public void setDataSource(UrlSource source) {
        mUri = source.getUri();
        if (openSource()) {
            setState(initalized);
        }
    }

    /** 异步准备当前的源；没有源时不做任何事 */
    public void prepare() {
        if (mUri == null || mPreparing) {
            return;
        }
        if (mState != initalized && !openSource()) {
            return;
        }
        mPreparing = true;
        mPlayer.prepareAsync();
    }

    public void start() {
        if (mPreparing) {
            mStartWhenPrepared = true;
            return;
        }
        if (mState != prepared && mState != paused && mState != completion) {
            return;
        }
        mPlayer.start();
        setState(started);
        if (!mRenderingStarted) {
            mRenderingStarted = true;
            if (mOnRenderingStartListener != null) {
                mOnRenderingStartListener.onRenderingStart();
            }
        }
        mHandler.removeCallbacks(mPositionReporter);
        mHandler.post(mPositionReporter);
    }

    public void pause() {
        if (mState != started) {
            return;
        }
        mPlayer.pause();
        mHandler.removeCallbacks(mPositionReporter);
        setState(paused);
    }

    public void seekTo(long position) {
        if (isPrepared()) {
            mPlayer.seekTo((int) position);
        }
    }

    /** 回到 idle 并清掉数据源 */
    public void reset() {
        clearPlayback();
        mPlayer.reset();
        mUri = null;
        setState(idle);
    }

    public void stop() {
        mHandler.removeCallbacks(mPositionReporter);
        mStartWhenPrepared = false;
        if (mPreparing) {
            // MediaPlayer 准备中不能 stop，reset 会取消这次准备
            mPreparing = false;
            mPlayer.reset();
            setState(stopped);
        } else if (isPrepared()) {
            mPlayer.stop();
            setState(stopped);
        }
    }

    /** 释放 MediaPlayer，之后这个播放器不能再用 */
    public void release() {
        clearPlayback();
        mPlayer.release();
    }

    public long getDuration() {
        return mDuration;
    }

    private boolean isPrepared() {
        return mState == prepared || mState == started || mState == paused || mState == completion;
    }

    private void clearPlayback() {
        mHandler.removeCallbacks(mPositionReporter);
        mPreparing = false;
        mStartWhenPrepared = false;
        mRenderingStarted = false;
        mDuration = 0;
    }

    /** 把 MediaPlayer 重置并设上当前的源 */
    private boolean openSource() {
        clearPlayback();
        mPlayer.reset();
        try {
            mPlayer.setDataSource(mContext, Uri.parse(mUri));
            return true;
        } catch (IOException e) {
            setState(error);
            return false;
        }
    }

    private void setState(int state) {
        if (mState != state) {
            mState = state;
            if (mOnStateChangedListener != null) {
                mOnStateChangedListener.onStateChanged(state);
            }
        }
    }
}
