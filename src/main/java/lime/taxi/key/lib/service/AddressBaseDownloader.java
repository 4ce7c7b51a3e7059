/*
 * Decides whether the address base needs reloading and, if it does, loads it through the shared
 * Session. It reads the stored config and fetches a fresh one from the REST API. It compares their
 * address-base md5 hashes and reloads when they differ or when the server returned no config.
 */
package lime.taxi.key.lib.service;

import lime.taxi.key.lib.dao.Settings;
import lime.taxi.key.lib.utils.LimeLogger;
import lime.taxi.taxiclient.webAPIv2.ParamRespConfig;

public class AddressBaseDownloader {

    LimeLogger logger = LimeLogger.getLog();
    Session session = Session.getInstance();

    // Проверить md5 адресной базы и при необходимости загрузить её
    public void startDownload() {

        ParamRespConfig curconf = session.getSettings().getCurrentConfig();

        // This is an identity check against the Settings sentinel. With no stored config there is
        // nothing to compare against, so no request is made.
        if (curconf == Settings.NullConfig) {
            logger.verbose("config=null, no need to download adb");
            return;
        }
        // Получим конфиг
        logger.Log(true, "try get new config");
        ParamRespConfig serverConfig = session.getRestApi().getConfig(session.getSettings().getAuthRec());

        // Starts as true, so a null server config still leads to a reload rather than being
        // treated as a match.
        boolean needAddressBaseReload = true;

        logger.Log(true, "try found currentconfig=" + curconf);

        if (serverConfig != null) {
            logger.Log(true, "founded currentconfig md5=" + curconf.getAddressBase_md5hash() + ", server md5=" + serverConfig.getAddressBase_md5hash());
            needAddressBaseReload = !serverConfig.getAddressBase_md5hash().equals(curconf.getAddressBase_md5hash());
        }

        // Перезальем адресную базу
        if (needAddressBaseReload) {
            logger.Log(true, "start download adb");
            try {
                // The background-loading flag stays set only while loadAddressBase runs; the
                // finally block clears it even if loading throws.
                session.setBackgroundADBLoading(true);
                session.loadAddressBase(curconf);
            } finally {
                session.setBackgroundADBLoading(false);
            }
        } else {
            logger.verbose("md5 same. No need to download adb");
        }
    }
}
