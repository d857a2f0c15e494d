/*
 * Help screen with two selectable tiles and a looping demo video inside a rounded, elevated
 * container. Tapping a tile highlights it, hides the other and switches the video, while the
 * button finishes the host activity with RESULT_OK unless the "type" argument is 3. The outline,
 * elevation, video view and the initial left-tile selection are set up only from Lollipop on, and
 * setChangeStale depends on that video view.
 */
package com.huawei.huaweilens.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Outline;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.huawei.baselibrary.common.FoundEnvironment;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.listener.MyOnClickListener;

public class HelpScanFragment extends Fragment implements View.OnClickListener {


    private Context context;
    private Activity activity;
    private View viewLeft;
    private View viewRight;

    private ImageView imageViewLeft;
    private ImageView imageViewRight;

    private RelativeLayout relativeLayout;

    private RelativeLayout relativeLayoutLeft;
    private RelativeLayout relativeLayoutRight;

    private float mElevation = 0;
    private ViewOutlineProvider mOutlineProviderCircle;
    private VideoView videoView;
    /**
     * Both paths are android.resource URIs built from the package name and the raw resource ids.
     */
    private final String videoPathLeft = Uri.parse("android.resource://" + FoundEnvironment.getPackageName() + "/" + R.raw.scan_left).toString();
    private final String videoPathRight = Uri.parse("android.resource://" + FoundEnvironment.getPackageName() + "/" + R.raw.scan_right).toString();

    /**
     * The activity is cached here because the button's click handler uses it to set the result and
     * finish.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        activity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mOutlineProviderCircle = new CircleOutlineProvider();
        }
        // Elevation comes from the dp_6 dimension, already converted to pixels.
        mElevation = (float) getResources().getDimensionPixelSize(R.dimen.dp_6);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help_scan, container, false);
        relativeLayout = (RelativeLayout) view.findViewById(R.id.fragment_help_scan_show_image);
        TextView tvBtn = (TextView) view.findViewById(R.id.fragment_help_scan_button);
        // Requires non-null arguments; type 3 hides the finish button.
        int type = getArguments().getInt("type", 0);
        if (type == 3) {
            tvBtn.setVisibility(View.GONE);
        }
        tvBtn.setOnClickListener(new MyOnClickListener(1000) {
            @Override
            public void onClickAction(View v) {
                // An empty result intent is returned with RESULT_OK before the activity finishes.
                Intent intent = new Intent();
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        });

        relativeLayoutLeft = (RelativeLayout) view.findViewById(R.id.fragment_help_scan_image_left);
        relativeLayoutLeft.setOnClickListener(this);
        relativeLayoutRight = (RelativeLayout) view.findViewById(R.id.fragment_help_scan_image_right);
        relativeLayoutRight.setOnClickListener(this);

        viewLeft = view.findViewById(R.id.fragment_help_scan_image_left_background);
        viewRight = view.findViewById(R.id.fragment_help_scan_image_right_background);
        imageViewLeft = (ImageView) view.findViewById(R.id.fragment_help_scan_image_left_src);
        imageViewRight = (ImageView) view.findViewById(R.id.fragment_help_scan_image_right_src);

        // The container is clipped to the rounded outline and elevated, the video view gets the
        // looping listener, and the left tile starts selected, which also starts playback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            relativeLayout.setOutlineProvider(mOutlineProviderCircle);
            relativeLayout.setClipToOutline(true);
            relativeLayout.setElevation(mElevation);
            videoView = (VideoView) view.findViewById(R.id.fragment_help_scan_video);
            videoView.setOnPreparedListener(onPreparedListener);
            setChangeStale(true);
        }
        return view;
    }

    MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            // Playback starts as soon as the media is prepared and loops indefinitely.
            mediaPlayer.start();
            mediaPlayer.setLooping(true);
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_help_scan_image_left:
                setChangeStale(true);
                break;
            case R.id.fragment_help_scan_image_right:
                setChangeStale(false);
                break;
        }
    }

    /**
     * true selects the left tile and plays videoPathRight, while false selects the right tile and
     * plays videoPathLeft; each call reloads the video from the start.
     */
    private void setChangeStale(boolean stale) {
        if (stale) {
            viewLeft.setVisibility(View.VISIBLE);
            imageViewLeft.setVisibility(View.VISIBLE);
            viewRight.setVisibility(View.GONE);
            imageViewRight.setVisibility(View.GONE);
            videoView.setVideoPath(videoPathRight);
            videoView.start();
        } else {
            viewRight.setVisibility(View.VISIBLE);
            imageViewRight.setVisibility(View.VISIBLE);
            viewLeft.setVisibility(View.GONE);
            imageViewLeft.setVisibility(View.GONE);
            videoView.setVideoPath(videoPathLeft);
            videoView.start();
        }
    }


    /**
     * Outlines the container as a rounded rectangle with a dp_16 corner radius, sized from
     * relativeLayout rather than from the view argument.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private class CircleOutlineProvider extends ViewOutlineProvider {

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void getOutline(View view, Outline outline) {
            outline.setRoundRect(0, 0, relativeLayout.getWidth(), relativeLayout.getHeight(), getResources().getDimensionPixelSize(R.dimen.dp_16));
        }
    }
}
