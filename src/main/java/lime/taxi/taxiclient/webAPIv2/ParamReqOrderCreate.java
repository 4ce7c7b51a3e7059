/*
 * Request body for createOrder: auth record, from and to addresses, extra addresses, comment,
 * option id, end time, reference id, user-agent strings, three payment flags, a binding id and
 * toautoid. Build it with the full constructor or with setters. The auth record must then be set
 * separately, because the constructor leaves it null.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamReqOrderCreate implements Serializable {
    private static final long serialVersionUID = 1L;

    ParamReqAuthRec authrec;
    SerializedAddress from;
    SerializedAddress to;
    List<SerializedAddress> addressList;
    String comment;
    /**
     * Primitive int, so an unset option is sent as 0, whereas the check request uses a nullable
     * Integer.
     */
    int optionid;
    Date endtime;
    String refid;
    /**
     * Underscore names carry into JSON through getUseragent_type, giving the property
     * useragent_type.
     */
    String useragent_type;
    String useragent;
    /**
     * Wrapper Booleans allow three states: true, false, or null when not given. Jackson writes
     * null as JSON null unless the mapper is configured otherwise.
     */
    Boolean withbonus;
    Boolean withcard;
    Boolean withdogovor;
    String bindingid;

    /**
     * Integer, so null stands for no value, as with the payment flags.
     */
    Integer toautoid;

    /**
     * Needed by Jackson, which builds instances with the no-argument constructor before calling
     * setters.
     */
    public ParamReqOrderCreate() {

    }

    /**
     * Copies every argument straight into its field with no checks or defaults. authrec is not a
     * parameter and stays null until setAuthrec is called. Argument order must match exactly,
     * since the adjacent Boolean and String parameters can be swapped without a compile error.
     */
    public ParamReqOrderCreate(
            SerializedAddress from,
            SerializedAddress to,
            List<SerializedAddress> addressList,
            String comment,
            int optionid,
            Date endtime,
            String refid,
            String useragent_type,
            String useragent,
            Boolean withbonus,
            Boolean withcard,
            Boolean withdogovor,
            String bindingid,
            Integer toautoid
            ) {
        this.from = from;
        this.to = to;
        this.addressList = addressList;
        this.comment = comment;
        this.optionid = optionid;
        this.endtime = endtime;
        this.refid = refid;
        this.useragent_type = useragent_type;
        this.useragent = useragent;
        this.withbonus = withbonus;
        this.withcard = withcard;
        this.withdogovor = withdogovor;
        this.bindingid = bindingid;
        this.toautoid = toautoid;
    }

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

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getOptionid() { return optionid; }

    public void setOptionid(int optionid) { this.optionid = optionid; }

    public Date getEndtime() {
        return endtime;
    }

    public void setEndtime(Date endtime) {
        this.endtime = endtime;
    }

    public String getRefid() {
        return refid;
    }

    public void setRefid(String refid) {
        this.refid = refid;
    }

    public String getUseragent_type() {
        return useragent_type;
    }

    public void setUseragent_type(String useragent_type) {
        this.useragent_type = useragent_type;
    }

    public String getUseragent() {
        return useragent;
    }

    public void setUseragent(String useragent) {
        this.useragent = useragent;
    }

    public Boolean getWithbonus() {
        return withbonus;
    }

    public void setWithbonus(Boolean withbonus) {
        this.withbonus = withbonus;
    }

    public Boolean getWithcard() {
        return withcard;
    }

    public void setWithcard(Boolean withcard) {
        this.withcard = withcard;
    }

    public Boolean getWithdogovor() {
        return withdogovor;
    }

    public void setWithdogovor(Boolean withdogovor) {
        this.withdogovor = withdogovor;
    }

    public String getBindingid() {
        return bindingid;
    }

    public void setBindingid(String bindingid) {
        this.bindingid = bindingid;
    }

    public Integer getToautoid() {
        return toautoid;
    }

    public void setToautoid(Integer toautoid) {
        this.toautoid = toautoid;
    }

    /**
     * Returns the list object stored by the constructor or setter, so later changes to it show up
     * in this request.
     */
    public List<SerializedAddress> getAddressList() { return addressList; }

    public void setAddressList(List<SerializedAddress> addressList) { this.addressList = addressList; }

    /**
     * String fields are wrapped in single quotes, so a null prints as 'null', while the flags and
     * ids print unquoted.
     */
    @Override
    public String toString() {
        return "ParamReqOrderCreate{" +
                "authrec=" + authrec +
                ", from=" + from +
                ", to=" + to +
                ", addressList=" + addressList +
                ", comment='" + comment + '\'' +
                ", optionid=" + optionid +
                ", endtime=" + endtime +
                ", refid='" + refid + '\'' +
                ", useragent_type='" + useragent_type + '\'' +
                ", useragent='" + useragent + '\'' +
                ", withbonus=" + withbonus +
                ", withcard=" + withcard +
                ", withdogovor=" + withdogovor +
                ", bindingid='" + bindingid + '\'' +
                ", toautoid=" + toautoid +
                '}';
    }
}
