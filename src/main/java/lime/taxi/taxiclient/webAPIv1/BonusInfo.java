/*
 * Describes bonus payment for a trip: whether paying with bonuses is allowed, plus two text fields
 * about the bonus account and the bonus payment. Each EstimCostInfo can hold one of these.
 * createFrom builds it from the v2 record by copying all three fields.
 */
package lime.taxi.taxiclient.webAPIv1;

import java.io.Serializable;

/**
 * Информация о бонусах
 */
public class BonusInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    
    /**
     * Defaults to false, so an instance that was never filled reports bonus payment as
     * unavailable.
     */
    boolean bonusPayEnabled;
    String bonusAccInfo;
    String bonusPayInfo;
    
    /**
     * Можно ли оплатить поездку бонусами
     */
    public boolean getBonusPayEnabled() {
        return bonusPayEnabled;
    }
    
    /**
     * Можно ли оплатить поездку бонусами
     */
    public void setBonusPayEnabled(boolean bonusPayEnabled) {
        this.bonusPayEnabled = bonusPayEnabled;
    }
    
    /**
     * Информация о бонусном счете
     */
    public String getBonusAccInfo() {
        return bonusAccInfo;
    }
    
    /**
     * Информация о бонусном счете
     */
    public void setBonusAccInfo(String bonusAccInfo) {
        this.bonusAccInfo = bonusAccInfo;
    }
    
    /**
     * Информация об оплате бонусом
     */
    public String getBonusPayInfo() {
        return bonusPayInfo;
    }
    
    /**
     * Информация об оплате бонусом
     */
    public void setBonusPayInfo(String bonusPayInfo) {
        this.bonusPayInfo = bonusPayInfo;
    }
    
    public String toString() { 
        return "BonusInfo:" +
                            "[bonusPayEnabled=" + bonusPayEnabled +
                            ", bonusAccInfo=" + bonusAccInfo +
                            ", bonusPayInfo=" + bonusPayInfo +
                            "]";
    }

    /**
     * Returns null for a null argument, so an estimate without bonus data keeps a null bonusInfo
     * rather than an empty object.
     */
    public static lime.taxi.taxiclient.webAPIv1.BonusInfo createFrom(
            lime.taxi.taxiclient.webAPIv2.BonusInfo bonusInfo) {
        lime.taxi.taxiclient.webAPIv1.BonusInfo res;
        if (bonusInfo == null)
            res = null;
        else {
            res = new lime.taxi.taxiclient.webAPIv1.BonusInfo();
            res.setBonusPayEnabled(bonusInfo.getBonusPayEnabled());
            res.setBonusAccInfo(bonusInfo.getBonusAccInfo());
            res.setBonusPayInfo(bonusInfo.getBonusPayInfo());
        }
        return res;
    }
    
}
