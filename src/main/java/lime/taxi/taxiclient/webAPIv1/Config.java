/*
 * Assembles the v1 client configuration from three v2 responses. The district record gives the id,
 * name and bounding box. ParamRespConfig gives the contact, link, city and bonus settings.
 * ParamRespCheckOrder supplies the list of price estimates. createFrom is where they are combined;
 * the rest of the class is getters and setters. Referral texts are filled only when the v2 config
 * carries a referral block, and refBonusEnabled records whether it did.
 */
package lime.taxi.taxiclient.webAPIv1;

import java.io.Serializable;

import lime.taxi.taxiclient.webAPIv2.DistrictInfo;
import lime.taxi.taxiclient.webAPIv2.ParamRespCheckOrder;
import lime.taxi.taxiclient.webAPIv2.ParamRespConfig;

public class Config implements Serializable {
    private static final long serialVersionUID = 1L;

    int idx; //id района
    String name;
    /**
     * The four bounds are two corners of the district box, the ne pair and the sw pair, each given
     * as latitude and longitude. They are copied unchanged from DistrictInfo, and nothing here
     * checks that ne actually lies north-east of sw.
     */
    double bound_latne;
    double bound_lonne;
    double bound_latsw;
    double bound_lonsw;     
    
    /**
     * This class only stores and prints the hash string, which it takes from ParamRespConfig.
     */
    String addressBase_md5hash;
    String feedback_email;
    String url_abouttaxi;
    String url_abouttarrifs;
    String taxiphone;
    int  defaultcityid;
    /**
     * Set from ParamRespConfig.isBonusEnabled. It is independent of refBonusEnabled, which depends
     * only on whether a referral block is present.
     */
    boolean bonusEnabled;
    //Информация для приглашения друга
    boolean refBonusEnabled;
    /**
     * These four texts stay null when refBonusEnabled is false, because createFrom sets them only
     * inside the referral branch.
     */
    String refBonusInviterInfo;
    String refBonusFriendInfo;
    String refBonusInviteInfoSubj;
    String refBonusInviteInfoBody;
    
    /**
     * Приблизительная стоимость 
     */
    private EstimCostList estimCostList = new EstimCostList();
    
    public void setIdx(int idx) {
        this.idx = idx;
    }
    public int getIdx() {
        return idx;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    public String getName() {
        return name;
    }
    
    public void setBound_latne(double bound_latne) {
        this.bound_latne = bound_latne;
    }
    public double getBound_latne() {
        return bound_latne;
    }
    
    public void setBound_lonne(double bound_lonne) {
        this.bound_lonne = bound_lonne;
    }
    public double getBound_lonne() {
        return bound_lonne;
    }
    
    public void setBound_latsw(double bound_latsw) {
        this.bound_latsw = bound_latsw;
    }
    public double getBound_latsw() {
        return bound_latsw;
    }
    
    public void setBound_lonsw(double bound_lonsw) {
        this.bound_lonsw = bound_lonsw;
    }
    public double getBound_lonsw() {
        return bound_lonsw;
    }
    
    public String getAddressBase_md5hash() {
        return addressBase_md5hash;
    }
    public void setAddressBase_md5hash(String addressBase_md5hash) {
        this.addressBase_md5hash = addressBase_md5hash;
    }
    
    public String getFeedback_email() {
        return feedback_email;
    }
    public void setFeedback_email(String feedback_email) {
        this.feedback_email = feedback_email;
    }
    
    public String getUrl_abouttaxi() {
        return url_abouttaxi;
    }
    public void setUrl_abouttaxi(String url_abouttaxi) {
        this.url_abouttaxi = url_abouttaxi;
    }
    
    public String getUrl_abouttarrifs() {
        return url_abouttarrifs;
    }
    public void setUrl_abouttarrifs(String url_abouttarrifs) {
        this.url_abouttarrifs = url_abouttarrifs;
    }
    
    public String getTaxiphone() {
        return taxiphone;
    }
    public void setTaxiphone(String taxiphone) {
        this.taxiphone = taxiphone;
    }
    
    public int getDefaultcityid() {
        return defaultcityid;
    }
    public void setDefaultcityid(int defaultcityid) {
        this.defaultcityid = defaultcityid;
    }
    
    public boolean getBonusEnabled() {
        return bonusEnabled;
    }
    public void setBonusEnabled(boolean bonusEnabled) {
        this.bonusEnabled = bonusEnabled;
    }
    
    public boolean getRefBonusEnabled() {
        return refBonusEnabled;
    }
    public void setRefBonusEnabled(boolean refBonusEnabled) {
        this.refBonusEnabled = refBonusEnabled;
    }
    
    public String getRefBonusInviterInfo() {
        return refBonusInviterInfo;
    }
    public void setRefBonusInviterInfo(String refBonusInviterInfo) {
        this.refBonusInviterInfo = refBonusInviterInfo;
    }
    
    public String getRefBonusFriendInfo() {
        return refBonusFriendInfo;
    }
    public void setRefBonusFriendInfo(String refBonusFriendInfo) {
        this.refBonusFriendInfo = refBonusFriendInfo;
    }
    
    public String getRefBonusInviteInfoSubj() {
        return refBonusInviteInfoSubj;
    }
    public void setRefBonusInviteInfoSubj(String refBonusInviteInfoSubj) {
        this.refBonusInviteInfoSubj = refBonusInviteInfoSubj;
    }
    
    public String getRefBonusInviteInfoBody() {
        return refBonusInviteInfoBody;
    }
    public void setRefBonusInviteInfoBody(String refBonusInviteInfoBody) {
        this.refBonusInviteInfoBody = refBonusInviteInfoBody;
    }
    
    /**
     * Accepts null. createFrom stores null here when there is no check-order data, which replaces
     * the empty default list.
     */
    public void setEstimCostList(EstimCostList estimCostList) {
        this.estimCostList = estimCostList;
    }
    public EstimCostList getEstimCostList() {
        return estimCostList;
    }
    
    /**
     * Includes every field. EstimCostList has no toString of its own, so that entry prints as a
     * type name and hash code.
     */
    public String toString() {
        return "Config [idx=" + idx + ", name=" + name + ", bound_latne=" + bound_latne + ", bound_lonne=" + bound_lonne + ", bound_latsw="
                + bound_latsw + ", bound_lonsw=" + bound_lonsw + ", addressBase_md5hash=" + addressBase_md5hash + ", feedback_email="
                + feedback_email + ", url_abouttaxi=" + url_abouttaxi + ",url_abouttarrifs=" + url_abouttarrifs + ", taxiphone=" + taxiphone
                + ", defaultcityid=" + defaultcityid + ", bonusEnabled=" + bonusEnabled + ", refBonusEnabled=" + refBonusEnabled
                + ", refBonusInviterInfo=" + refBonusInviterInfo + ", refBonusFriendInfo=" + refBonusFriendInfo
                + ",refBonusInviteInfoSubj=" + refBonusInviteInfoSubj + ", refBonusInviteInfoBody=" + refBonusInviteInfoBody
                + ", estimCostList=" + estimCostList + "]";
    }
    
    /**
     * di and c must not be null: their getters are called without checks, so a null throws
     * NullPointerException. checkorder may be null, which leaves estimCostList null instead of the
     * empty default.
     */
    public static Config createFrom(DistrictInfo di, ParamRespConfig c, ParamRespCheckOrder checkorder) {
        Config res = new Config();
        res.setIdx(di.getIdx());
        res.setName(di.getName());
        res.setBound_latne(di.getBound_latne());
        res.setBound_lonne(di.getBound_lonne());
        res.setBound_latsw(di.getBound_latsw());
        res.setBound_lonsw(di.getBound_lonsw());
        res.setAddressBase_md5hash(c.getAddressBase_md5hash());
        res.setFeedback_email(c.getFeedback_email());
        res.setUrl_abouttaxi(c.getUrl_abouttaxi());
        res.setUrl_abouttarrifs(c.getUrl_abouttarrifs());
        res.setTaxiphone(c.getTaxiphone());
        res.setDefaultcityid(c.getDefaultcityid());
        res.setBonusEnabled(c.isBonusEnabled());
        // A missing referral block means the feature is off. If getBonusInfoRef() returns null,
        // refBonusEnabled is false and the four texts stay null. Any non-null block turns the
        // feature on, even if its texts are empty.
        if (c.getBonusInfoRef() == null)
            res.setRefBonusEnabled(false);
        else {
            res.setRefBonusEnabled(true);
            res.setRefBonusInviterInfo(c.getBonusInfoRef().getRefBonusInviterInfo());
            res.setRefBonusFriendInfo(c.getBonusInfoRef().getRefBonusFriendInfo());
            res.setRefBonusInviteInfoSubj(c.getBonusInfoRef().getRefBonusInviteInfoSubj());
            res.setRefBonusInviteInfoBody(c.getBonusInfoRef().getRefBonusInviteInfoBody());
        }
        // Uses the check-order overload of EstimCostList.createFrom, which also attaches the route
        // coordinates to the first estimate.
        res.setEstimCostList(EstimCostList.createFrom(checkorder));

        return res;
    }
}
