/*
 * Request body for getCheckOrder: the auth record, from and to addresses, a list of further
 * addresses, an end time, two booleans, a reference id and an optional order option id. Jackson
 * reads and writes it through the accessors, and toString dumps every field including the nested
 * records.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamReqCheckOrder implements Serializable {

    private static final long serialVersionUID = 1L;

    ParamReqAuthRec authrec;
    SerializedAddress from;
    SerializedAddress to;
    List<SerializedAddress> addressList;
    Date endtime;
    /**
     * Primitives initialised to false, so they are always serialized as true or false and never as
     * null.
     */
    boolean bydogovor = false;
    boolean bonustrip = false;
    String refid;
    /**
     * Integer, so it may be null, unlike the int optionid in ParamReqOrderCreate.
     */
    Integer orderoptionid;


    public ParamReqAuthRec getAuthrec() {
        return authrec;
    }

    public void setAuthrec(ParamReqAuthRec authrec) {
        this.authrec = authrec;
    }

    public SerializedAddress getFrom() {
        return from;
    }

    public void setFrom(SerializedAddress from) {
        this.from = from;
    }

    public SerializedAddress getTo() {
        return to;
    }

    public void setTo(SerializedAddress to) {
        this.to = to;
    }

    public Date getEndtime() {
        return endtime;
    }

    public void setEndtime(Date endtime) {
        this.endtime = endtime;
    }

    /**
     * The get prefix on a primitive boolean still maps to the JSON property bydogovor.
     */
    public boolean getBydogovor() {
        return bydogovor;
    }

    public void setBydogovor(boolean bydogovor) {
        this.bydogovor = bydogovor;
    }

    public boolean getBonustrip() {
        return bonustrip;
    }

    public void setBonustrip(boolean bonustrip) {
        this.bonustrip = bonustrip;
    }

    public String getRefid() {
        return refid;
    }

    public void setRefid(String refid) {
        this.refid = refid;
    }

    /**
     * Returns the stored list itself, so changes made by the caller alter this request.
     */
    public List<SerializedAddress> getAddressList() {
        return addressList;
    }

    public void setAddressList(List<SerializedAddress> addressList) {
        this.addressList = addressList;
    }

    public Integer getOrderoptionid() {
        return orderoptionid;
    }

    public void setOrderoptionid(Integer orderoptionid) {
        this.orderoptionid = orderoptionid;
    }

    @Override
    public String toString() {
        return "ParamReqCheckOrder{" +
                "authrec=" + authrec +
                ", from=" + from +
                ", to=" + to +
                ", addressList=" + addressList +
                ", endtime=" + endtime +
                ", bydogovor=" + bydogovor +
                ", bonustrip=" + bonustrip +
                ", refid='" + refid + '\'' +
                ", orderoptionid=" + orderoptionid +
                '}';
    }
}
