/*
 * Callback that receives the game list and handles a back click, returning a boolean result.
 */
package com.huawei.huaweilens.listener;

import com.huawei.huaweilens.model.GameInfo;

import java.util.List;

/**
 * @description 娱乐的回调
 */

public interface EntertainCallback {

    void setGameList(List<GameInfo> gameList);

    boolean onBackClick();

}
