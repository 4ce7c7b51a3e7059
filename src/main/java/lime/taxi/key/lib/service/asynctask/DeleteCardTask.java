/*
 * Runnable that deletes a bound card through the session using the card's binding id. The card
 * stays public so callers can tell which card the result belongs to.
 */
package lime.taxi.key.lib.service.asynctask;

import lime.taxi.key.lib.service.Session;
import lime.taxi.taxiclient.webAPIv2.CardBindInfo;
import lime.taxi.taxiclient.webAPIv2.ParamRespSucces;

public class DeleteCardTask implements Runnable {

    public final CardBindInfo card;

    public DeleteCardTask(CardBindInfo card) {
        this.card = card;
    }

    public ParamRespSucces result;

    @Override
    public void run() {
        result = Session.getInstance().deleteBindCard(card.getBindingId());
    }
}
