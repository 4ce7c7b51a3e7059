package lime.taxi.key.lib.service.appstates;

/**
 * Интерфейс колбека для изменения состояния приложения
 */
public interface IApplicationStateCallback {
    /**
     * вызов метода при каждом изменении состояния
     */
    void stateChanged(AbstractState prevState, AbstractState newState);
}
