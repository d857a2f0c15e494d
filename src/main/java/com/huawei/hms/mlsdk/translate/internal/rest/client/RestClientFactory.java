/*
 * Process-wide singleton that caches RestClient objects by provider class name and base URL.
 * getRestClient creates a provider for the default MLApplication on each call. getOrCreateClient
 * then returns the cached client for that key, or asks the provider to build one and stores it.
 */
package com.huawei.hms.mlsdk.translate.internal.rest.client;

import com.huawei.hms.mlsdk.common.MLApplication;

import java.util.HashMap;
import java.util.Map;

/*
 * 描述: 创建和管理REST客户端
 *
 */
public class RestClientFactory {

    private static final Object lock = new Object();

    private static RestClientFactory instance = null;

    private static Map<String, RestClient> clientCache = new HashMap<String, RestClient>();

    private RestClientFactory() {
    }

    /**
     * 获取rest的工厂类
     *
     * @return {@link RestClientFactory}
     */
    public static RestClientFactory getInstance() {
        // Synchronizing on the class makes lazy creation yield one instance even when threads
        // race.
        synchronized (RestClientFactory.class) {
            if (RestClientFactory.instance == null) {
                RestClientFactory.instance = new RestClientFactory();
            }
            return RestClientFactory.instance;
        }
    }

    /**
     * 根据基础地址获取{@link RestClient}实例
     *
     * @return {@link RestClient}
     */
    public RestClient getRestClient(String baseUrl) {
        return getOrCreateClient(MLRestClientProvider.Factory.create(MLApplication.getInstance()), baseUrl);
    }

    private RestClient getOrCreateClient(AbstractRestClientProvider provider, String region) {
        // For example, a null region gives the key
        // "com.huawei.hms.mlsdk.translate.internal.rest.client.MLRestClientProvider.null".
        String key = provider.getClass().getName() + "." + region;
        RestClient client = null;
        boolean cached;
        synchronized (clientCache) {
            cached = clientCache.containsKey(key);
            client = clientCache.get(key);
        }
        // The lookup and the store take the lock separately. Two threads missing the same key may
        // therefore both build a client, and the one stored last stays in the cache.
        if (!cached) {
            try {
                client = provider.getRestClient(region);
                putClient(key, client);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception ex) {
                return null;
            }
        }

        return client;
    }

    private void putClient(String key, RestClient client) {
        // Writes are serialized on the map; the lookup above holds the same lock.
        synchronized (clientCache) {
            clientCache.remove(key);
            clientCache.put(key, client);
        }
    }

}
