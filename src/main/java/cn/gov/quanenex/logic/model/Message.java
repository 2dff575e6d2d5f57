/*
 * Message list response: code reports status, and result holds one page of messages with paging
 * numbers. Each MessageItem carries sender, time, title and changeable read and reply flags. Items
 * are Serializable so one message can go to another screen. The status setters let a screen mark a
 * message read or replied in place without reloading.
 */
package cn.gov.quanenex.logic.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @description：消息列表
 */
public class Message {
    private int code;// 2：未登录或登录已过期
    private String msg;
    /**
     * Starting with an empty result means a newly built Message gives a non-null result and an
     * empty item list.
     */
    private MessageResult result = new MessageResult();

    public int getCode() {
        return code;
    }

    public MessageResult getResult() {
        return result;
    }

    public static class MessageResult {
        private List<MessageItem> items = new ArrayList<MessageItem>();
        private int pageNO, pageSize, pageCount, rowCount;

        public List<MessageItem> getItems() {
            return items;
        }

        /**
         * 0（未设置）按第1页处理
         */
        public int getPageNO() {
            // An unset page number reads as 1 and is stored back.
            if (pageNO == 0)
                pageNO = 1;
            return pageNO;
        }
    }

    /**
     * 静态内部类，作为Intent的Serializable参数传递
     */
    public static class MessageItem implements Serializable {
        private static final long serialVersionUID = 1L;
        private String id;
        private String senderName;// 发送人
        private String issueDate;// 发送时间
        private String title;// 标题
        private int replyStatus;// 回复状态 0：未回复 1：已回复
        private int status;// 0：未读 1：已读

        public String getId() {
            return id;
        }

        public String getSenderName() {
            return senderName;
        }

        public String getIssueDate() {
            return issueDate;
        }

        public String getTitle() {
            return title;
        }

        public int getReplyStatus() {
            return replyStatus;
        }

        public void setReplyStatus(int replyStatus) {
            this.replyStatus = replyStatus;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
