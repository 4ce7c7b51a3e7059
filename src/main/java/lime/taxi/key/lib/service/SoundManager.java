/*
 * The constructor accepts a context and settings object but keeps neither.
 */
package lime.taxi.key.lib.service;

import android.content.Context;

import lime.taxi.key.lib.dao.Settings;

public class SoundManager {

    public SoundManager(Context mainActivity, Settings settingsDao) {
        // TODO NOT Implemeted Yet
    }

}
