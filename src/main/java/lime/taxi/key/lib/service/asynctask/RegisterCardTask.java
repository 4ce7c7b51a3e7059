/*
 * Starts card registration through the session and keeps its reply in result.
 */
package lime.taxi.key.lib.service.asynctask;

import lime.taxi.key.lib.service.Session;
import lime.taxi.taxiclient.webAPIv2.ParamRespRegisterCard;

public class RegisterCardTask implements Runnable {
    public ParamRespRegisterCard result;

    @Override
    public void run() {
        result = Session.getInstance().registerCard();
    }
}
