/*
 * Law office detail record of twelve string fields, each with one getter and no setter or
 * constructor argument. Every value, including dates and phone numbers, stays a plain string with
 * no parsing or checks here.
 */
package cn.gov.quanenex.logic.model;

/**
 * @description：律所详情
 */
public class LawDetail {

    private String lawOfficeName;// 律所名称
    private String address;// 地址
    private String censorFlag;// 考核情况
    private String certificateNo;// 执业证号
    private String leader;// 负责人
    private String email;// 邮箱
    private String fax;// 传真
    /**
     * Kept as text; no date parsing or format check is done.
     */
    private String fromDate;// 成立时间
    private String lawOfficeTypeName;// 组织形式
    private String officePhone;// 办公电话
    private String stautsName;// 状态名称
    /**
     * A String keeps leading zeros that an integer type would drop.
     */
    private String zipCode;// 邮编

    public String getLawOfficeName() {
        return lawOfficeName;
    }

    public String getAddress() {
        return address;
    }

    public String getCensorFlag() {
        return censorFlag;
    }

    public String getCertificateNo() {
        return certificateNo;
    }

    public String getLeader() {
        return leader;
    }

    public String getEmail() {
        return email;
    }

    public String getFax() {
        return fax;
    }

    public String getFromDate() {
        return fromDate;
    }

    public String getLawOfficeTypeName() {
        return lawOfficeTypeName;
    }

    public String getOfficePhone() {
        return officePhone;
    }

    public String getStautsName() {
        return stautsName;
    }

    public String getZipCode() {
        return zipCode;
    }
}
