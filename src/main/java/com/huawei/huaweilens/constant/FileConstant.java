package com.huawei.huaweilens.constant;

/**
 * 文件常量类
 */
public class FileConstant {

    // 文件夹名称
    public static final String FOLDER = "lensLab";

    // 外部存储FileProvider路径
    public static final String FILE_PROVIDER_PATH = "com.huawei.huaweilens.fileprovider";

    /**
     * 构造函数
     */
    private FileConstant() {}
}
