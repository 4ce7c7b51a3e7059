/*
 * Reads the card bindings held in local settings first and then the current list through the
 * session, leaving both for the caller to compare.
 */
package lime.taxi.key.lib.service.asynctask;

import java.util.List;

import lime.taxi.key.lib.service.Session;
import lime.taxi.taxiclient.webAPIv2.CardBindInfo;

public class ReadCardListTask implements Runnable {
    public List<CardBindInfo> oldCardList;
    public List<CardBindInfo> newCardList;

    @Override
    public void run() {
        oldCardList = Session.getInstance().getSettings().getListCardBinds();
        newCardList = Session.getInstance().readCardBindList();
    }
}
