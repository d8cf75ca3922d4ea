// Stands in for the app's OSS credential (STS token) service, a server that can't be had: it hands out no token,
// so an upload fails when it is signed.
package com.umeng.apm.monitor;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;

public final class OssCredentialProvider extends OSSFederationCredentialProvider {
    @Override
    public OSSFederationToken getFederationToken() throws ClientException {
        throw new ClientException("no OSS token service");
    }
}
