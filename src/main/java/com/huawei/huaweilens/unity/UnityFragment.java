/*
 * Shows the shared Unity player's view inside a Fragment and forwards the fragment's lifecycle
 * calls and window focus changes to that player. The view belongs to the shared player and not to
 * this fragment. So onCreateView detaches it from any earlier parent before returning it, and
 * onDestroyView removes the focus listener that onCreateView added. resume() is sent both from
 * onActivityCreated and from onResume.
 */
package com.huawei.huaweilens.unity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class UnityFragment extends Fragment {
    View playerView;
    private UnityOnWindowFocusChangeListener onWindowFocusChangeListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        UnityContants.getInstance().mUnityPlayer.resume();
    }

    @Override
    public void onStart() {
        super.onStart();
        UnityContants.getInstance().mUnityPlayer.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        UnityContants.getInstance().mUnityPlayer.stop();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        playerView = UnityContants.getInstance().mUnityPlayer.getView();
        // The same player view is reused across fragments, and a View that still has a parent
        // cannot be added again. So its old parent is emptied first, which removes all of that
        // parent's children, not just this view.
        if (playerView.getParent() != null)
            ((ViewGroup) (playerView.getParent())).removeAllViews();
        onWindowFocusChangeListener = new UnityOnWindowFocusChangeListener();
        playerView.getViewTreeObserver().addOnWindowFocusChangeListener(onWindowFocusChangeListener);
        return playerView;
    }

    @Override
    public void onDestroyView() {
        // Removes this fragment's listener from the reused view so it stops forwarding focus
        // changes once the view is handed to a new fragment.
        if (playerView != null && onWindowFocusChangeListener != null) {
            playerView.getViewTreeObserver().removeOnWindowFocusChangeListener(onWindowFocusChangeListener);
            onWindowFocusChangeListener = null;
        }
        super.onDestroyView();
    }
    /**
     * Static, so it holds no reference to the fragment and reaches the player only through the
     * singleton.
     */
    private static class UnityOnWindowFocusChangeListener implements  ViewTreeObserver.OnWindowFocusChangeListener {

        @Override
        public void onWindowFocusChanged(boolean b) {
            UnityContants.getInstance().mUnityPlayer.windowFocusChanged(b);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        UnityContants.getInstance().mUnityPlayer.resume();
    }
}
