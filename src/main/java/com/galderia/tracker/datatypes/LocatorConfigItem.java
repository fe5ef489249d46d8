/*
 * Mutable holder for one locator's settings: on/off switches for audio, rear-camera video and
 * sound, plus a language string. The constructor sets every field, and each field has a setter to
 * replace it later. Nothing here validates the values or stores them anywhere, so persisting them
 * is left to the caller.
 */
package com.galderia.tracker.datatypes;

public class LocatorConfigItem {

    private boolean audioEnabled;
    private boolean videoBackCameraEnabled;
    private boolean soundEnabled;
    /**
     * Kept exactly as given, so null and empty are both accepted.
     */
    private String lang;

    public LocatorConfigItem(boolean audioEnabled, boolean videoBackCameraEnabled,
        boolean soundEnabled, String lang) {
        this.audioEnabled = audioEnabled;
        this.videoBackCameraEnabled = videoBackCameraEnabled;
        this.soundEnabled = soundEnabled;
        this.lang = lang;
    }

    public String getLang() {
        return lang;
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    public boolean isVideoBackCameraEnabled() {
        return videoBackCameraEnabled;
    }

    public void setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    public void setVideoBackCameraEnabled(boolean videoBackCameraEnabled) {
        this.videoBackCameraEnabled = videoBackCameraEnabled;
    }
}
