/*
 * Creates services by reflection from a fully qualified class name and caches each in a static map
 * keyed by that name, so later getService calls with the same name return the same object until
 * removeService drops it. The named class must extend BaseService and have a public constructor
 * taking a Context.
 */
package com.huawei.huaweilens.manager;

import android.content.Context;

import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.huaweilens.service.BaseService;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceManager {

    public final static String CLASSIFY_SERVICE = "com.huawei.huaweilens.service.ClassifyService";
    public final static String LOCATION_SERVICE = "com.huawei.huaweilens.service.LocationService";
    private static final String PACKAGE_NAME = "com.huawei.huaweilens.service.";
    private static Map<String, BaseService> serviceMap = new ConcurrentHashMap<>();

    public static BaseService getService(String serviceName, Context context) {
        // On a cache hit the passed context is ignored; the service keeps the context it was built
        // with.
        BaseService service = serviceMap.get(serviceName);
        if (service == null) {
            try {
                // Any failure here is caught below and reported as null, and nothing is cached.
                // This includes an unknown class, a missing Context constructor, a throwing
                // constructor, or a class that is not a BaseService.
                Class<?> clazz = Class.forName(serviceName);
                Constructor<?> constructor = clazz.getConstructor(Context.class);
                service = (BaseService) constructor.newInstance(context);
                serviceMap.put(serviceName, service);
            } catch (Exception exception) {
                LogUtil.e("getService exception:" + exception.getMessage());
                return null;
            }
        }
        return service;
    }

    public static void removeService(String serviceName) {
        serviceMap.remove(serviceName);
    }
}
