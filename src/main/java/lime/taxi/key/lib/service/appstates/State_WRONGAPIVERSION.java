/*
 * State for an incompatible API version; switching to it only performs the transition.
 */
package lime.taxi.key.lib.service.appstates;

public class State_WRONGAPIVERSION extends AbstractState {
    public State_WRONGAPIVERSION(AppStateManager appState) {
        super(appState);
    }

    protected void switchTo() {
        makeTransition();
    }
}
