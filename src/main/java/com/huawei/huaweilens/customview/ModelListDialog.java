/*
 * Shows a full-width sheet anchored to the bottom of the screen, with one ModelFragment page per
 * catalog under a tab bar. Touches on its empty area are passed to the Unity player, and dismissal
 * is reported through a listener. onViewCreated first wires the views in initTabLayout, then
 * update builds the fragments and the adapter and restores the page index held in CacheManager.
 * onPageSelected keeps modelpayCallBack pointing at the visible page's fragment. The gesture on
 * the nav strip calls the dismiss listener once, until setFirst re-arms it.
 */
package com.huawei.huaweilens.customview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.baselibrary.model.CatalogInfo;
import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.activity.ModelFragment;
import com.huawei.huaweilens.activity.QuWanActivity;
import com.huawei.huaweilens.adapter.ModelPagerAdapter;
import com.huawei.huaweilens.listener.MyOnClickListener;
import com.huawei.huaweilens.listener.PayCallBack;
import com.huawei.huaweilens.manager.CacheManager;
import com.huawei.huaweilens.unity.UnityContants;
import com.huawei.huaweilens.unity.UnityUtil;
import com.huawei.huaweilens.utils.DensityUtil;
import com.huawei.huaweilens.utils.SysUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class ModelListDialog extends DialogFragment implements ViewPager.OnPageChangeListener{

    TabLayout tablayout;
    ViewPager viewPager;
    private DismissListener dismissListener;
    /**
     * Holds null until update builds pages from a non-empty list. It is then set to the first
     * catalog's fragment, and afterwards to each newly selected ModelFragment.
     */
    public  PayCallBack modelpayCallBack;

    private ImageView imgTakePicture;
    private TextView img_wifi;

    private  LinearLayout layoutClearModel;
    ModelPagerAdapter pagerAdapter;
    private List<CatalogInfo.Catalog> titleList;
    private List<Fragment> list = new ArrayList<>();
    private LinearLayout layout_nav;
    private LinearLayout layout_empty;
    private ImageView img_nav;
    private AnimatorSet navAnimatorSet;
    /**
     * Stores the ACTION_DOWN position on the nav strip, in view-local pixels, which each later
     * move is compared against.
     */
    private int mLastXIntercept = 0;
    private int mLastYIntercept = 0;
    /**
     * Gates the nav-strip gesture so that it calls onDismiss only once. The first call clears it,
     * and only setFirst can set it again.
     */
    private boolean isFirst = true;

    public ModelListDialog() {
    }

    @SuppressLint("ValidFragment")
    private ModelListDialog(List<CatalogInfo.Catalog> titleList) {

        this.titleList = titleList;
    }

    /**
     * The app creates the dialog only here. The catalog list is kept as given, and the pages are
     * built from it in onViewCreated.
     */
    public static ModelListDialog newInstance(List<CatalogInfo.Catalog> titleList) {
        return new ModelListDialog(titleList);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LogUtil.i("onCreate");
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogFragmentTheme);
        // A dialog that the system restores has lost its catalog list and its dismiss listener, so
        // it closes and the screen shows its strip again.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        LogUtil.i("onCreateView");

        // The dialog window exists by this point, so it is pinned to the bottom and given the
        // sheet's enter and exit animation.
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(layoutParams);
        dialogWindow.setWindowAnimations(R.style.share_animation);

        // A non-focusable window leaves key focus with the activity underneath. Touches outside
        // the sheet go to the windows behind it.
        dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager
                        .LayoutParams
                .FLAG_NOT_FOCUSABLE);
        return inflater.inflate(R.layout.layout_model_sheet, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // This order is required because update uses the viewPager that initTabLayout looks up.
        initTabLayout(view);
        update(titleList);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroyView() {
        // The nav animation repeats forever, so it is cancelled here to stop it from running on
        // views that are being torn down.
        if (navAnimatorSet != null) {
            navAnimatorSet.cancel();
            navAnimatorSet = null;
        }
        super.onDestroyView();
    }



    public interface  DismissListener{
         void onDismiss();
     }

     public void setDismissListener(DismissListener dismissListener){
        this.dismissListener = dismissListener;
     }


    public void setFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    /**
     * The nav arrow, the shutter and the clear button share this listener, which dispatches on the
     * view id. A tap on the arrow dismisses the sheet whether or not isFirst is set.
     */
    MyOnClickListener myOnClickListener = new MyOnClickListener(1000) {
        @Override
        public void onClickAction(View view) {
            switch (view.getId()) {
                case R.id.img_nav:
                    if(dismissListener!=null){
                        dismissListener.onDismiss();
                    }
                    break;

                case R.id.iv_take_picture:
                    FragmentActivity activity = getActivity();
                    // The photo is taken only when the host is a QuWanActivity; any other host
                    // ignores the tap.
                    if(activity instanceof QuWanActivity){
                        ((QuWanActivity)activity).unityTakePhoto();
                    }
                    break;

                case R.id.layout_clear_model:
                    UnityUtil.deleteAllUnityAssets();
                    break;
            }
        }
    };

    private void initTabLayout( View view) {

        LogUtil.i("initTabLayout");
        layout_nav = (LinearLayout) view.findViewById(R.id.layout_nav);
        layout_empty = (LinearLayout) view.findViewById(R.id.layout_empty);
        img_nav = (ImageView) view.findViewById(R.id.img_nav);
        img_nav.setOnClickListener(myOnClickListener);
        startAnimationNav();

        tablayout = (TabLayout) view.findViewById(R.id.tablelayout);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        layoutClearModel = (LinearLayout) view.findViewById(R.id.layout_clear_model);
        layoutClearModel.setOnClickListener(myOnClickListener);
        imgTakePicture = (ImageView) view.findViewById(R.id.iv_take_picture);
        imgTakePicture.setOnClickListener(myOnClickListener);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(this);
        // The tabs are linked here, before any adapter exists, so they pick up their pages when
        // update sets the adapter later.
        tablayout.setupWithViewPager(viewPager);
        img_wifi = (TextView) view.findViewById(R.id.iv_wifi_picture);


        // 空白区域的触摸事件转发给Unity
        layout_empty.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Shifting by rawY minus y turns the view-local y into a screen y for the Unity
                // player, while x is left as it is. For example, a touch at local y 100 whose raw
                // y is 1500 is moved down by 1400.
                event.offsetLocation(0,event.getRawY()-event.getY());
                return UnityContants.getInstance().mUnityPlayer.injectEvent(event);
            }
        });

       layout_nav.setOnTouchListener(new View.OnTouchListener() {
           @Override
           public boolean onTouch(View v, final MotionEvent event) {
               LogUtil.i("onTouch: " + event.getAction());
               final int x = (int) event.getX();
               final int y = (int) event.getY();
               switch (event.getAction()) {
                   case MotionEvent.ACTION_MOVE: {
                       final int deltaX = x - mLastXIntercept;
                       final int deltaY = y - mLastYIntercept;
                       // Only a downward move whose vertical change is larger than its horizontal
                       // change counts. For example, a down at (100,20) followed by a move to
                       // (105,60) gives deltaY 40 against deltaX 5, so the sheet dismisses. A move
                       // to (160,60) gives deltaX 60, so nothing happens.
                       if (Math.abs(deltaY) > Math.abs(deltaX) && deltaY > 0) {

                           LogUtil.i("up and down");
                           if (isFirst) {
                               isFirst = false;
                               if(dismissListener!=null){
                                   dismissListener.onDismiss();
                               }
                           }
                       }
                       break;
                   }

                   case MotionEvent.ACTION_DOWN: {
                       mLastXIntercept = x;
                       mLastYIntercept = y;
                       break;
                   }

                   // Lifting the finger also dismisses the sheet, so a plain tap on the strip
                   // closes it if the move branch has not fired already.
                   case MotionEvent.ACTION_UP: {
                       if (isFirst) {
                           isFirst = false;
                           if (dismissListener != null) {
                               dismissListener.onDismiss();
                           }
                       }
                       break;
                   }
                   default:
                       break;
               }

               // The strip consumes every event, including ACTION_DOWN, so it keeps receiving the
               // move and up events of the same gesture.
               return true;
           }});
    }

    /**
     * Appends one fragment per catalog, in list order, to list without clearing it first. The
     * fragment at index 0 becomes the initial payment callback target.
     */
    private void initModelFragment(List<CatalogInfo.Catalog> titleList) {
        if(titleList==null){
            return;
        }
        for(int i=0;i<titleList.size();i++){
            Fragment modelFragment = ModelFragment.newInstance(titleList.get(i).getCatalogId());
            if(i==0){
                modelpayCallBack = (ModelFragment)modelFragment;
            }
            list.add(modelFragment);
        }
    }


    private void update(List<CatalogInfo.Catalog> titleList) {
        if (titleList == null || titleList.isEmpty()) {
            return;
        }
        LogUtil.i("update");

        initModelFragment(titleList);
        // The tab titles come from the titleList field, which is the same list that onViewCreated
        // passes into this method.
        pagerAdapter = new ModelPagerAdapter(getChildFragmentManager(), this.titleList, list);
        viewPager.setAdapter(pagerAdapter);
        // The page index is restored from viewPageItemSelect, whereas onPageSelected writes to the
        // separate field viewPageItemNow.
        viewPager.setCurrentItem(CacheManager.getInstance().viewPageItemSelect);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        LogUtil.i("onPageSelected: " + position);
        if(pagerAdapter==null){
            return;
        }

        // The callback target is replaced only when the selected page's fragment is a
        // ModelFragment; otherwise the previous target stays.
        Fragment fragment = pagerAdapter.getItem(position);
        if(fragment instanceof ModelFragment){
            modelpayCallBack = (ModelFragment)fragment;
        }
        CacheManager.getInstance().viewPageItemNow = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void startAnimationNav() {
        // Each cycle slides the arrow from 50 px above its resting place down to rest while fading
        // it in, over 1500 ms, and repeats without end. Any earlier set is cancelled, so only one
        // set runs at a time.
        ObjectAnimator objectAnimatorTran = ObjectAnimator.ofFloat(img_nav, "translationY", -50f, 0f);
        objectAnimatorTran.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator objectAnimatorAlpha = ObjectAnimator.ofFloat(img_nav, "alpha", 0f, 1f);
        objectAnimatorAlpha.setRepeatCount(ValueAnimator.INFINITE);
        AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.play(objectAnimatorTran).with(objectAnimatorAlpha);
        animatorSet1.setDuration(1500);
        if (navAnimatorSet != null) {
            navAnimatorSet.cancel();
        }
        navAnimatorSet = animatorSet1;
        animatorSet1.start();

    }

    /**
     * Passing true hides the text. onResume passes SysUtil.isNetAvailable(), so the text shows
     * only when no network is available.
     */
    public void setImgWifi(boolean isShow){
        if(isShow){
            img_wifi.setVisibility(View.GONE);
        }else{
            img_wifi.setVisibility(View.VISIBLE);
        }
    }

    public void showDialog(FragmentManager manager){
        this.show(manager, "ModelListDialog");
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Showing after the host's state has been saved throws IllegalStateException. The
        // exception is only logged, and the dialog then does not appear.
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
           LogUtil.e(e.getMessage());
        }
    }

    @Override
    public void dismiss() {
        // Does nothing when the activity is gone or finishing. Otherwise the dialog closes
        // allowing state loss, so it does not throw after the state has been saved.
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        setImgWifi(SysUtil.isNetAvailable());
        Window window = getDialog().getWindow();
        // The width is the full screen and the height is fixed at 394.75 dp converted to pixels,
        // for example about 1184 px at a density of 3.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getActivity(),394.75f));
    }


    /**
     * Forwards touches to the Unity player in screen coordinates, the same way as the inline
     * listener on layout_empty.
     */
    public static class EmptyClickListener implements View.OnTouchListener{
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            event.offsetLocation(0,event.getRawY()-event.getY());
            return UnityContants.getInstance().mUnityPlayer.injectEvent(event);
        }
    }
}
