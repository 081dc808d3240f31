/*
 * Builds a toast-like overlay window from view_toast_layout. make() inflates the view, sets the
 * text and configures the inherited window params as a full-width, non-focusable overlay whose
 * type depends on the Android version. The returned toast keeps its root layout and icon view, so
 * the chained setters can add a status icon or a click listener.
 */
package uk.co.senab.photoview.utils.MyToast;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.luck.picture.lib.R;

public class SnackbarToast extends MyToast {
    /**
     * Per instance, so these point to the view inflated by the make() call that built this toast.
     */
    private ImageView ivIcon;
    /**
     * Root of the inflated layout, made clickable in make() so a listener set through
     * setOnClickListener receives taps.
     */
    private RelativeLayout rlToast;
    /**
     * Leaves rlToast and ivIcon null; make() assigns them right after construction.
     */
    public SnackbarToast(Context context, View view) {
        super(context, view);
    }

    @NonNull
    public static SnackbarToast make(@NonNull Context context, @NonNull CharSequence text, long duration){
        // sText is static, so each make() call replaces the value seen by every instance.
        sText = String.valueOf(text);
        View view = LayoutInflater.from(context).inflate(R.layout.view_toast_layout, null);
        RelativeLayout rlToast = ((RelativeLayout)view.findViewById(R.id.rl_toast));
        rlToast.setClickable(true);
        ImageView ivIcon = ((ImageView)view.findViewById(R.id.iv_icon));
        TextView tvMessage = ((TextView)view.findViewById(R.id.tv_text));
        tvMessage.setText(text);

        SnackbarToast toast = new SnackbarToast(context, view);
        toast.rlToast = rlToast;
        toast.ivIcon = ivIcon;
        toast.mDuration = duration;
        // mParams() changes this returned object in place instead of setting new params.
        WindowManager.LayoutParams mParams = toast.getWindowParams();
        mParams(mParams);
        return toast;
    }

    private static void mParams(WindowManager.LayoutParams mParams) {
        mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Android 8.0 and later require TYPE_APPLICATION_OVERLAY for app overlays; for example,
        // API 25 passes the N check and gets TYPE_PHONE, while API 23 falls back to TYPE_TOAST.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            mParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            mParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        // NOT_FOCUSABLE lets key input keep going to the window beneath.
        mParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN |WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE ;
        mParams.format = PixelFormat.TRANSPARENT;
        mParams.windowAnimations = R.style.ToastAnimation;
        mParams.x = 0;
        mParams.y = 0;
    }

    /**
     * Only SUCCESS, ERROR and WARNING set an icon; any other value, including null, leaves it
     * unchanged and still returns this.
     */
    public SnackbarToast setPromptThemBackground(Prompt prompt) {
        if (prompt==Prompt.SUCCESS){
            addIcon(Prompt.SUCCESS.getResIcon());
        }else if (prompt==Prompt.ERROR){
            addIcon(Prompt.ERROR.getResIcon());
        }else if (prompt==Prompt.WARNING){
            addIcon(Prompt.WARNING.getResIcon());
        }
        return this;
    }

    /**
     * Requires the ivIcon assigned in make(); a toast built through the public constructor has
     * none.
     */
    private SnackbarToast addIcon(int resIcon) {
        ivIcon.setImageResource(resIcon);
        return this;
    }

    /**
     * A null listener or a missing rlToast skips registration, and the toast is still returned for
     * chaining.
     */
    public SnackbarToast setOnClickListener(final IOnToastClickListener listener) {
        if (listener != null && rlToast !=null) {
            rlToast.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onToastClick(v, SnackbarToast.this);
                }
            });
        }
        return this;
    }

    public interface IOnToastClickListener{
        void onToastClick(View v, MyToast toast);
    }
}
