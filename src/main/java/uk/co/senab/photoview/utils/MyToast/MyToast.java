package uk.co.senab.photoview.utils.MyToast;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * A toast drawn in a window of its own at the top of the screen, so that it can hold any view and
 * take clicks. The window type in getWindowParams() decides whether it needs the permission to draw
 * over other apps. It goes away by itself after mDuration milliseconds.
 */
public class MyToast {

    private static final String TAG = MyToast.class.getSimpleName();

    /**
     * Text of the toast made last.
     */
    protected static String sText;

    /**
     * Set once the screen is known to have a cutout; toasts then keep below the status bar.
     */
    private static boolean sIsNotchScreen = false;

    @NonNull
    private final Context mContext;

    @NonNull
    private final View mView;

    @NonNull
    private final WindowManager.LayoutParams mParams;

    @NonNull
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * How long the toast stays, in milliseconds.
     */
    protected long mDuration = 2000;

    private boolean mShowing = false;

    private boolean mNotchPaddingAdded = false;

    public MyToast(@NonNull Context context, @NonNull View view) {
        mContext = context;
        mView = view;
        mParams = new WindowManager.LayoutParams();
        mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.gravity = Gravity.TOP | Gravity.START;
        mParams.format = PixelFormat.TRANSLUCENT;
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    }

    public static void setIsNotchScreen(boolean isNotchScreen) {
        sIsNotchScreen = isNotchScreen;
    }

    @NonNull
    public WindowManager.LayoutParams getWindowParams() {
        return mParams;
    }

    public void show() {
        if (mShowing) {
            return;
        }
        if (sIsNotchScreen && !mNotchPaddingAdded) {
            mNotchPaddingAdded = true;
            int id = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = id > 0 ? mContext.getResources().getDimensionPixelSize(id) : 0;
            mView.setPadding(mView.getPaddingLeft(), mView.getPaddingTop() + statusBarHeight,
                    mView.getPaddingRight(), mView.getPaddingBottom());
        }
        try {
            windowManager().addView(mView, mParams);
            mShowing = true;
        } catch (RuntimeException e) {
            // Without the window permission the system refuses the window; the toast is dropped.
            Log.e(TAG, "show " + e.toString());
            return;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cancel();
            }
        }, mDuration);
    }

    public void cancel() {
        mHandler.removeCallbacksAndMessages(null);
        if (mShowing) {
            mShowing = false;
            try {
                windowManager().removeView(mView);
            } catch (RuntimeException e) {
                Log.e(TAG, "cancel " + e.toString());
            }
        }
    }

    @NonNull
    private WindowManager windowManager() {
        return (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }
}
