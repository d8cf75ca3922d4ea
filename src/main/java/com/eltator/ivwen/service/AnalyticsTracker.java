/*
 * Contract for reporting analytics events as string maps and page names.
 */
package com.eltator.ivwen.service;

import java.util.Map;

public interface AnalyticsTracker {
    void trackEvent(Map<String, String> map);

    void trackPage(String value);
}
