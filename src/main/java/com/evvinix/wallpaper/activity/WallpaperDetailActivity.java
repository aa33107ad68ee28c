/*
 * Shows one wallpaper item taken from the intent extras "type" and "url": type 1 plays a looping
 * video over a thumbnail, and other types show the image with Glide, with type 3 only downloading.
 * The set and download buttons start a DownloadManager download through DownloadUtils and poll its
 * progress on mHandler, whose message code picks the label shown on completion. The broadcast
 * receiver and the set button both run checkStatus, which on success sets an image wallpaper or
 * starts one of two video live-wallpaper services. downloadId is shared state, written by new
 * downloads and by isDownload when a finished download of the same URL exists.
 */
package com.evvinix.wallpaper.activity;

import android.app.DownloadManager;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.yfcommon.videoplayer.player.CacheVideoView;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.evvinix.wallpaper.MyApp;
import com.evvinix.wallpaper.R;
import com.evvinix.wallpaper.base.BaseActivity;
import com.evvinix.wallpaper.service.VideoLiveWallpaper;
import com.evvinix.wallpaper.service.VideoLiveWallpaper2;
import com.evvinix.wallpaper.util.DownloadUtils;
import com.evvinix.wallpaper.util.SharedPreferencesUtil;
import com.evvinix.wallpaper.util.UIUtils;
import com.evvinix.wallpaper.widget.FullScreenVideoController;

import java.io.IOException;

/***********************************
 *  图片下载使用DownloadManager
 *
 * **************************************/
public class WallpaperDetailActivity extends BaseActivity {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.big_image)
    ImageView bigImage;
    @BindView(R.id.share)
    ImageView share;
    @BindView(R.id.set_wallpaper)
    TextView setWallpaper;
    @BindView(R.id.download)
    ImageView download;
    @BindView(R.id.frame_layout)
    FrameLayout frameLayout;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.ll_video_setting)
    LinearLayout videoSettingLayout;

    /**
     * Matched by exact string equality against DownloadManager's COLUMN_URI in isDownload, so it
     * must be the same string the download was requested with.
     */
    String url;

    boolean isVideo;
    /**
     * 类型：1 为视频，3 仅下载不设壁纸
     */
    int mType;

    CacheVideoView mVideoView;

    /**
     * Fetched from the application context in onCreate; every download query in this class goes
     * through it.
     */
    public DownloadManager downloadManager;
    DownloadUtils downloadUtils;

    /**
     * Zero means no download is tracked; checkStatus and shareUrl do nothing unless it is
     * positive. It is set by downloadImg or by a match in isDownload.
     */
    private long downloadId;

    private SharedPreferencesUtil sharedPreferencesUtil;

    /**
     * The only request code onActivityResult reacts to.
     */
    public static final int REQUEST_LIVE_PAPER = 777;

    /**
     * Compared against WallpaperInfo.getServiceName and stored in preferences under "service";
     * these two services are alternated by checkStatus.
     */
    public static final String SERVICE_1 = "com.evvinix.wallpaper.service.VideoLiveWallpaper";

    public static final String SERVICE_2 = "com.evvinix.wallpaper.service.VideoLiveWallpaper2";

    /**
     * The service most recently asked for; it starts as SERVICE_1 and is flipped in checkStatus,
     * but it is persisted only after onActivityResult confirms the switch.
     */
    private String requestedService = SERVICE_1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallpaper_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferencesUtil = SharedPreferencesUtil.getInstance();
        downloadManager = (DownloadManager) MyApp.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    @Override
    protected void initView() {
        //根据intent中的type判断是否是视频
        mType= getIntent().getIntExtra("type",0);
        // Only type 1 is video; any other value, including the default 0 when the extra is
        // missing, is shown as an image.
        isVideo = mType==1;
        url = getIntent().getStringExtra("url");

        Log.d("WallpaperDetailActivity","Url = "+url +",mType="+mType);

        // The receiver is handed to DownloadUtils so that its broadcast runs checkStatus, which is
        // what applies the wallpaper once a download finishes.
        downloadUtils = new DownloadUtils(this);
        downloadUtils.setReceiver(receiver);

        if (isVideo) {
            videoSettingLayout.setVisibility(View.GONE);
            ImmersionBar.with(this)
                    .statusBarDarkFont(false)
                    .init();
            String thumbnail = getIntent().getStringExtra("thumbnail");
            bigImage.setVisibility(View.GONE);

            // The video view is built in code and added to frameLayout; it loops and starts
            // playing url straight away.
            mVideoView = new CacheVideoView(this);
            mVideoView.setBackgroundResource(R.color.white);
            mVideoView.setLooping(true);
            int marginHeight = UIUtils.getVideoNeedMargin(this);
            mVideoView.setVideoMargin(marginHeight);
            mVideoView.resetStart(url);
            FullScreenVideoController controller = new FullScreenVideoController(this);
            // The thumbnail is loaded with the application context into the controller's thumb
            // view, and a placeholder is shown until it arrives.
            Glide.with(MyApp.getInstance())
                    .load(thumbnail)
                    .placeholder(R.mipmap.default_location_image)
                    .into(controller.getThumb());
            mVideoView.setVideoController(controller);
            frameLayout.addView(mVideoView);

        } else {
            // 图片
            if (mType == 3){
                // Type 3 is download-only: the share and download buttons are hidden and the main
                // button's label is replaced.
                videoSettingLayout.setVisibility(View.GONE);
                bigImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ImmersionBar.with(this)
                        .statusBarDarkFont(true)
                        .init();
                bigImage.setVisibility(View.VISIBLE);
                Glide.with(this).load(url).into(bigImage);
                setWallpaper.setText("\u4e0b\u8f7d");
                share.setVisibility(View.GONE);
                download.setVisibility(View.GONE);
            }else {
                ImmersionBar.with(this)
                        .statusBarDarkFont(false)
                        .init();
                bigImage.setVisibility(View.VISIBLE);
                Glide.with(this).load(url).into(bigImage);
            }

        }

        // If a finished download of url exists, isDownload points downloadId at it and checkStatus
        // acts on it at once. Otherwise a new download starts only when nothing is tracked or
        // checkStatus finds no live row. For example, a second tap while a download is running
        // makes checkStatus return true, so no duplicate is queued.
        setWallpaper.setOnClickListener(v -> {
            loadAd();

            progressBar.setVisibility(View.VISIBLE);
            if (isDownload(url)) {
                checkStatus();
            } else if (downloadId == 0 || !checkStatus()) {
                downloadId = downloadUtils.downloadImg(url, true);
                // Message code 0 marks the set-wallpaper path for the polling handler.
                mHandler.sendEmptyMessageDelayed(0,80);
            }
        });

        back.setOnClickListener(v -> finish());
        download.setOnClickListener(v -> {
            loadAd();
            // Same guard as the set button, but it downloads with false, polls with code 1, and
            // never calls checkStatus when the file already exists.
            if (!isDownload(url) && (downloadId == 0 || !checkStatus())) {
                downloadId = downloadUtils.downloadImg(url, false);
                mHandler.sendEmptyMessageDelayed(1,80);
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isDownload also stores the matched id, so shareUrl then queries that finished
                // row.
                if (isDownload(url)) {
                    shareUrl();
                } else {
                    Toast.makeText(WallpaperDetailActivity.this, "\u672a\u4e0b\u8f7d", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public void shareSingleImage(String filePath) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // filePath is the content URI string from getUriForDownloadedFile, not a file path.
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(filePath));
        shareIntent.setType("image/*");
        startActivity(Intent.createChooser(shareIntent, "\u5206\u4eab\u5230"));
    }



    /**
     * Each message queries the downloadId row, shows the percentage, and reposts the same code
     * every 40 ms until it reaches 100. Polling stops when the row is gone or an exception is
     * thrown.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            DownloadManager.Query query = new DownloadManager.Query();
            //筛选下载任务，传入任务ID，可变参数
            query.setFilterById(downloadId);

            Cursor c = null;
            try {
                c = downloadManager.query(query);
                if (c.moveToFirst()) {
                    //已经下载的字节数
                    long currentBytes = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    //总需下载的字节数
                    long totalBytes = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    String localUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));

                    // Integer division truncates: 512 of 2048 bytes gives 25, and 1023 of 1024
                    // gives 99, so 100 appears only when every byte has arrived.
                    int progress = (int) (currentBytes * 100 / totalBytes);
                    setWallpaper.setText(progress+"%");
                    if (progress != 100) {
                        // 继续轮询下载进度
                        mHandler.sendEmptyMessageDelayed(msg.what, 40);
                    } else {
                        // 下载完成
                        switch (msg.what) {
                            // Code 0 for type 3 shows the completion label and the local URI; for
                            // other types it only resets the label, because setting the wallpaper
                            // is left to checkStatus.
                            case 0:
                                if (mType == 3) {
                                    setWallpaper.setText("\u4e0b\u8f7d\u5b8c\u6210");
                                    Toast.makeText(WallpaperDetailActivity.this, localUri, Toast.LENGTH_LONG).show();
                                } else {
                                    setWallpaper.setText("\u8bbe\u7f6e\u58c1\u7eb8");
                                }

                                break;
                            case 1:
                                setWallpaper.setText("\u4e0b\u8f7d\u5b8c\u6210");
                                Toast.makeText(WallpaperDetailActivity.this, localUri, Toast.LENGTH_LONG).show();
                                break;
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            return false;
        }
    });

    /**
     * 更新Service
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The service choice is saved only when the system reports that the live wallpaper really
        // switched to requestedService.
        if (requestCode == REQUEST_LIVE_PAPER) {
            if (isLiveWallpaperChanged()) {
                updateService();
            }
        }
    }


    /**
     * 判断当前壁纸SERVICE是否已经改变
     */
    public boolean isLiveWallpaperChanged() {
        // Returns true only when the active live wallpaper belongs to this package and runs
        // requestedService; a static wallpaper gives null info and false.
        WallpaperManager manager = WallpaperManager.getInstance(this);
        WallpaperInfo info = manager.getWallpaperInfo();
        if (info != null) {
            String packageName = info.getPackageName();
            String serviceName = info.getServiceName();
            if (packageName.equals(getPackageName()) && getRequestedService().equals(serviceName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取缓存中的当前Service
     */
    public String getCurrentService() {
        // Falls back to SERVICE_1 when nothing has been stored yet.
        return sharedPreferencesUtil.getString("service", SERVICE_1);
    }

    /**
     * 更新Service
     */
    public void updateService() {
        sharedPreferencesUtil.putString("service", requestedService);
    }

    /**
     * 获取刚请求设为壁纸的service
     */
    public String getRequestedService() {
        return requestedService;
    }

    /***************************
     * 判断是否已下载 URL
     ********************************/
    private boolean isDownload(String url) {
        // Scans every successful download and compares its remote URI with url. On the first match
        // it stores that row's id in downloadId and shows the local path as a side effect.
        DownloadManager.Query query = new DownloadManager.Query();
        //查询下载完成的任务
        query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);

        Cursor c = downloadManager.query(query);
        while (c.moveToNext()) {
            String uri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI));

            if (uri.equals(url)) {
                //COLUMN_LOCAL_URI:文件保存的路径
                String filePath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                downloadId = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));

                Toast.makeText(WallpaperDetailActivity.this, filePath, Toast.LENGTH_LONG).show();
                c.close();
                return true;
            }
        }
        c.close();
        return false;
    }

    /**
     * Acts on the tracked download's current status. Returns true whenever a row that has not
     * failed exists for downloadId, even if it is still running, so callers do not start a
     * duplicate download.
     */
    public boolean checkStatus() {
        boolean downloading = false;
        // With no tracked id, the method returns false and leaves the progress bar untouched.
        if (downloadId > 0) {
            DownloadManager.Query query = new DownloadManager.Query();
            //筛选下载任务，传入任务ID，可变参数
            query.setFilterById(downloadId);
            Cursor c = null;
            try {
                c = downloadManager.query(query);
                if (c.moveToFirst()) {
                    // Set before the status check, so pending and running rows also count as
                    // existing. A failed row does not, so the caller downloads again.
                    downloading = true;
                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    // 判断下载状态
                    switch (status) {
                        case DownloadManager.STATUS_SUCCESSFUL:

                            String uri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                            Log.d("TAG", "STATUS_SUCCESSFUL=" + DownloadManager.STATUS_SUCCESSFUL + ",uri=" + uri);

                            // Video: the local URI is saved, then the other service from the
                            // stored one is started. For example, a stored SERVICE_2 starts
                            // VideoLiveWallpaper and records SERVICE_1 as requested.
                            if (isVideo) {
                                savePath(uri);
                                //切换到不同Service
                                if (getCurrentService().equals(SERVICE_2)) {
                                    VideoLiveWallpaper.setToWallPaper(this);
                                    requestedService = SERVICE_1;
                                } else {
                                    VideoLiveWallpaper2.setToWallPaper(this);
                                    requestedService = SERVICE_2;
                                }
                            } else {
                                //下载图片后设置壁纸
                                if (mType != 3) {
                                    setWallpaper.setText(R.string.set_wallpapering);
                                    setWallPaper(uri);
                                }


                            }

                            break;
                        case DownloadManager.STATUS_FAILED:
                            Toast.makeText(MyApp.getInstance(), "\u4e0b\u8f7d\u5931\u8d25", Toast.LENGTH_SHORT).show();
                            downloading = false;
                            break;
                    }
                }
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Hidden after any query with a positive id, even while the download is still running.
            progressBar.setVisibility(View.GONE);
        }
        return downloading;
    }

    public void shareUrl() {
        // Shares only a successful download, passing the content URI from getUriForDownloadedFile
        // rather than the local URI column.
        if (downloadId > 0) {
            DownloadManager.Query query = new DownloadManager.Query();
            //筛选下载任务，传入任务ID，可变参数
            query.setFilterById(downloadId);

            Cursor c = null;
            try {
                c = downloadManager.query(query);
                if (c.moveToFirst()) {
                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    // 判断下载状态
                    switch (status) {
                        //下载完成
                        case DownloadManager.STATUS_SUCCESSFUL:
                            String uri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                            Log.d("TAG", "STATUS_SUCCESSFUL=" + DownloadManager.STATUS_SUCCESSFUL + ",uri=" + uri);

                            shareSingleImage(downloadManager.getUriForDownloadedFile(downloadId).toString());
                            break;
                        //下载失败
                        case DownloadManager.STATUS_FAILED:
                            Toast.makeText(MyApp.getInstance(), "\u4e0b\u8f7d\u5931\u8d25", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Called only for successful video downloads in checkStatus.
     */
    private void savePath(String uri) {
        SharedPreferencesUtil.getInstance().putString("path", uri);
    }

    /**
     * 获取URI设为壁纸
     */
    public void setWallPaper(String uri) {
        // The whole image is decoded to a Bitmap through the content resolver and passed to
        // setBitmap. The label is reset on both success and IOException; other exceptions are not
        // caught here.
        WallpaperManager manager = WallpaperManager.getInstance(this);
        try {
            //通过URI获取到Bitmap
            manager.setBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(uri)));
            Toast.makeText(this, "\u58c1\u7eb8\u8bbe\u7f6e\u6210\u529f", Toast.LENGTH_SHORT).show();
            setWallpaper.setText("\u8bbe\u7f6e\u58c1\u7eb8");
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "\u58c1\u7eb8\u8bbe\u7f6e\u5931\u8d25", Toast.LENGTH_SHORT).show();
            setWallpaper.setText("\u8bbe\u7f6e\u58c1\u7eb8");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // mVideoView is null for image types, so the pause and resume calls apply only to video.
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoView != null) {
            mVideoView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        // The player is released, the progress polling stopped and the receiver unregistered
        // before super.onDestroy.
        mHandler.removeCallbacksAndMessages(null);
        if (mVideoView != null) {
            mVideoView.release();
        }

        if (downloadUtils != null) {
            downloadUtils.unregisterReceiver();
        }
        super.onDestroy();
    }

    /**
     * Runs checkStatus on each broadcast it receives, which applies the finished download as a
     * wallpaper or live wallpaper.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            checkStatus();
        }

    };



}
