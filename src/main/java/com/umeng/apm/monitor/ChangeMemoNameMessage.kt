package com.umeng.apm.monitor

/** The memo-name change event, [UserMemoNameChangedMessage], under its plain name. */
typealias ChangeMemoNameMessage = UserMemoNameChangedMessage
