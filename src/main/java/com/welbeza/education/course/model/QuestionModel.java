/*
 * Data holder for one test question, with its options parsed into SelectItem entries. right and
 * done are set on the client from the user's answer, while the other question fields have getters
 * only.
 */
package com.welbeza.education.course.model;

import java.util.List;

/**
 * 试题
 */
public class QuestionModel {
    private String id;
    private int type; //1 单选，2 多选，3 判断，4 填空
    private String title; //填空题中 $blank 为空位
    private String desc; //解析
    private String img;
    private String videoid; //讲解视频
    private List<SelectItem> item;
    private boolean right; //是否答对，客户端根据作答设置
    private boolean done; //是否已作答

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImg() {
        return img;
    }

    public String getVideoid() {
        return videoid;
    }

    public List<SelectItem> getItem() {
        return item;
    }

    public boolean isRight() {
        return right;
    }

    public void setRight(boolean right) {
        this.right = right;
    }

    public boolean isDone() {
        return done;
    }

    /**
     * done is independent of right, so a question can be answered and still be wrong.
     */
    public void setDone(boolean done) {
        this.done = done;
    }

    /**
     * 选项：选择题为选项，判断题只有一项，填空题每个空一项
     */
    public static class SelectItem {
        private String index; //从 "1" 开始
        private String context; //选项内容、对/错，或填写的内容
        private String result; //"true"/"false"，或填空的答案
        /**
         * Tracks whether this item is chosen, separately from result, so marking a choice never
         * overwrites the expected value.
         */
        private boolean select;

        public String getIndex() {
            return index;
        }

        public void setIndex(String index) {
            this.index = index;
        }

        public String getContext() {
            return context;
        }

        public void setContext(String context) {
            this.context = context;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
