/*
 * Holds one message as a set of bean properties: sender, recipients, content, links to a related
 * item, and the flags that drive the reply and receipt labels. The fields are independent, and
 * setters store values exactly as given. Keeping related fields consistent, such as the id and
 * name lists or the receipt flags and label, is up to the code that fills the object.
 */
package cn.gov.quanenex.logic.model;

/**
 * @description：消息详情
 */
public class MessageDetail {
    private String senderId;//发起人id
    private String senderName;//发起人
    private String issueDate;//时间
    private String title;//标题
    private String id;//id
    private String statusName;//标签内容状态，预拟稿  审批中 被退回 被拒绝 已发布
    private String content;//内容
    /**
     * Recipient ids and names live in two separate Strings. How several entries are joined into
     * one String is not fixed here, and the two lists are not checked against each other.
     */
    private String accepterIds;//接受人id
    private String accepterNames;//接受人名称
    /**
     * Receiving units follow the same split, held apart from the person fields above.
     */
    private String acceptOrgIds;//接受单位id
    private String acceptOrgNames;//接受单位名称
    private String appId;//关联应用Id 目前属于临时的类型
    /**
     * Kept as a String, so its codes are matched as text, not as numbers.
     */
    private String sendType;//发信息类型 1=发信给人 2=发信给单位
    private String sendOrgId;//发送单位id
    private String appName;//关联应用Name 如果有相关联的信息就会有值
    /**
     * The accessor names keep this spelling (getConnectedWebInfoTitile,
     * setConnectedWebInfoTitile), so renaming the field changes the property name.
     */
    private String connectedWebInfoTitile;//关联的信息内容的title
    /**
     * One of only two int fields. Left unset, it reads 0, while the String flags read null, so a
     * missing value looks different depending on the field.
     */
    private int replyStatus;//是否需要回复标签   0 ： 不需要回复标签 1：需要回复标签
    private String receiptLabel;//回执标签    回执 或者 已回执
    /**
     * receipt, receiptLabel and showReceipt are three separate fields, and none is derived from
     * another.
     */
    private String receipt;//回执 0：该标签显示为禁用状态 1：该标签显示为可操作状态，用户可回执
    private String connectedWebInfoId;//关联的信息id
    private String replyContent;//回复内容 对应 回复 或者 回复更多
    /**
     * No meaning is attached to this field in the class. Unset, it reads 0, the same value an
     * explicit 0 gives, so the two cannot be told apart.
     */
    private int status;
    private String showReceipt;//是否需要回执标签   0 ： 不需要回执标签 1：需要回执标签
    /**
     * Paired with replyContent. This flag is a String while replyStatus is an int, so each must be
     * compared in its own type.
     */
    private String showReplyContent;//显示回复   回复或回复更多   0 ： 不显示回复 1：显示回复

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public String getReceiptLabel() {
        return receiptLabel;
    }

    public void setReceiptLabel(String receiptLabel) {
        this.receiptLabel = receiptLabel;
    }

    public String getShowReceipt() {
        return showReceipt;
    }

    public void setShowReceipt(String showReceipt) {
        this.showReceipt = showReceipt;
    }

    public String getShowReplyContent() {
        return showReplyContent;
    }

    public void setShowReplyContent(String showReplyContent) {
        this.showReplyContent = showReplyContent;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }


    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getReplyStatus() {
        return replyStatus;
    }

    public void setReplyStatus(int replyStatus) {
        this.replyStatus = replyStatus;
    }

    public String getAcceptOrgIds() {
        return acceptOrgIds;
    }

    public void setAcceptOrgIds(String acceptOrgIds) {
        this.acceptOrgIds = acceptOrgIds;
    }

    public String getSendType() {
        return sendType;
    }

    public void setSendType(String sendType) {
        this.sendType = sendType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getAccepterNames() {
        return accepterNames;
    }

    public void setAccepterNames(String accepterNames) {
        this.accepterNames = accepterNames;
    }

    public String getAcceptOrgNames() {
        return acceptOrgNames;
    }

    public void setAcceptOrgNames(String acceptOrgNames) {
        this.acceptOrgNames = acceptOrgNames;
    }

    public String getSendOrgId() {
        return sendOrgId;
    }

    public void setSendOrgId(String sendOrgId) {
        this.sendOrgId = sendOrgId;
    }

    public String getAccepterIds() {
        return accepterIds;
    }

    public void setAccepterIds(String accepterIds) {
        this.accepterIds = accepterIds;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getConnectedWebInfoTitile() {
        return connectedWebInfoTitile;
    }

    public void setConnectedWebInfoTitile(String connectedWebInfoTitile) {
        this.connectedWebInfoTitile = connectedWebInfoTitile;
    }

    public String getConnectedWebInfoId() {
        return connectedWebInfoId;
    }

    public void setConnectedWebInfoId(String connectedWebInfoId) {
        this.connectedWebInfoId = connectedWebInfoId;
    }
}
