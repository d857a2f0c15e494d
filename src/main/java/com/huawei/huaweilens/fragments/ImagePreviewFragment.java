/*
 * Previews either a captured photo or a recorded video and offers sharing. A boolean argument set
 * by newInstance becomes typeIsVideo. For a photo, initIntent takes the cached bitmap, draws a
 * watermark onto a copy and saves it as a JPEG whose cache path lands in imagePath. For a video,
 * it reads the cached video path, goes back when that path is empty, and otherwise asks the media
 * scanner to index the file. initUI then binds the views and initType fills the photo or video
 * branch. Paired fade and slide animations swap the bottom bar for the share list, tracked by
 * isShowShare, and onDestroyView recycles the bitmaps and deletes the saved JPEG.
 */
package com.huawei.huaweilens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.activity.HwLenApplication;
import com.huawei.huaweilens.http.callback.HttpRequestCallback;
import com.huawei.huaweilens.manager.CacheManager;
import com.huawei.huaweilens.manager.HiAnalyticToolsManager;
import com.huawei.huaweilens.utils.BitmapUtil;
import com.huawei.huaweilens.utils.FileUtil;
import com.huawei.huaweilens.utils.ImageUtil;
import com.huawei.huaweilens.utils.ShareUtil;
import com.huawei.huaweilens.utils.SysUtil;

import java.io.File;
import java.io.IOException;

/**
 * 类描述：预览带水印的图片或录制的视频
 */
@SuppressLint("ValidFragment")
public class ImagePreviewFragment extends Fragment implements View.OnClickListener {


    /**
     * A true argument means a video preview and false means a photo preview.
     */
    public static ImagePreviewFragment newInstance(boolean type) {

        ImagePreviewFragment fragment = new ImagePreviewFragment();

        Bundle args = new Bundle();
        args.putBoolean("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Captured on attach, refreshed in onActivityCreated and set to null in onDestroyView.
     */
    private FragmentActivity activity;
    private View view;
    MediaController mediaController;
    /**
     * Bitmap taken from CacheManager; the preview displays it, while the watermarked copy is the
     * one that gets saved.
     */
    Bitmap bmp;
    private Bitmap waterMark;
    /**
     * Watermarked copy that is written to storage; it is never placed on screen.
     */
    Bitmap waterBitmap;
    LinearLayout llBack;
    private View ivHideShare;
    RelativeLayout rlShareList;
    ImageView ivImagePreview;
    RelativeLayout rlPreviewButtom;
    RelativeLayout shareFriends;
    RelativeLayout shareFriendsCircle;
    RelativeLayout shareWeibo;
    private LinearLayout llShare;
    ImageView ivVideoFirstBitmap;
    /**
     * Fade-out for the bottom bar, created once and reused by every showShare call.
     */
    private Animation mAlpAnimation;
    private TranslateAnimation mShowAction;
    /**
     * Slide-out animation whose listener, attached once when it is created, restores the bottom
     * bar.
     */
    private TranslateAnimation mHiddenAction;
    /**
     * Becomes true when the slide-in finishes and false when the slide-out finishes, not when
     * either animation starts.
     */
    private boolean isShowShare = false;
    private ImageView ivSaveOk;
    /**
     * Canonical cache path of the saved JPEG; it stays empty until the save callback succeeds and
     * is used for photo shares and deleted on destroy.
     */
    private String imagePath;
    VideoView ivVideoPreview;
    private RelativeLayout rlVideoPlayButton;
    private RelativeLayout rlVideoPreview;
    /**
     * Boxed flag assigned in initIntent; initUI and onClick unbox it, so they depend on initIntent
     * having run first.
     */
    private Boolean typeIsVideo;

    @SuppressLint("ValidFragment")
    public ImagePreviewFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.layout_imagepreview, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();

        // initIntent must run before initUI because initType reads typeIsVideo and bmp.
        initIntent();

        initUI();


    }

    private void initIntent() {

        // A missing argument reads as false, which means photo mode.
        typeIsVideo = getArguments().getBoolean("type");

        if (!typeIsVideo) {
            bmp = CacheManager.getInstance().getBmp();
            // With no cached bitmap, nothing is watermarked or saved and imagePath stays empty.
            if (bmp != null) {
                waterMark = BitmapFactory.decodeResource(getResources(), R.mipmap.water_mark);
                waterBitmap = BitmapUtil.addWaterMark(activity, bmp, waterMark);
                saveToGallery();
            }
        } else {
            if (TextUtils.isEmpty(CacheManager.getInstance().tempUnityVidePath)) {
                // With no recorded video path, the fragment navigates back.
                getActivity().onBackPressed();
            } else {
                // Indexes the video file so gallery apps can list it.
                onNotifyGallery(getActivity(), CacheManager.getInstance().tempUnityVidePath);
            }
        }
    }

    private void initUI() {

        int statusBarHeight = SysUtil.getStatusBarHeight(HwLenApplication.getInstance().getApplicationContext());
        View mTopStatusBar = view.findViewById(R.id.viewStatus);
        ViewGroup.LayoutParams layoutParams = mTopStatusBar.getLayoutParams();
        // The height is written onto the existing params object so the spacer matches the status
        // bar height.
        layoutParams.height = statusBarHeight;

        llBack = (LinearLayout) view.findViewById(R.id.ll_back);
        llBack.setOnClickListener(this);

        ivHideShare = view.findViewById(R.id.iv_hide_share);
        ivHideShare.setOnClickListener(this);
        rlShareList = (RelativeLayout) view.findViewById(R.id.ll_share_list);
        rlPreviewButtom = (RelativeLayout) view.findViewById(R.id.rl_preview_buttom);
        shareFriends = (RelativeLayout) view.findViewById(R.id.share_weixin_friend);
        shareFriends.setOnClickListener(this);
        shareFriendsCircle = (RelativeLayout) view.findViewById(R.id.share_weixin_friend_circle);
        shareFriendsCircle.setOnClickListener(this);
        shareWeibo = (RelativeLayout) view.findViewById(R.id.share_weibo);
        shareWeibo.setOnClickListener(this);
        llShare = (LinearLayout) view.findViewById(R.id.ll_share);
        // this::onClick routes to the same onClick as passing this.
        llShare.setOnClickListener(this::onClick);
        ivSaveOk = (ImageView) view.findViewById(R.id.iv_picture_save_hook);
        // The check mark's scale animation starts as soon as the view is bound.
        setScareAnimation(ivSaveOk);

        ivImagePreview = (ImageView) view.findViewById(R.id.iv_image_preview);
        ivVideoPreview = (VideoView) view.findViewById(R.id.iv_video_preview);
        rlVideoPreview = (RelativeLayout) view.findViewById(R.id.rl_video_preview);
        rlVideoPlayButton = (RelativeLayout) view.findViewById(R.id.rl_video_play_button);
        ivVideoFirstBitmap = (ImageView) view.findViewById(R.id.iv_video_first_bitmap);
        rlVideoPlayButton.setOnClickListener(this::onClick);

        initType();
    }

    private void initType() {

        // Photo mode hides the whole video container and shows the original bitmap.
        if (!typeIsVideo) {
            rlVideoPreview.setVisibility(View.INVISIBLE);
            ivImagePreview.setImageBitmap(bmp);
        } else {
            ivImagePreview.setVisibility(View.INVISIBLE);
            if (!TextUtils.isEmpty(CacheManager.getInstance().getTempUnityVidePath())) {
                ivVideoPreview.setVideoPath(CacheManager.getInstance().getTempUnityVidePath());
            }

            // Sets the first-frame cover before playback starts.
            initImage(CacheManager.getInstance().getTempUnityVidePath());

            // The controller is attached but kept invisible; playback starts only through the play
            // button.
            mediaController = new MediaController(getActivity());
            ivVideoPreview.setMediaController(mediaController);
            mediaController.setMediaPlayer(ivVideoPreview);
            mediaController.setVisibility(View.INVISIBLE);

            if (!TextUtils.isEmpty(CacheManager.getInstance().getTempUnityVidePath())) {
                ivVideoPreview.setVideoPath(CacheManager.getInstance().getTempUnityVidePath());
                ivVideoPreview.requestFocus();
            }

            // When playback ends, the play button and cover are shown again so the user can
            // replay.
            ivVideoPreview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    rlVideoPlayButton.setVisibility(View.VISIBLE);
                    ivVideoFirstBitmap.setVisibility(View.VISIBLE);
                }
            });

            // The share-to-circle target is hidden for video because its click handler sends only
            // imagePath.
            shareFriendsCircle.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The watermark resource and the watermarked copy are recycled here because this fragment
        // created them.
        if (waterMark != null) {
            waterMark.recycle();
        }

        // bmp is recycled only if it is no longer the instance CacheManager holds, so the cached
        // bitmap survives.
        if (bmp != null && bmp != CacheManager.getInstance().getBmp()) {
            bmp.recycle();
        }

        if (waterBitmap != null) {
            waterBitmap.recycle();
        }

        // The saved JPEG is deleted and the path cleared so a second call skips it.
        if (!TextUtils.isEmpty(imagePath)) {
            FileUtil.deleteFile(imagePath);
            imagePath = "";
        }

        if (activity != null) {
            activity = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // ivVideoPreview is bound in both modes, so pausing here does not depend on the preview
        // type.
        ivVideoPreview.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a resume, playback restarts only through the play button with the cover showing.
        rlVideoPlayButton.setVisibility(View.VISIBLE);
        ivVideoFirstBitmap.setVisibility(View.VISIBLE);
    }

    private void saveToGallery() {
        // The name comes from the current milliseconds; for example 123456 gives
        // "model123456.jpg".
        final String fileName = "model" + System.currentTimeMillis() + ".jpg";
        ImageUtil.saveBitmap(activity, waterBitmap, fileName, new HttpRequestCallback<String>() {
            @Override
            public void onSuccess(String result, Object extra) {
                // Runs only after the save succeeds, so the gallery scan, the event and imagePath
                // all depend on a successful write.
                ImageUtil.scanImageToGallery(activity, fileName);
                // Records event "1045" with the count of selected product ids, converted to a
                // string.
                HiAnalyticToolsManager.getInstance().setPhotoCountEvent("1045", "" + CacheManager.getInstance().selectedProductIdList.size());
                // Shares tapped before this callback see an empty imagePath.
                imagePath = getCacheImagePath(fileName);
            }
        });
    }

    /**
     * 获取缓存图片的路径
     *
     * @param fileName 图片文件名
     * @return 图片路径，出错时为空字符串
     */
    private String getCacheImagePath(String fileName) {
        // The empty default is what the method returns if canonicalisation throws.
        String imagePath = "";
        try {
            String cachePath = FileUtil.CACHE_PATH;
            File file = new File(cachePath);
            File image = new File(file, fileName);
            // Resolves CACHE_PATH joined with fileName to a canonical path, which throws
            // IOException on failure.
            imagePath = image.getCanonicalPath();
        } catch (IOException e) {
            LogUtil.e(e.getMessage());
        }
        return imagePath;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                getActivity().onBackPressed();
                break;

            case R.id.ll_share:
                showShare();
                break;

            case R.id.iv_hide_share:
                dismissShare();
                break;

            case R.id.share_weixin_friend:
                share("WeChatFriends");
                // Video shares send the cached video path; photo shares send imagePath.
                if (typeIsVideo) {
                    ShareUtil.shareToWeChat(activity, CacheManager.getInstance().getTempUnityVidePath(), typeIsVideo);
                } else {
                    ShareUtil.shareToWeChat(activity, imagePath, typeIsVideo);
                }
                break;

            case R.id.share_weixin_friend_circle:
                share("WeChatFriendsCircle");
                ShareUtil.shareImageToWeChatFriend(activity, imagePath);
                break;

            case R.id.share_weibo:
                share("weibo");
                if (typeIsVideo) {
                    ShareUtil.shareToWeibo(activity, CacheManager.getInstance().getTempUnityVidePath(), typeIsVideo);
                } else {
                    ShareUtil.shareToWeibo(activity, imagePath, typeIsVideo);
                }
                break;

            case R.id.rl_video_play_button:
                // Hides the play button and cover, then starts the video from its current
                // position.
                rlVideoPlayButton.setVisibility(View.INVISIBLE);
                ivVideoPreview.setVisibility(View.VISIBLE);
                ivVideoFirstBitmap.setVisibility(View.INVISIBLE);
                ivVideoPreview.start();
                break;

            default:
                break;
        }
    }

    private void share(String dest) {
        if (typeIsVideo) {
            // Share event "1046" carries the destination label and the media kind, "video" or
            // "picture".
            HiAnalyticToolsManager.getInstance().setShareEvent("1046", dest, "video");
        } else {
            HiAnalyticToolsManager.getInstance().setShareEvent("1046", dest, "picture");
        }
    }


    private void showShare() {
        // Fades the bottom bar first; only when that finishes does the share list slide in and
        // isShowShare become true.
        setHideAlphaAnimation(rlPreviewButtom)
                .setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The listener is set again on the shared fade on every call, replacing
                        // the previous one.
                        setShowAction(rlShareList);
                        rlPreviewButtom.setVisibility(View.INVISIBLE);
                        rlShareList.setVisibility(View.VISIBLE);
                        isShowShare = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
    }

    /**
     * 隐藏分享
     */
    public void dismissShare() {
        // Slides the share list down; the listener on mHiddenAction then restores the bottom bar.
        setHideAction(rlShareList);
    }

    /**
     * 分享上下显示动画
     */
    private void setShowAction(View view) {
        if (mShowAction == null) {
            // Moves from one own-height below (Y 1.0) up to its place (Y 0.0) over 300 ms.
            mShowAction = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f
            );
            mShowAction.setDuration(300);
        }
        view.startAnimation(mShowAction);
    }

    /**
     * 设置保存提示图片的放大缩小动画
     */
    private void setScareAnimation(View view) {
        // Grows from zero to 1.5 times the view's size about its centre over 300 ms.
        ScaleAnimation animation = new ScaleAnimation(
                0, 1.5f, 0, 1.5f//动画的X轴与Y轴方向缩放的大小
                , Animation.RELATIVE_TO_SELF, 0.5f,//动画缩放中心X轴与Y轴的位置
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);//设置动画执行的时间
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        view.startAnimation(animation);

    }

    private void setShowAlphaAnimation(View view) {
        // Fades back in from 0.1 to full opacity after the share list has been hidden.
        AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
        animation.setDuration(300);//设置动画执行的时间
        view.startAnimation(animation);
    }

    /**
     * 分享透明度动画
     */
    private Animation setHideAlphaAnimation(View view) {
        if (mAlpAnimation == null) {
            // Fades to 0.1 rather than 0, then the end listener sets the bar invisible.
            mAlpAnimation = new AlphaAnimation(1.0f, 0.1f);
            mAlpAnimation.setDuration(300);//设置动画执行的时间
        }
        view.startAnimation(mAlpAnimation);
        return mAlpAnimation;
    }

    /**
     * 隐藏分享动画
     */
    private void setHideAction(View view) {
        if (mHiddenAction == null) {
            // Moves from its place (Y 0.0) down by one own height (Y 1.0).
            mHiddenAction = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f
            );
            mHiddenAction.setDuration(300);
            mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Swaps visibility only at the end of the slide, then fades the bottom bar
                    // back in.
                    rlShareList.setVisibility(View.INVISIBLE);
                    rlPreviewButtom.setVisibility(View.VISIBLE);
                    isShowShare = false;
                    setShowAlphaAnimation(rlPreviewButtom);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        view.startAnimation(mHiddenAction);
    }

    public boolean isShow() {
        return isShowShare;
    }

    /**
     * 刷新相册
     */
    public void onNotifyGallery(Activity activity, String fileUri) {
        // Passing null MIME types lets the scanner infer the type from the file extension.
        MediaScannerConnection.scanFile(
                activity,
                new String[]{fileUri},
                null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String str, Uri uri) {
                        LogUtil.i("刷新相册完成");
                    }

                });
    }

    private void initImage(String path) {
        try {
            // An empty path returns before the cover is made visible.
            if (TextUtils.isEmpty(path)) {
                return;
            }
            ivVideoFirstBitmap.setVisibility(View.VISIBLE);

            // The finally block releases the retriever whether or not setDataSource or the frame
            // grab throws.
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            try {
                media.setDataSource(path);

                // The retriever picks a representative frame; a null result clears the cover
                // image.
                Bitmap bitmap = media.getFrameAtTime();

                ivVideoFirstBitmap.setImageBitmap(bitmap);
            } finally {
                media.release();
            }

        } catch (IOException e) {
            // release() declares IOException on newer platforms; the cover is already set.
            LogUtil.e(e.getMessage());
        } catch (RuntimeException e) {
            // Failures such as an unreadable path are logged, and the cover stays visible without
            // an image.
            LogUtil.e(e.getMessage());
        } catch (Throwable th) {
            throw th;
        }
    }

}
