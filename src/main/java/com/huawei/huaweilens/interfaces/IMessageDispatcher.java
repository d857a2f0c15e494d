/*
 * Message codes and a single dispatch method through which one component sends a typed message,
 * with optional Intent data, to another component identified by ComponentIdEnum.
 */
package com.huawei.huaweilens.interfaces;

import android.content.Intent;

import com.huawei.huaweilens.component.BaseComponent;
import com.huawei.huaweilens.component.ComponentIdEnum;

/**
 * @description 信息分发策略，统一管理协调各 Component 任务
 */

public interface IMessageDispatcher {

    int CODE_MESSAGE_OK = 0x100;
    /**
     * Equal to the bitwise complement of CODE_MESSAGE_OK (~0x100), which is -257 as an int.
     */
    int CODE_MESSAGE_FAIL = 0xFFFFFEFF;
    int CODE_TYPE_HANDLE_MENU = 0x40;
    int CODE_TYPE_INVOKE_ANOTHER_COMPONENT = 0x61;
    @Deprecated
    int CODE_TYPE_INVOKE_ANOTHER_COMPONENT_EXISTED = 0x62;
    int CODE_TYPE_SHOW_BOTTOM_MENU = 0x51;
    int CODE_TYPE_HIDE_BOTTOM_MENU = 0x52;
    @Deprecated
    int CODE_TYPE_HIDE_SELF = 0x53;
    /**
     * Holds the same value, 0x53, as the deprecated CODE_TYPE_HIDE_SELF, so code comparing msgType
     * cannot tell the two apart.
     */
    int CODE_TYPE_SHOW_TOP_MENU = 0x53;
    int CODE_TYPE_HIDE_TOP_MENU = 0x54;
    int CODE_TYPE_COMPONENT_PLAIN_MESSAGE = 0x71;


    /**
     * @param who 触发消息组件
     * @param to 消息发往目的组件
     * @param msgType 消息类型
     * @param extra 消息数据
     * */
    int dispatchMsg(BaseComponent who, ComponentIdEnum to, int msgType, Intent extra);

}
