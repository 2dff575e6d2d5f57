/*
 * Carries the detail of one lawyer as plain String properties. Each is read and written through a
 * matching getter and setter, with no checks or conversion.
 */
package cn.gov.quanenex.logic.model;

/**
 * @description：律师详情
 */
public class LawyerDetail {

    private String name;// 律师名字
    /**
     * Holds an identifier kept next to lawOfficeName. Nothing here keeps the two in step, so
     * callers must set both.
     */
    private String lawOfficeId;//律所Id
    private String certificateNo;//执业证号
    private String degree;//学位
    private String qualificationNo;//律师专业资格证号
    private String id;//律师Id
    private String nationName;//国籍或者地区名称
    /**
     * The accessor names follow this spelling (getStautsName, setStautsName). Any code that finds
     * properties by name depends on it as written.
     */
    private String stautsName;//状态名称
    private String lawOfficeName;//律所名称
    private String sex;//性别
    /**
     * Both issue dates are kept as raw text, and no format is parsed or checked. Ordering or
     * comparing them needs parsing by the caller.
     */
    private String qualIssueDate;//资格证发证日期
    private String certIssueDate;//执照发证日期
    /**
     * A flag held as text rather than a boolean, so tests must compare strings with equals. An
     * unset value is null rather than a default.
     */
    private String censorFlag;//是否审查中 0：否 1：是


    public String getCensorFlag() {
        return censorFlag;
    }

    public void setCensorFlag(String censorFlag) {
        this.censorFlag = censorFlag;
    }

    public String getQualIssueDate() {
        return qualIssueDate;
    }

    public void setQualIssueDate(String qualIssueDate) {
        this.qualIssueDate = qualIssueDate;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getLawOfficeName() {
        return lawOfficeName;
    }

    public void setLawOfficeName(String lawOfficeName) {
        this.lawOfficeName = lawOfficeName;
    }

    public String getStautsName() {
        return stautsName;
    }

    public void setStautsName(String stautsName) {
        this.stautsName = stautsName;
    }

    public String getNationName() {
        return nationName;
    }

    public void setNationName(String nationName) {
        this.nationName = nationName;
    }

    public String getQualificationNo() {
        return qualificationNo;
    }

    public void setQualificationNo(String qualificationNo) {
        this.qualificationNo = qualificationNo;
    }


    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }


    public String getCertificateNo() {
        return certificateNo;
    }

    public void setCertificateNo(String certificateNo) {
        this.certificateNo = certificateNo;
    }


    public String getLawOfficeId() {
        return lawOfficeId;
    }

    public void setLawOfficeId(String lawOfficeId) {
        this.lawOfficeId = lawOfficeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    public String getCertIssueDate() {
        return certIssueDate;
    }

    public void setCertIssueDate(String certIssueDate) {
        this.certIssueDate = certIssueDate;
    }


}
