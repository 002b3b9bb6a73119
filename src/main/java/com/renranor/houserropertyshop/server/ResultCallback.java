/*
 * Receives a service result map, the request's JUDGEMETHOD value and a state code.
 */
package com.renranor.houserropertyshop.server;

import java.util.Map;

public interface ResultCallback {
    void onResult(Map<String, Object> result, String method, int state);
}
