package com.umeng.apm.monitor

/** The memo-name change event, [arn], under its plain name. */
typealias ChangeMemoNameMessage = UserMemoNameChangedMessage
