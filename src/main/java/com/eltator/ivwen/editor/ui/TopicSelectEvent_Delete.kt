package com.eltator.ivwen.editor.ui

/** Posted when the user leaves the topic picker deleting the work's topic. */
class TopicSelectEvent_Delete
