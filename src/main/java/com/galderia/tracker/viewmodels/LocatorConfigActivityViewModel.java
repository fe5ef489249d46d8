/*
 * Holds a locator configuration in LiveData, so observers of getLocatorConfig see each
 * setLocatorConfig. A language string is kept as a plain field that stays null until setLang is
 * called.
 */
package com.galderia.tracker.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.galderia.tracker.datatypes.LocatorConfigItem;

public class LocatorConfigActivityViewModel extends ViewModel {

    private final MutableLiveData<LocatorConfigItem> locatorConfig = new MutableLiveData<>();
    private String lang;

    public String getLang() {
        return lang;
    }

    public LiveData<LocatorConfigItem> getLocatorConfig() {
        return locatorConfig;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setLocatorConfig(LocatorConfigItem locatorConfig) {
        this.locatorConfig.setValue(locatorConfig);
    }
}
