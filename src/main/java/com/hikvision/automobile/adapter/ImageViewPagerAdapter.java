/*
 * Shows one zoomable PhotoView page per string in the list and fills it according to the load
 * type. For local and normal types, instantiateItem starts a Glide load straight away, from a file
 * or from the string itself. For private and remote types it only records the view in a sparse
 * array keyed by position, and the caller later fills it through downloadImage or loadRemoteImage.
 * Those methods poll that array from background threads until the page exists, then hand the Glide
 * load to the main thread. When they finish they dismiss the hosting activity's custom dialog.
 */
package com.hikvision.automobile.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hikvision.automobile.MyApplication;
import com.hikvision.automobile.R;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.constant.Config;
import com.hikvision.automobile.utils.FileUtil;
import com.hikvision.automobile.utils.HikLog;
import com.hikvision.automobile.utils.StringUtil;
import com.hikvision.playerlibrary.PrivateProtocolThread;

import java.io.File;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class ImageViewPagerAdapter extends PagerAdapter {

    private final String TAG = ImageViewPagerAdapter.class.getSimpleName();

    private List<String> mList;
    /**
     * Holds one of the LOAD_TYPE constants. With the one-argument constructor it stays 0, which
     * matches no case, so every page is an empty PhotoView.
     */
    private int mLoadType; // 加载类型

    /**
     * LOCAL reads each entry as a file path and NORMAL passes it to Glide as given. PRIVATE and
     * REMOTE only register the view, so the caller has to start the load afterwards.
     */
    public static final int LOAD_TYPE_LOCAL = 1;
    public static final int LOAD_TYPE_NORMAL = 2;
    public static final int LOAD_TYPE_PRIVATE = 3;
    public static final int LOAD_TYPE_REMOTE = 4;

    // 私有协议需要用到
    private PrivateProtocolThread mPrivateProtocolThread;
    /**
     * Maps position to view for private and remote pages that are currently instantiated. Every
     * access through getPrivateImageView or the adapter callbacks locks on the array itself,
     * because worker threads read it while the pager adds and removes entries.
     */
    private SparseArray<ImageView> mPrivateImageViewArray = new SparseArray<>();
    /**
     * Collects the protocol chunks of the current download. It is set back to null once the
     * download finishes or fails.
     */
    private byte[] mImageBytes = null;
    /**
     * Cleared at the start of each downloadImage call. It is then set to the first existing copy
     * of the image, checking the cache folder before the download folder.
     */
    private String mImageLocalPath = "";
    /**
     * Target of the most recent downloadImage or loadRemoteImage call. It is volatile because
     * worker threads assign it while main-thread runnables read it, and a newer call replaces it
     * for any load still pending.
     */
    private volatile ImageView mCurrentPhotoView;

    /**
     * The load type keeps its default of 0 here.
     */
    public ImageViewPagerAdapter(List<String> list) {
        this.mList = list;
    }

    public ImageViewPagerAdapter(List<String> list, int loadType) {
        this.mList = list;
        this.mLoadType = loadType;
    }

    /**
     * A null or empty entry yields a blank PhotoView that is still added and returned, so the page
     * count stays equal to the list size.
     */
    @Override
    public View instantiateItem(ViewGroup container, int position) {
        String url = mList.get(position);
        HikLog.infoLog(TAG, url);
        PhotoView view = new PhotoView(container.getContext());
        if (!TextUtils.isEmpty(url)) {
            view = new PhotoView(container.getContext());
            final RequestOptions options = new RequestOptions();
            options.placeholder(R.color.transparent)
                    .fallback(R.drawable.placeholder_image)
                    .dontTransform();
            switch (mLoadType) {
                case LOAD_TYPE_LOCAL:
                    Glide.with(container.getContext()).load(new File(url)).apply(options).into(view);
                    break;
                case LOAD_TYPE_NORMAL:
                    Glide.with(container.getContext()).load(url).apply(options).into(view);
                    break;
                // No loading happens here. The entry only lets a later downloadImage call find
                // this page's view.
                case LOAD_TYPE_PRIVATE:
                    synchronized (mPrivateImageViewArray) {
                        mPrivateImageViewArray.put(position, view);
                    }
                    break;
                case LOAD_TYPE_REMOTE:
                    synchronized (mPrivateImageViewArray) {
                        mPrivateImageViewArray.put(position, view);
                    }
                    break;
                default:
                    break;
            }
        }
        // The returned view also serves as the page key that isViewFromObject compares against.
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    /**
     * Removing the entry makes getPrivateImageView return null for this position. A thread still
     * polling for it keeps waiting until the page is instantiated again.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        synchronized (mPrivateImageViewArray) {
            mPrivateImageViewArray.remove(position);
        }
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the view itself as the key.
        return view == object;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     * Locked read so polling threads see the pager's latest puts and removes.
     */
    private ImageView getPrivateImageView(int position) {
        synchronized (mPrivateImageViewArray) {
            return mPrivateImageViewArray.get(position);
        }
    }

    /**
     * Shows the image for a page. It uses a locally stored copy when one exists and otherwise
     * downloads the bytes over the private protocol into the cache folder. The cache and download
     * paths are both built from the file name that FileUtil extracts from fileUrl.
     */
    public void downloadImage(final Context context, final int position, final String fileUrl) {
        String imageName = FileUtil.getFileNameWithType(fileUrl);
        mImageLocalPath = "";
        final String imageCachePath = Config.CACHE_PATH + imageName;
        final String imageDownloadPath = Config.IMG_DOWNLOAD_PATH + imageName;
        if (FileUtil.fileExists(imageCachePath)) {
            mImageLocalPath = imageCachePath;
        } else if (FileUtil.fileExists(imageDownloadPath)) {
            mImageLocalPath = imageDownloadPath;
        }
        final RequestOptions options = new RequestOptions();
        options.placeholder(R.color.transparent)
                .fallback(R.drawable.placeholder_image)
                .dontTransform();
        // Early snapshot that may be null if the page is not instantiated yet. onDataStarted keeps
        // polling until it is set.
        mCurrentPhotoView = mPrivateImageViewArray.get(position);
        // Copied into a final local so the inner runnables keep this call's path even if another
        // call resets the field.
        final String localImagePath = mImageLocalPath;
        if (!TextUtils.isEmpty(mImageLocalPath)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ImageView photoView = getPrivateImageView(position);
                    // Polls every 100 ms with no timeout. The thread only ends after a view is
                    // registered at this position.
                    while (photoView == null) {
                        photoView = getPrivateImageView(position);
                        HikLog.infoLog("private", "null sleep");
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    final ImageView targetView = photoView;
                    // Glide's into() and the dialog dismissal run on the main thread, so they are
                    // posted through a handler on the main looper.
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (context != null) {
                                Glide.with(context).load(new File(localImagePath)).apply(options).into(targetView);
                                if (context instanceof BaseActivity) {
                                    ((BaseActivity) context).dismissCustomDialog();
                                }
                            }
                        }
                    });
                }
            }).start();
        } else {
            // The listener collects the received bytes into mImageBytes, writes them to the cache
            // path when the transfer finishes, and loads that file.
            mPrivateProtocolThread = new PrivateProtocolThread(new PrivateProtocolThread.ISocketDataListener() {
                @Override
                public void onDataStarted(int fileSize) {
                    // Waits for the page view before any data is collected, so onDataFinished
                    // normally has a target.
                    while (mCurrentPhotoView == null) {
                        mCurrentPhotoView = getPrivateImageView(position);
                        HikLog.infoLog("private", "null sleep");
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    HikLog.infoLog("private", "onDataStarted " + fileUrl);
                }

                @Override
                public void onDataReceived(byte[] bytes) {
                    // The first chunk becomes the buffer and later chunks are joined onto it
                    // through FileUtil.addBytes.
                    if (mImageBytes == null) {
                        mImageBytes = bytes;
                    } else {
                        mImageBytes = FileUtil.addBytes(mImageBytes, bytes);
                    }
                }

                @Override
                public void onDataFailed(int receiveLength) {
                    HikLog.infoLog("private", "onDataFailed");
                    // Drops the partial data so the next download starts from an empty buffer.
                    mImageBytes = null;
                    if (context != null && context instanceof BaseActivity) {
                        ((BaseActivity) context).dismissCustomDialog();
                    }
                }

                @Override
                public void onDataFinished() {
                    if (context != null) {
                        // If nothing was received, writing is skipped but the cache path is still
                        // handed to Glide below.
                        if (mImageBytes != null && mImageBytes.length > 0) {
                            HikLog.infoLog("private", "onDataFinished mImageBytes length = " + mImageBytes.length);
                            try {
                                FileUtil.writeBytesToFile(mImageBytes, imageCachePath);
                            } catch (Exception e) {
                                HikLog.errorLog(TAG, e.getMessage());
                                // Only an out-of-space error stops here with a failure toast. Any
                                // other write error is logged and the code still tries to load the
                                // cache file.
                                if (StringUtil.isNoSpaceException(e.getMessage()) && context instanceof BaseActivity) {
                                    ((BaseActivity) context).dismissCustomDialog();
                                    ((BaseActivity) context).showToastFailure(context, context.getString(R.string.download_failure_with_no_space));
                                    mImageBytes = null;
                                    return;
                                }
                            }
                        }
                        // Buffer is cleared before the next transfer reuses the field.
                        mImageBytes = null;
                        if (mCurrentPhotoView == null) {
                            HikLog.infoLog("private", "null mCurrentPhotoView");
                        } else {
                            HikLog.infoLog("private", "not null mCurrentPhotoView");
                            // Loads from the cache path rather than from the buffer, so the image
                            // comes from the file written above.
                            Glide.with(context).load(new File(imageCachePath)).apply(options).into(mCurrentPhotoView);
                        }
                        if (context instanceof BaseActivity) {
                            ((BaseActivity) context).dismissCustomDialog();
                        }
                    }
                }
            }, fileUrl);
            // Queued on the executor from MyApplication instead of being started directly.
            MyApplication.getInstance().getSingleThreadExecutor().execute(mPrivateProtocolThread);
        }
    }

    /**
     * Passes fileUrl to Glide as a string. It uses the same wait-then-post pattern as
     * downloadImage's local-file branch, but keeps the found view in mCurrentPhotoView.
     */
    public void loadRemoteImage(final Context context, final int position, final String fileUrl) {
        final RequestOptions options = new RequestOptions();
        options.placeholder(R.color.transparent)
                .fallback(R.drawable.placeholder_image)
                .dontTransform();
        mCurrentPhotoView = mPrivateImageViewArray.get(position);
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (mCurrentPhotoView == null) {
                    mCurrentPhotoView = getPrivateImageView(position);
                    HikLog.infoLog("private", "null sleep");
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (context != null) {
                            // Reads mCurrentPhotoView when the runnable runs, not when it was
                            // posted, so a later call that changes the field redirects this load.
                            Glide.with(context).load(fileUrl).apply(options).into(mCurrentPhotoView);
                            if (context instanceof BaseActivity) {
                                ((BaseActivity) context).dismissCustomDialog();
                            }
                        }
                    }
                });
            }
        }).start();
    }
}
