/*
 * Callback from text recognition for taking a photo, opening albums, setting the title, requesting
 * the next frame, prompt state and title and bottom bar visibility.
 */
package com.huawei.huaweilens.listener;

public interface TextRecogCallback {

    void takePhoto();

    void openAlbums();

    void translateTitle(int id);


    /**
     * 请求下张照片
     */
    void requestNextFrame();

    boolean isPromptVisible();

    void showTitleBar(int visibility);

    void closePrompt();

    void showBottomBar(int visibility);

}
