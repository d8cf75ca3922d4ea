package com.mob.adsdk.request;

import com.mob.adsdk.config.AdConfig;
import com.mob.adsdk.utils.ApiResponse;
import com.mob.adsdk.utils.MobAdLogger;

import java.util.HashMap;

/**
 * Asks the policy server for the SDK's status. A refusal (status other than 200) sets reportingEnabled,
 * which, despite its name, makes AbstractAdLoader end every load with error 229.
 */
public final class PolicyTask implements Runnable {
    private final boolean disPolicyFile;

    public PolicyTask(boolean disPolicyFile) {
        this.disPolicyFile = disPolicyFile;
    }

    @Override
    public void run() {
        try {
            ApiResponse response = AdRequester.requestConfig(new HashMap<String, Object>());
            Integer status = response.getStatus();
            AdRequester.sdkStatus = status == null ? -1 : status;
            AdRequester.reportingEnabled = status != null && status != 200;
        } catch (Throwable t) {
            MobAdLogger.eNoPrint(t);
        } finally {
            AdRequester.policyStarted = false;
        }
    }
}
