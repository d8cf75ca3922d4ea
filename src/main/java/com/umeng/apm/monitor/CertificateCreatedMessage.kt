package com.umeng.apm.monitor

/** Posted after a course certificate was created. */
class CertificateCreatedMessage
