/*
 * Lists component IDs, non-functional ones first and functional ones after. ComponentAssistant's
 * array must name every non-functional entry, since any ID it omits counts as functional.
 */
package com.huawei.huaweilens.component;

/**
 * 组件ID.
 *
 */
public enum ComponentIdEnum {
    // 非功能Comp： 使用方法：写到枚举最前面，并且在ComponentAssitant中标注非功能
    COMP_ID_CAMERA,
    COMP_ID_BOTTOM_MENU,
    COMP_ID_TOP_MENU,
    // 以下属于功能Comp
    COMP_ID_SCAN_CODE,
    COMP_ID_GARBAGE_CLASSIFY,
    COMP_ID_IDENTIFY,
    COMP_ID_AR_SCAN,
    COMP_ID_TRANSLATE,
    COMP_ID_AR_FUN,

    COMP_ID_TEST1,
    COMP_ID_TEST2,
    COMP_ID_TEST3,
    // 占位符
    COMP_ID_BLANK,

    // 下面填写comp，请在ComponentAssitant中判断是否为功能Comp
    COMP_ID_MAX,
}
