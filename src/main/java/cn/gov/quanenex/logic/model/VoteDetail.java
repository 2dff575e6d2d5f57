/*
 * Models a vote as a three-level tree: a VoteDetail holds a list of QuestionListModel entries, and
 * each question holds a list of AnswerList entries with per-answer counts. Both nested types are
 * inner classes, so a question is created as vote.new QuestionListModel() and an answer as
 * question.new AnswerList(). Each keeps a reference to its parent object. toString walks the whole
 * tree, because printing a list calls each element's own toString.
 */
package cn.gov.quanenex.logic.model;

import java.util.ArrayList;

/**
 * @description：投票详情
 */
public class VoteDetail {
    private String createUserId;// 创建者 id
    /**
     * Switch flags such as this one and allowToViewResult are Strings. They are compared as text
     * and read null when unset.
     */
    private String allowToVote;// 是否允许进行投票标签（0 ：关闭 1：打开）
    private String title;// 标题
    private String id;// ID
    private String allowToViewResult;// 是否允许查看投票结果标签
    private String createUserName;// 创建者
    private String validFromDate;
    private String connectedWebInfoId;// 关联的信息ID
    /**
     * Starts as an empty list, so questions can be added without a null check. setQuestionList can
     * swap in another list, and the getter hands back the live list rather than a copy.
     */
    private ArrayList<QuestionListModel> questionList = new ArrayList<VoteDetail.QuestionListModel>();// 问题列表
    private String description;// 描述
    /**
     * The overall count is a String here, while each answer keeps its count as an int.
     */
    private String voteCount;// 投票数目
    private String connectedWebInfoTitile;// 关联信息标题
    private String replyContent;// 回复更多标签 对应回复 回复更多
    private String showReplyContent;// 是否需要显示回复 对应回复 回复更多标签（ 0： 不显示 1 ：显示 ）
    private String validToDate;//投票结束时间

    public String getValidToDate() {
        return validToDate;
    }

    public void setValidToDate(String validToDate) {
        this.validToDate = validToDate;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public String getShowReplyContent() {
        return showReplyContent;
    }

    public void setShowReplyContent(String showReplyContent) {
        this.showReplyContent = showReplyContent;
    }

    public String getAllowToViewResult() {
        return allowToViewResult;
    }

    public void setAllowToViewResult(String allowToViewResult) {
        this.allowToViewResult = allowToViewResult;
    }

    public ArrayList<QuestionListModel> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(ArrayList<QuestionListModel> questionList) {
        this.questionList = questionList;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public String getAllowToVote() {
        return allowToVote;
    }

    public void setAllowToVote(String allowToVote) {
        this.allowToVote = allowToVote;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public String getValidFromDate() {
        return validFromDate;
    }

    public void setValidFromDate(String validFromDate) {
        this.validFromDate = validFromDate;
    }

    public String getConnectedWebInfoId() {
        return connectedWebInfoId;
    }

    public void setConnectedWebInfoId(String connectedWebInfoId) {
        this.connectedWebInfoId = connectedWebInfoId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getConnectedWebInfoTitile() {
        return connectedWebInfoTitile;
    }

    public void setConnectedWebInfoTitile(String connectedWebInfoTitile) {
        this.connectedWebInfoTitile = connectedWebInfoTitile;
    }

    public String getVoteCount() {
        return voteCount;
    }

    public void setVoteCount(String voteCount) {
        this.voteCount = voteCount;
    }

    @Override
    public String toString() {
        // Only some fields are printed: allowToViewResult, voteCount, replyContent,
        // showReplyContent and validToDate do not appear. With one question holding two answers,
        // the text ends with ", questionList=[QuestionListModel [id=1, ...,
        // answerModel=[AnswerList [...], AnswerList [...]]]]]".
        return "VoteDetail [createUserId=" + createUserId + ", allowToVote=" + allowToVote + ", title=" + title
                + ", id=" + id + ", createUserName=" + createUserName + ", validFromDate=" + validFromDate
                + ", connectedWebInfoId=" + connectedWebInfoId + ", description=" + description
                + ", connectedWebInfoTitile=" + connectedWebInfoTitile + ", questionList=" + questionList + "]";
    }

    /**
     * @description：问题列表
     */
    public class QuestionListModel {
        private String stem;// 默认显示（问题的题干）
        private int id;// 默认显示（问题的ID）
        /**
         * Being an int, it reads 0 when never set, which is the single-choice code.
         */
        private int optional;// 标签（0 ：单选 1：多选）
        /**
         * Starts empty, like the question list, so a question with no answers prints
         * answerModel=[].
         */
        private ArrayList<AnswerList> answerList = new ArrayList<VoteDetail.QuestionListModel.AnswerList>();// 答案列表

        public ArrayList<AnswerList> getAnswerList() {
            return answerList;
        }

        public void setAnswerList(ArrayList<AnswerList> answerList) {
            this.answerList = answerList;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getStem() {
            return stem;
        }

        public void setStem(String stem) {
            this.stem = stem;
        }

        public int getOptional() {
            return optional;
        }

        public void setOptional(int optional) {
            this.optional = optional;
        }

        @Override
        public String toString() {
            // The answer list is printed under the label answerModel, not answerList, so a text
            // search for the field name will not find it.
            return "QuestionListModel [id=" + id + ", stem=" + stem + ", optional=" + optional + ", answerModel="
                    + answerList + "]";
        }

        /**
         * @description：答案列表
         */
        public class AnswerList {
            private String content;// 默认显示（答案内容）
            private int id;// 默认显示（答案的id）
            /**
             * Counts here are plain ints. Summing them across answers is left to callers, and
             * nothing checks that they match the vote's own String total.
             */
            private int voteCount;// 投票人数

            public int getVoteCount() {
                return voteCount;
            }

            public void setVoteCount(int voteCount) {
                this.voteCount = voteCount;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            @Override
            public String toString() {
                // The innermost level of the printed tree: each answer prints its content, id and
                // count.
                return "AnswerList [content=" + content + ", id=" + id + ", voteCount=" + voteCount + "]";
            }

        }
    }
}
