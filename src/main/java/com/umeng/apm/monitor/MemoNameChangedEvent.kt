package com.umeng.apm.monitor

/** The memo-name change event (UserMemoNameChangedMessage: the memo name and the user it was given to), under the name its sender uses. */
typealias MemoNameChangedEvent = UserMemoNameChangedMessage
