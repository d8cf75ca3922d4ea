package com.eltator.ivwen.editor.ui

/**
 * Where the audio recorder of the editor (EditorAudioRecordView) is: nothing recorded yet, recording, recording
 * paused, or playing back what was recorded.
 */
enum class RecordState {
    IDLE,
    RECORDING,
    PAUSED,
    PLAY
}
