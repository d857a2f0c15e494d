/*
 * Decides whether a component is functional by checking its ID against a fixed list of
 * non-functional IDs. It also offers a static check that logs and flags actions of inactive
 * components when strict mode is on.
 */
package com.huawei.huaweilens.component;

import com.huawei.baselibrary.utils.LogUtil;

/**
 * Component辅助工具类。
 */
public class ComponentAssistant {

    /**
     * Starts as false, and while it stays false checkComponentActionIllegal always returns false.
     */
    private static boolean isUseStrictMode;
    // 名字编写规则：Comp的Enum编写时，所有不哪一种属于功能Component的，则放在前面NonfunctionalComp
    // 而功能Component则放在后面，即综述中改造前的Comp
    // 当功能Component需要添加新的Comp说明属于功能Component并且Enum放在合适位置，且Array中的元素应该不包括功能Component
    private final ComponentIdEnum[] mNonfunctionalCompIDArray =
            new ComponentIdEnum[]{ComponentIdEnum.COMP_ID_CAMERA, ComponentIdEnum.COMP_ID_BOTTOM_MENU,
                    ComponentIdEnum.COMP_ID_TOP_MENU};


    public boolean isFunctionalComponent(BaseComponent comp) {
        return isFunctionalComponent(comp.getCompId());
    }

    /**
     * Any ID not in the array counts as functional. For example, COMP_ID_TOP_MENU gives false,
     * while COMP_ID_SCAN_CODE and COMP_ID_MAX give true.
     */
    public boolean isFunctionalComponent(ComponentIdEnum compID) {
        for (ComponentIdEnum item : mNonfunctionalCompIDArray) {
            if (item.equals(compID)) {
                return false;
            }
        }
        return true;
    }

    public static boolean checkComponentActionIllegal(BaseComponent comp, String actionName) {
        if (isUseStrictMode && !comp.isActive()) {
            LogUtil.e(
                    "WARNING: Component: " + comp.getName() + " operate over authored when is inactive. ACTION: "
                            + actionName);
            return true;
        }
        return false;
    }
}
