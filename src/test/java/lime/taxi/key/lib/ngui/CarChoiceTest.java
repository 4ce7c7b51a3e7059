package lime.taxi.key.lib.ngui;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;

import lime.taxi.key.lib.R;
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CarChoiceTest extends AbstractOrderTest {

    @Test
    public void theChosenCarIsOfferedTheOrderAndTakesIt() throws Exception {
        composeOrder("Липовск", "+79001234569", 56.0, 37.99, "вокз");
        click(R.id.btnCreateOrder);
        offerTo("Лада Веста");
        host.waitFor("the car's photo", () -> ((ImageView) host.top().findViewById(R.id.ivOrder)).getDrawable() instanceof BitmapDrawable);
        String refId = confirmOffer();
        assertTrue(server.orderInfo(refId).getOffertoauto());

        clock.advance(server.getStepMs());
        host.waitFor("car found", () -> fragment(frmAutoConfirm.class) != null);
        assertEquals(11, session().getAppState().getDisplayDataIfCorrectState().getAutoinfo().getIdx());
        assertTrue(shows("Лада Веста"));
    }

    @Test
    public void aCarThatDeclinesGivesTheRejectedAnswerAndAnotherCarCanBeChosen() throws Exception {
        composeOrder("Липовск", "+79001234569", 56.0, 37.99, "вокз");
        click(R.id.btnCreateOrder);
        offerTo("Киа Рио");
        String refId = confirmOffer();

        clock.advance(server.getStepMs());
        host.waitFor("the car's answer", () -> dialogShows("Водитель отказался"));
        assertEquals(ParamRespOrderInfo.STATE_ENDCANCEL_BYOFFERTOAUTO, server.orderInfo(refId).getState());
        assertEquals(session().getAppState().COMPOSINGORDER, session().getAppState().getCurrentState());
        press(dialog(), DialogInterface.BUTTON_POSITIVE);

        offerTo("Лада Веста");
        confirmOffer();
        clock.advance(server.getStepMs());
        host.waitFor("car found", () -> fragment(frmAutoConfirm.class) != null);
        assertEquals(11, session().getAppState().getDisplayDataIfCorrectState().getAutoinfo().getIdx());
    }

    /** Picks the car by its model in the list of nearest cars. */
    private void offerTo(String model) throws Exception {
        host.waitFor("cars", () -> fragment(frmSearchingForAutoChoose.class) != null
                && ((RecyclerView) host.top().findViewById(R.id.lvNearestAutos)).getChildCount() > 3);
        RecyclerView list = (RecyclerView) host.top().findViewById(R.id.lvNearestAutos);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).toString().contains(model)) {
                list.getChildAt(i).performClick();
            }
        }
        host.waitFor("the chosen car", () -> fragment(frmSearchingForAutoChooseConfirm.class) != null && shows(model));
    }

    /** Offers the order to the car shown and waits until the server has it. */
    private String confirmOffer() throws Exception {
        click(R.id.btnConfirmOrder);
        String refId = composing().getRefid();
        host.waitFor("order offered", () -> server.orderInfo(refId) != null
                && server.orderInfo(refId).getState() == ParamRespOrderInfo.STATE_SEARCHINGAUTO);
        return refId;
    }
}
