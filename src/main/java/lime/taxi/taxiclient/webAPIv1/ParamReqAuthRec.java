/*
 * Holds the login data sent with requests: phone, PIN code and config id. It converts in both
 * directions with the v2 record through two createFrom overloads, chosen by argument type. Both
 * overloads map null to null.
 */
package lime.taxi.taxiclient.webAPIv1;

import java.io.Serializable;

public class ParamReqAuthRec implements Serializable {
    private static final long serialVersionUID = 1L;

    String phone;
    String pincode;
    /**
     * Primitive, so an unset config id is 0 and converts as 0.
     */
    int configid;

    public ParamReqAuthRec() {
    }

    public ParamReqAuthRec(String phone, String pincode, int configid) {
        this.phone = phone;
        this.pincode = pincode;
        this.configid = configid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public int getConfigid() {
        return configid;
    }

    public void setConfigid(int configid) {
        this.configid = configid;
    }

    @Override
    public String toString() {
        return "ParamReqAuthRec [phone=" + phone + ", pincode=" + pincode + ", configid=" + configid + "]";
    }

    public static ParamReqAuthRec createFrom(lime.taxi.taxiclient.webAPIv2.ParamReqAuthRec param) {
        return param == null ? null : new ParamReqAuthRec(param.getPhone(), param.getPincode(), param.getConfigid());
    }

    /**
     * The v2 record takes three more constructor arguments that the v1 form has no data for, so
     * they are passed as null. The overload is picked by static argument type, so calling
     * createFrom with a bare null literal would be ambiguous and fail to compile.
     */
    public static lime.taxi.taxiclient.webAPIv2.ParamReqAuthRec createFrom(ParamReqAuthRec param) {
        lime.taxi.taxiclient.webAPIv2.ParamReqAuthRec res = null;
        if (param != null) {
            res = new lime.taxi.taxiclient.webAPIv2.ParamReqAuthRec(param.getPhone(), param.getPincode(), param.getConfigid(), null, null,
                    null);
        }
        return res;
    }
}
