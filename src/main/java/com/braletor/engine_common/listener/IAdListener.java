package com.braletor.engine_common.listener;

import java.util.Map;

/**
 * Every result map holds "ad_type"; the one of adClosed also holds the Boolean "is_complete".
 */
public interface IAdListener {
    void loadSuccess(Map<Object, Object> result);

    void loadFail(Map<Object, Object> result);

    void showSuccess(Map<Object, Object> result);

    void showFail(Map<Object, Object> result);

    void adClosed(Map<Object, Object> result);

    void adClicked(Map<Object, Object> result);

    void showComplete(Map<Object, Object> result);
}
